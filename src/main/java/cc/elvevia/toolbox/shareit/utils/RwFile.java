package cc.elvevia.toolbox.shareit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.solratra.base.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 为没有系统缩略图的图片生成缩略图，存为 SaveAllinfo.sDir + 标题 + ".png"（ImageListAdapter从那里读取）
 */
public class RwFile {
	private final static String TAG = "ShareIt";
	/** 缩略图的边长 */
	private static final int THUMB_SIZE = 45;

	public RwFile() {
		SaveAllinfo.getInstance().sDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/shareIt/";
	}

	/**
	 * 读取path处的图片，缩小后写成png
	 * @return 写成时为true
	 */
	public boolean makeBitmap(String title, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE
				&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return false;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		File dir = new File(SaveAllinfo.getInstance().sDir);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, title + ".png"));
			return thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtils.e(TAG, "makeBitmap " + e.getMessage());
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
