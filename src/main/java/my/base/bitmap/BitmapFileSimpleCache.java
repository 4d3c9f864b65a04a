/*
 * Disk side of the bitmap cache: it fills in FileSimpleCache's read and write hooks, so entries
 * are decoded from files with BitmapFactory and written back as JPEG files at quality 75.
 */
package my.base.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import cn.solratra.base.util.LogUtils;
import my.base.cache.FileSimpleCache;

public class BitmapFileSimpleCache extends FileSimpleCache<Bitmap> {

	public BitmapFileSimpleCache(String cachePath, int cacheSizeInMB) {
		super(cachePath, cacheSizeInMB);
	}

	@Override
	protected Bitmap input(String fileAbsoPath) {
		Bitmap bitmap = null;
		try {
			// Yields null when the file can't be decoded; an OutOfMemoryError while decoding is
			// logged and also yields null.
			bitmap = BitmapFactory.decodeFile(fileAbsoPath);
		} catch (OutOfMemoryError e) {
			LogUtils.e(BitmapFileSimpleCache.class, e.toString(), e);
		}
		return bitmap;
	}

	@Override
	protected void output(String fileAbsoPath, String fileName, Bitmap t) {
		BufferedOutputStream fos = null;
		try {
			File refPath = new File(fileAbsoPath);
			refPath.mkdirs();
			File refFile = new File(refPath, fileName);
			fos = new BufferedOutputStream(new FileOutputStream(refFile));
			// JPEG keeps no alpha channel, so transparency is lost on disk.
			t.compress(Bitmap.CompressFormat.JPEG, 75, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
