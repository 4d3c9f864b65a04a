package cn.solratra.base.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solratra.base.util.LogUtils;

/**
 * 网络请求监控线程，以及将处理结果回调
 */
public class HttpGetMonitorThread extends Thread {

	/*
	 * 静态变量
	 * 下载监控状态值
	 */
	//退出监控
	public static final int DOWNLOAD_EXIT = 0;
	//监控中
	public static final int DOWNLOAD_INPROCESS = DOWNLOAD_EXIT + 1;
	//暂停下载
	public static final int DOWNLOAD_PAUSED = DOWNLOAD_INPROCESS + 1;
	//下载完成
	public static final int DOWNLOAD_FINISHED = DOWNLOAD_PAUSED + 1;
	//下载异常
	public static final int DOWNLOAD_EXCEPTION = DOWNLOAD_FINISHED + 1;
		
	//需要监控; volatile, since stopMonitor is called from another thread
	private volatile boolean needMonitor = true;
	
	//监控间隔时间（毫秒）
	private static int sleepTime = 500;
	
	//任务处理器
	private Handler handler;
	//请求任务
	private HttpGetJob httpGetJob;
	
	/**
	 * 构造函数
	 * @param handler 消息处理器
	 * @param httpGetJob 任务
	 */
	public HttpGetMonitorThread(Handler handler, HttpGetJob httpGetJob) {
		
		this.handler = handler;
		this.httpGetJob = httpGetJob;
	}
	
	/*
	 * (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		LogUtils.d("BaseLib", "http get monitor thread start");

		// 检查休眠结束时的标志
		while (needMonitor && (!this.httpGetJob.isFinished())) {

			try {

				Thread.sleep(sleepTime);
			} catch (Exception ex) {

			}

			// 发送消息
			sendMsg(DOWNLOAD_INPROCESS, null);

		}

		if (!needMonitor) {

			sendMsg(DOWNLOAD_EXIT, null);
		} else {

			// FINISHED is sent even when the request failed; callers must check the job's result
			// themselves.
			sendMsg(DOWNLOAD_FINISHED, null);
		}

		LogUtils.d("BaseLib", "http get monitor thread end");
	}

	/**
	 * 将状态消息发送到消息队列
	 */
	private void sendMsg(int status, Bundle bundle) {

		Message msg = this.handler.obtainMessage();
		msg.what = status;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * 取消监控对象
	 */
	public void stopMonitor() {

		// Takes effect only after the current sleep ends, or before the thread starts; the loop
		// then sends EXIT instead of FINISHED.
		this.needMonitor = false;
	}
}
