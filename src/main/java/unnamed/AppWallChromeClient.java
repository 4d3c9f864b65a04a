package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.appwallsdk.view.QQAppWallView;

/**
 * Forwards load progress and page titles to the wall's page listener, if one is set.
 */
public class AppWallChromeClient extends WebChromeClient
{

    final QQAppWallView view;

    public AppWallChromeClient(QQAppWallView wall)
    {
        super();
        view = wall;
    }

    public void onProgressChanged(WebView webview, int i)
    {
        super.onProgressChanged(webview, i);
        // The listener is looked up again on each call, so it may be set or cleared at any time.
        if(QQAppWallView.getPageListener(view) != null)
            (QQAppWallView.getPageListener(view)).onPageProgressChanged(i);
    }

    public void onReceivedTitle(WebView webview, String s)
    {
        super.onReceivedTitle(webview, s);
        if(QQAppWallView.getPageListener(view) != null)
            (QQAppWallView.getPageListener(view)).onReceivePageTitle(s);
    }
}
