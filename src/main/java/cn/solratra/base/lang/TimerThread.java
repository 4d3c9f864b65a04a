/*
 * Thread that sends a tick message with what set to 0 to the handler every interval. It stops
 * after maxStep ticks or when stopThread is called, then sends TIMER_FINISHED or TIMER_CANCELED
 * once.
 */
package cn.solratra.base.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 用于处理计时的线程并使用Handler处理消息
 */
public class TimerThread extends Thread {
	public static final int TIMER_FINISHED = 1;
	public static final int TIMER_CANCELED = 2;

	private Handler handler;
	private int timeInterval = 0;
	private int maxStep = 0;
	private volatile boolean isRun = false;

	public TimerThread(Handler handler, int timeInterval, int maxStep) {
		super();
		this.handler = handler;
		// An interval of 0 or less falls back to 100 ms.
		if (timeInterval <= 0) {
			this.timeInterval = 100;
		} else {
			this.timeInterval = timeInterval;
		}

		// A negative maxStep leaves it at 0, which the loop treats as unlimited ticks.
		if (maxStep >= 0) {
			this.maxStep = maxStep;
		}
	}

	public void run() {
		isRun = true;
		int i = 0;
		// with maxStep > 0 run at most that many ticks, otherwise tick until stopped
		while (isRun && (maxStep <= 0 || i < maxStep)) {
			// Example: with maxStep 3 and an interval of 100, ticks go out at about 0, 100 and 200
			// ms, then TIMER_FINISHED after about 300 ms.
			sendMsg(0, null);
			try {
				sleep(timeInterval);
			} catch (Exception ex) {
			}
			i++;
		}
		// A stop during the last sleep still reports TIMER_CANCELED, even though every tick was
		// sent.
		if (isRun) {
			sendMsg(TIMER_FINISHED, null);
		} else {
			sendMsg(TIMER_CANCELED, null);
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
