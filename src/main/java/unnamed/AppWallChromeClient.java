/*
 * Forwards a WebView's load progress and page title to the page listener held by the given wall
 * view, after the default WebChromeClient handling has run.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.appwallsdk.view.QQAppWallView;

public class AppWallChromeClient extends WebChromeClient
{

    final QQAppWallView view;

    public AppWallChromeClient(QQAppWallView wall)
    {
        view = wall;
    }

    public void onProgressChanged(WebView webView, int newProgress)
    {
        super.onProgressChanged(webView, newProgress);
        // The listener is looked up again on each callback, so nothing is forwarded while it is
        // null.
        if(QQAppWallView.getPageListener(view) != null)
            QQAppWallView.getPageListener(view).onPageProgressChanged(newProgress);
    }

    public void onReceivedTitle(WebView webView, String title)
    {
        super.onReceivedTitle(webView, title);
        if(QQAppWallView.getPageListener(view) != null)
            QQAppWallView.getPageListener(view).onReceivePageTitle(title);
    }
}
