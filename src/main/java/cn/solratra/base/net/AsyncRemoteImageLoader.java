/*
 * Loads one image for an ImageLoadJob. The background step returns the bitmap held in the
 * soft-reference cache for its URL, or downloads it through HttpManager. The main-thread step
 * stores the bitmap on the job, shows it in the job's ImageView if there is one, and then marks
 * the job finished.
 */
package cn.solratra.base.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.solratra.base.AppContext;
import cn.solratra.base.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步远程图片加载任务
 */
public class AsyncRemoteImageLoader extends AsyncTask<String, Integer, Bitmap> {
	
	//图片缓存
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	//任务
	private ImageLoadJob imageLoadJob;
	//上下文
	private AppContext appContext;
	
	/**
	 * 构造函数
	 * @param imageLoadJob 图片加载任务
	 * @param appContext 上下文
	 */
	public AsyncRemoteImageLoader(ImageLoadJob imageLoadJob, AppContext appContext) {
		
		this.imageLoadJob = imageLoadJob;
		this.appContext = appContext;
	}
	
	//===========================
	//    异步方法
	//===========================
	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Bitmap doInBackground(String... params) {
		
		LogUtils.d("BaseLib", "in doInBackground, imgurl=" + this.imageLoadJob.getImgUrl());
		
		//首先到缓存中查找
		Bitmap bitmap = null;	
		// The cache map belongs to this task instance; the garbage collector may have cleared a
		// soft reference, and then the image is fetched again.
		if (imageCache.containsKey(this.imageLoadJob.getImgUrl())) {
			
			SoftReference<Bitmap> softRef = imageCache.get(this.imageLoadJob.getImgUrl());
			bitmap = softRef.get();
			if (bitmap != null) {
				
				LogUtils.d("BaseLib", "get bitmap from cache");
				return bitmap;
			}
		}
		
		//如果缓存中没有，从网络下载
		bitmap = HttpManager.downloadBitmap(this.imageLoadJob.getImgUrl(), this.appContext);
		if (bitmap != null) {
			
			LogUtils.d("BaseLib", "get bitmap from remote success");
			imageCache.put(this.imageLoadJob.getImgUrl(), new SoftReference<Bitmap>(bitmap));
		}
		
		return bitmap;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		
		// The job is marked finished even when no bitmap came back, so completion does not mean
		// success.
		if (bitmap != null) {
			
			//设置内容，触发图片加载完成事件
			this.imageLoadJob.setBitmap(bitmap);
			
			//显示图片
			if (this.imageLoadJob.getImageView() != null) {
				
				this.imageLoadJob.getImageView().setImageBitmap(bitmap);
			}
		} else {

			LogUtils.d("BaseLib", "bitmap is null");
		}
		
		//设置完成状态,以完成调用回调
		this.imageLoadJob.setFinished(true);
	}
}
