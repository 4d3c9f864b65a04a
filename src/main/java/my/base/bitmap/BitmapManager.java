/*
 * Fetches bitmaps by URL: get first asks the shared BitmapCache and hands a hit straight to the
 * listener. On a miss it starts a download into a folder on external storage and decodes the saved
 * file once the download finishes. Nothing here puts the downloaded bitmap into BitmapCache.
 */
package my.base.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.net.download.DownLoadCallback;
import my.base.net.download.DownloadManager;

public class BitmapManager {
    public static String diskDownloadDir = "/tmp/";
    public static void getFromNet(final String url, final BitmapGetListener listener) {
        DownloadManager downloadManager = DownloadManager.getDownloadManager(Environment.getExternalStorageDirectory().getAbsolutePath() + diskDownloadDir);
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String url, long totalSize, long currentSize,
                    long speed) {
                super.onLoading(url, totalSize, currentSize, speed);
            }
            @Override
            public void onSuccess(String url) {
                super.onSuccess(url);
            }
            @Override
            public void onFinish(String url) {
                super.onFinish(url);
                // The listener is only called from onFinish; with a null listener the download
                // still runs but nothing is decoded.
                if (listener != null) {
                    Bitmap bitmap = null;
                    try {
                        // The path is rebuilt from the same directory plus the URL's file name, so
                        // it must match where the download manager saves the file; a failed decode
                        // or an OutOfMemoryError gives the listener null.
                        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + diskDownloadDir+ StringUtils.getFileNameFromUrl(url));
                    } catch (OutOfMemoryError e) {
                        LogUtils.e(BitmapFileSimpleCache.class, e.toString(), e);
                    }
                    listener.onFinish(bitmap);
                }
            }
            @Override
            public void onAdd(String url, Boolean isInterrupt) {
                super.onAdd(url, isInterrupt);
            }
        });
        downloadManager.addHandler(url);
    }
    
    /**
     * get bitmap from cache
     * @param url
     * @return
     */
    public static Bitmap getFromCache(String url) {
        return BitmapCache.getInstance().get(url);
    }
    
    public static void get(String url, BitmapGetListener listener) {
        Bitmap bitmap = getFromCache(url);
        if (bitmap != null) {
            if (listener != null) {
                listener.onFinish(bitmap);
            }
        } else {
            getFromNet(url, listener);
        }
    }
}
