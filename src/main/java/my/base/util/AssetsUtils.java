/*
 * Reads files from the app's assets through AppContext's AssetManager, as a stream, as a string or
 * as a decoded Bitmap, and copies one asset into a file on storage. The string, bitmap and copy
 * helpers all open the asset through getInputStreamForName, which logs an IOException and returns
 * null. Each caller turns that null into its own null result or into doing nothing. A null context
 * or a blank name throws IllegalArgumentException.
 */
package my.base.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.AppContext;

/**
 * assets 资源的读取与复制工具
 */
public class AssetsUtils {

	public static InputStream getInputStreamForName(AppContext appContext, String name) {
		if (appContext == null || StringUtils.isBlank(name)) {
			throw new IllegalArgumentException();
		}
		AssetManager manager = appContext.getAssetManager();
		InputStream ins = null;
		try {
			ins = manager.open(name);
		} catch (IOException e) {
			LogUtils.d(AssetsUtils.class, e.getMessage(), e);
		}
		return ins;
	}

	public static String getStringForName(AppContext appContext, String name) {
		if (appContext == null || StringUtils.isBlank(name)) {
			throw new IllegalArgumentException();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		try {
			InputStream ins = AssetsUtils.getInputStreamForName(appContext, name);
			// A missing asset gives null, as getInputStreamForName does.
			if (ins == null) {
				return null;
			}
			// Reads in 1 KB chunks until read returns -1. baos.toString() then decodes the bytes
			// with the platform default charset. If an IOException happens partway through, it is
			// logged and the text read so far is returned.
			while (true) {
				int nLen = ins.read(buff);
				if (nLen == -1) {
					break;
				}
				baos.write(buff, 0, nLen);
			}
			baos.close();
			ins.close();
		} catch (IOException e) {
			LogUtils.d(AssetsUtils.class, e.getMessage(), e);
		}
		return baos.toString();
	}

	public static Bitmap getBitmapForName(AppContext appContext, String name) {
		if (appContext == null || StringUtils.isBlank(name)) {
			throw new IllegalArgumentException();
		}
		Bitmap bitmap = null;
		try {
			InputStream ins = AssetsUtils.getInputStreamForName(appContext, name);
			if (ins == null) {
				return null;
			}
			// decodeStream returns null for data it cannot decode as an image, so the caller gets
			// null both for a missing asset and for a bad one.
			bitmap = BitmapFactory.decodeStream(ins);
			ins.close();
		} catch (IOException e) {
			LogUtils.d(AssetsUtils.class, e.getMessage(), e);
		}
		return bitmap;
	}

	public static void copyFileForName(AppContext appContext, String name, String to, String path) {
		if (appContext == null || StringUtils.isBlank(name) || StringUtils.isBlank(path)) {
			throw new IllegalArgumentException();
		}
		// A blank target name reuses the asset name, so asset "a/b.db" with path "/sdcard" is
		// written to "/sdcard/a/b.db", and the "a" directory must already exist.
		if (StringUtils.isBlank(to)) {
			to = name;
		}
		LogUtils.d("BaseLib", "from:" + name + " to:" + to + " path:" + path);
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = getInputStreamForName(appContext, name);
			// A missing asset copies nothing and leaves any file at the target as it is.
			if (inputStream == null) {
				return;
			}
			File file = new File(path + "/" + to);

			// Any existing file at the target is deleted before the new output stream is opened.
			if (file != null && file.exists()) {
				file.delete();
			}
			outputStream = new FileOutputStream(file);

			byte[] buff = new byte[1024];
			while (true) {
				int nLen = inputStream.read(buff);
				if (nLen <= 0) {
					break;
				}
				outputStream.write(buff, 0, nLen);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			LogUtils.e("BaseLib", e);
		} finally {

			// The streams are closed again here so that an exception during the copy still
			// releases them. A repeated close is allowed, and any IOException from it is ignored.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
