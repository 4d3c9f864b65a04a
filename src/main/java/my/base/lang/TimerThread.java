package my.base.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 定时器线程封装类
 * 
 *
 */
public class TimerThread extends Thread {
	/**
	 * 定时结束状态
	 */
	public static final int TIMER_FINISHED = 1;
	
	/**
	 * 定时被取消状态
	 */
	public static final int TIMER_CANCELED = 2;

	private Handler handler;
	
	private int timeInterval = 0;
	private int maxStep = 0;
    
    private volatile boolean isRun = false;

	/**
	 * 构造定时器线程
	 * 
	 * @param handler 句柄
	 * @param timeInterval 时间间隔
	 * @param maxStep 最大步数
	 */
	public TimerThread(Handler handler, int timeInterval, int maxStep) {
		this.handler = handler;
		
		// A zero or negative interval falls back to 100 ms.
		if(timeInterval <= 0){
			this.timeInterval = 100;
		} else {
			this.timeInterval = timeInterval;
		}
		
		// A negative maxStep leaves 0, which means running until stopThread is called.
		if(maxStep >= 0){
			this.maxStep = maxStep;
		}
	}

	/**
	 * 运行定时器线程
	 */
	@Override
	public void run() {
		isRun = true;
		
		int i = 0;
		// When maxStep is positive the loop runs at most that many ticks, and stopThread ends it
		// early either way. For example, an interval of 100 with maxStep 5 gives five ticks over
		// about 500 ms, then TIMER_FINISHED.
		while(isRun && (maxStep <= 0 || i < maxStep)) {
			// Ticks use what 0, which is distinct from the finished (1) and canceled (2) codes.
			sendMsg(0, null); // 定时器进行发送
			
			try {
				Thread.sleep(timeInterval);
			} catch (Exception e) {
			}
			
			i++;
		}
		
		// A run reports canceled when stopThread was called during the ticks.
		if(isRun()){
			sendMsg(TIMER_FINISHED, null);
		} else {
			sendMsg(TIMER_CANCELED, null);
		}
		
		isRun = false;
	}

	/**
	 * 发送定时消息
	 * 
	 * @param what 消息标识
	 * @param bundle 传递的消息内容
	 */
	private void sendMsg(int what, Bundle bundle){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.setData(bundle);
		
		handler.sendMessage(msg);
	}
	
	/**
	 * 停止线程
	 */
	public void stopThread(){
		isRun = false;
	}

	/**
	 * 返回线程状态
	 * 
	 * @return 线程状态，true：执行中；false：运行结束或被终止
	 */
	public boolean isRun() {
		return isRun;
	}
}
