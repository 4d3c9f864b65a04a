/*
 * Runs one HttpGetJob off the main thread: HttpManager sends a GET, or a POST with the job's
 * request data for any other method value, and the response text is stored back on the job. The
 * job is marked finished on every path, and that is the state the caller's monitor waits on.
 */
package cn.solratra.base.net;

import android.os.AsyncTask;

import cn.solratra.base.AppContext;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

/**
 * 异步网络请求类型
 * 此处为Get请求
 */
public class AsyncHttpGetter extends AsyncTask<Object, Object, Boolean> {
	
	//任务
	private HttpGetJob httpGetJob;
	//上下文
	private AppContext appContext;
	
	/**
	 * 构造函数
	 * @param httpGetJob 请求任务
	 * @param appContext 上下文
	 */
	public AsyncHttpGetter(HttpGetJob httpGetJob, AppContext appContext) {
		
		this.httpGetJob = httpGetJob;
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
	protected Boolean doInBackground(Object... params) {
		
		LogUtils.d("BaseLib", "in doInBackground, url = " + httpGetJob.getUrl());
		
		//请求结果
		boolean isSuccess = false;
		String httpResponseStr = null;
		
		// A blank URL ends the task at once with false and sends no request; the job is still
		// marked finished so that anything waiting on it stops.
		if (!StringUtils.isNotBlank(this.httpGetJob.getUrl())) {
			
			this.httpGetJob.setFinished(true);
			LogUtils.d("BaseLib", "out doInBackground, result = " + httpGetJob.getResult());
			return isSuccess;
		}
		
		//请求类型
		if (this.httpGetJob.getMethod() == HttpGetJob.METHOD_GET) {
			
			/*
			 * URL
			 */
			httpResponseStr = HttpManager.doGet(this.httpGetJob.getUrl(), 
												this.httpGetJob.getHeaderData(), 
												this.appContext);
		} else {
			
			/*
			 * url和请求数据
			 */
			httpResponseStr = HttpManager.doPost(this.httpGetJob.getUrl(), 
												 this.httpGetJob.getReqData(), 
												 this.httpGetJob.getHeaderData(), 
												 this.appContext);
		}
		
		// A null response counts as failure and leaves the job's earlier result untouched.
		if (httpResponseStr != null) {
			
			httpGetJob.setResult(httpResponseStr);
			isSuccess = true;
		}
		
		//设置完成状态
		this.httpGetJob.setFinished(true);
		
		LogUtils.d("BaseLib", "out doInBackground, result = " + httpGetJob.getResult());
		
		return isSuccess;
	}
}
