/*
 * Loads one bitmap for an ImageLoadJob off the main thread and hands it to the job and, when one
 * is set, to its ImageView. doInBackground checks a map of soft references keyed by image URL
 * before downloading. It stores each successful download in that map. onPostExecute runs on the UI
 * thread, where the view is updated, and marks the job finished whether or not a bitmap arrived.
 */
package my.base.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import cn.solratra.base.net.HttpManager;
import cn.solratra.base.net.ImageLoadJob;
import cn.solratra.base.util.LogUtils;
import my.base.AppContext;

/**
 * 异步加载远程图片
 * 
 */
public class AsyncRemoteImageLoader extends
		AsyncTask<String, Integer, Bitmap> {

	private ImageLoadJob imageLoadJob;
	private AppContext appContext;
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncRemoteImageLoader(ImageLoadJob imageLoadJob, AppContext appContext) {
		this.imageLoadJob = imageLoadJob;
		this.appContext = appContext;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		LogUtils.d("BaseLib", "in doInBackground, imgurl="
				+ imageLoadJob.getImgUrl());
		Bitmap bitmap = null;

		if (imageCache.containsKey(imageLoadJob.getImgUrl())) {
			bitmap = imageCache.get(imageLoadJob.getImgUrl()).get();
			// The garbage collector may clear a soft reference under memory pressure, so a present
			// key with a null bitmap falls through to a fresh download.
			if (bitmap != null) {
				LogUtils.d("BaseLib", "get bitmap from cache");
				return bitmap;
			}
		}

		bitmap = HttpManager.downloadBitmap(imageLoadJob.getImgUrl(),
				appContext);
		if (bitmap != null) {
			LogUtils.d("BaseLib", "get bitmap from remote success");
			imageCache.put(imageLoadJob.getImgUrl(), new SoftReference<Bitmap>(bitmap));
		}

		return bitmap;
	}

	// 加载完图片后的回调
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageLoadJob.setBitmap(bitmap);
			if (imageLoadJob.getImageView() != null) {
				imageLoadJob.getImageView().setImageBitmap(bitmap); // set bitmap
			}
		} else {
			LogUtils.d("BaseLib", "bitmap is null");
		}

		imageLoadJob.setFinished(true);
	}
}
