/*
 * Runs one HTTP exchange described by an HttpGetJob on a background thread and records the outcome
 * on that job. doInBackground picks GET or POST from the job's method. It stores any non-null
 * response text as the job's result and returns whether one arrived. onPostExecute then marks the
 * job finished and copies that flag in as its success, which HttpGetMonitorThread and callers read
 * by polling the job.
 */
package my.base.net;

import android.os.AsyncTask;

import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.net.HttpManager;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.AppContext;

/**
 * 异步任务类，用于http(s)的get、post方式交互
 * 
 */
public class AsyncHttpGetter extends AsyncTask<Object, Object, Boolean> {

	private HttpGetJob httpGetJob;
	private AppContext appContext;

	public AsyncHttpGetter(HttpGetJob httpGetJob, AppContext appContext) {
		this.httpGetJob = httpGetJob;
		this.appContext = appContext;
	}

	@Override
	protected Boolean doInBackground(Object... params) {

		LogUtils.d("BaseLib", "in doInBackground, url = "
				+ httpGetJob.getUrl());

		boolean isSuccess = false;
		// http or https
		String httpResponseStr = null;
		// A blank URL skips the request entirely, so the task returns false and no result is set.
		if (StringUtils.isNotBlank(httpGetJob.getUrl())) {
			// Any method value other than METHOD_GET is sent as a POST carrying the job's request
			// data.
			if (httpGetJob.getMethod() == HttpGetJob.METHOD_GET) {
				// get
				httpResponseStr = HttpManager.doGet(httpGetJob.getUrl(),
						httpGetJob.getHeaderData(), appContext);
			} else {
				// post
				httpResponseStr = HttpManager.doPost(httpGetJob.getUrl(),
						httpGetJob.getReqData(), httpGetJob.getHeaderData(),
						appContext);
			}
			if (httpResponseStr != null) {
				httpGetJob.setResult(httpResponseStr);
				isSuccess = true;
			}
		}

		LogUtils.d("BaseLib", "out doInBackground, result = "
				+ httpGetJob.getResult());

		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		LogUtils.d("BaseLib", "AsyncHttpGetter onPostExecute:" + result);
		super.onPostExecute(result);
		httpGetJob.setFinished(true);
		httpGetJob.setSuccess(result);
	}
}
