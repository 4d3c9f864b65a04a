/*
 * Polls an HttpGetJob every 500 ms and sends DOWNLOAD_INPROCESS to a Handler on each tick until
 * the job reports finished or stopMonitor is called. It then sends DOWNLOAD_EXIT if stopped,
 * otherwise DOWNLOAD_FINISHED whatever the request's outcome, so the handler reads success from
 * the job. The paused and exception codes are never sent.
 */
package my.base.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.util.LogUtils;

/**
 * 异步Get请求的监控线程
 * 
 */
public class HttpGetMonitorThread extends Thread {
	public final static int DOWNLOAD_EXIT = 0;
	public final static int DOWNLOAD_INPROCESS = 1;
	public final static int DOWNLOAD_PAUSED = 2;
	public final static int DOWNLOAD_FINISHED = 3;
	public final static int DOWNLOAD_EXCEPTION = 4;

	private HttpGetJob httpGetJob;
	private Handler handler;
	private static int sleepTime = 500;// ms
	/**
	 * Volatile so a stopMonitor call from another thread ends the loop after the current sleep.
	 */
	private volatile boolean needMonitor = true;


	public HttpGetMonitorThread(Handler handler, HttpGetJob httpGetJob) {
		this.handler = handler;
		this.httpGetJob = httpGetJob;
	}

	@Override
	public void run() {
		LogUtils.d("BaseLib", "http get monitor thread start");
		while (needMonitor && !httpGetJob.isFinished()) {
			try {
				// 休眠一定时间
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
			sendMsg(DOWNLOAD_INPROCESS, null);
		}
		if (!needMonitor) {// 被放弃
			sendMsg(DOWNLOAD_EXIT, null);
		} else {
			sendMsg(DOWNLOAD_FINISHED, null);
		}
		LogUtils.d("BaseLib", "http get monitor thread end");
	}

	private void sendMsg(int what, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void stopMonitor() {
		this.needMonitor = false;
	}
}
