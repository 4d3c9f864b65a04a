package my.base.net.imageloader.core.process;

import android.graphics.Bitmap;

/**
 * 对Bitmap做处理
 */
public interface BitmapProcessor {

	/**
	 * Process incoming bitmap. It can change source bitmap, crop some parts of
	 * it, convert pixels to gray scale and etc.<br />
	 * It's not necessary to return a new Bitmap. Original bitmap can be easily
	 * modified and returned.
	 *
	 * @param bitmap
	 *            Original {@link Bitmap}
	 * @return Processed {@link Bitmap}
	 */
	Bitmap process(Bitmap bitmap);
}
