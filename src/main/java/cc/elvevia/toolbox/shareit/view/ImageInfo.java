/*
 * Holds metadata for one image: title, size as a string, MIME type, thumbnail path, data path, and
 * a bitmap field. The title, size and MIME type setters ignore null, while both path setters store
 * whatever they are given. D is false, so the debug logging in the data-path setter and thumbnail
 * getter does not run.
 */
package cc.elvevia.toolbox.shareit.view;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageInfo {

	private String TAG = "ShareIt";
	private boolean D = false;
	/**
	 * The size is kept as text, with "1" as its default.
	 */
	private String SIZE = "1";
	private String TITLE = "unknow";
	private String MIME_TYPE = "";
	private String Thumb_PATH;
	private String DATA_PATH;
	private Bitmap bitmap;

	public ImageInfo() {
		distoryBitmap();
	}

	public void SetMIME_TYPE(String MIME_TYPE) {
		if (MIME_TYPE != null)
			this.MIME_TYPE = MIME_TYPE;
	}

	public void SetTITLE(String TITLE) {
		if (TITLE != null)
			this.TITLE = TITLE;
	}

	public void SetSize(String Size) {
		if (Size != null)
			SIZE = Size;
	}

	public void SetThumb_PATH(String Thumb_PATH) {
		this.Thumb_PATH = Thumb_PATH;
	}

	public void SetDATA_PATH(String DATA_PATH) {
		this.DATA_PATH = DATA_PATH;
		if (D)
			Log.d(TAG, "DATA_PATH =" + DATA_PATH);
	}

	public String getMIME_TYPE() {
		return MIME_TYPE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getSize() {
		return SIZE;
	}

	public String getThumb_PATH() {
		if (D)
			Log.d(TAG, "  Thumb_PATH=" + Thumb_PATH);
		return Thumb_PATH;
	}

	public String getDATA_PATH() {
		return DATA_PATH;
	}

	public void distoryBitmap() {
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
