/*
 * Runnable that calls configureWebView on the wall view it was constructed with.
 */
package unnamed;

import com.tencent.appwallsdk.view.QQAppWallView;

public class ReloadTask implements Runnable
{

    final QQAppWallView view;

    public ReloadTask(QQAppWallView wall)
    {
        view = wall;
    }

    public void run()
    {
        QQAppWallView.configureWebView(view);
    }
}
