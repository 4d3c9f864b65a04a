// Stand-in for the Tencent app wall SDK's wall view (an ad service, not served by any registry):
// a WebView that shows the wall page of the saved config and tells its page listener of the
// page's progress and title.
package com.tencent.appwallsdk.view;

import android.content.Context;
import android.webkit.WebView;

import unnamed.AppContextHolder;
import unnamed.AppWallChromeClient;

public class QQAppWallView extends WebView {

	public interface PageListener {
		void onPageProgressChanged(int progress);

		void onReceivePageTitle(String title);
	}

	private PageListener pageListener;

	public QQAppWallView(Context context) {
		super(context);
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public static PageListener getPageListener(QQAppWallView view) {
		return view.pageListener;
	}

	/** Sets the wall's chrome client and loads the wall page of the saved config. */
	public static void configureWebView(QQAppWallView view) {
		view.setWebChromeClient(new AppWallChromeClient(view));
		view.loadUrl(AppContextHolder.getInstance().getConfig().hurl);
	}
}
