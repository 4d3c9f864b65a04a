/*
 * Callback that receives the decoded bitmap, or null when none was obtained.
 */
package my.base.bitmap;

import android.graphics.Bitmap;

public interface BitmapGetListener {
    public void onFinish(Bitmap bitmap);
}
