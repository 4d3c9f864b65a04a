/*
 * One-shot thread that sleeps for the delay and then sends one message to the handler. The message
 * is DELAY_FINISHED normally, or DELAY_CANCELED if stopThread cleared the flag during the sleep.
 */
package cn.solratra.base.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 用于延迟指定时间后发送消息的线程,使用Handler处理消息
 */
public class DelayThread extends Thread {
	public static final int DELAY_FINISHED = 1;
	public static final int DELAY_CANCELED = 2;

	private Handler handler;
	private int timeDelay = 0;
	private boolean isRun = false;

	public DelayThread(Handler handler, int timeInterval) {
		super();
		this.handler = handler;
		// A delay of 0 or less falls back to 1000 ms.
		if (timeInterval <= 0) {
			this.timeDelay = 1000;
		} else {
			this.timeDelay = timeInterval;
		}
	}

	@Override
	public void run() {
		// Because run sets the flag to true, calling stopThread before start has no effect.
		isRun = true;
		try {
			// stopThread does not interrupt the sleep, so the cancel message still arrives after
			// the full delay. An interrupt is swallowed, and the result is sent at once.
			sleep(timeDelay);
		} catch (Exception ex) {
		}
		if (isRun) {
			sendMsg(DELAY_FINISHED, null);
		} else {
			sendMsg(DELAY_CANCELED, null);
		}

		isRun = false;
	}

	private void sendMsg(int msgId, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.what = msgId;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * 停止线程
	 */
	public void stopThread() {
		this.isRun = false;
	}

	public boolean isRun() {
		return isRun;
	}
}
