/*
 * Sleeps once on its own thread, then posts one status message to the Handler: DELAY_FINISHED, or
 * DELAY_CANCELED if stopThread cleared the flag meanwhile.
 */
package my.base.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 延迟线程封装类
 * 
 *
 */
public class DelayThread extends Thread {
	/**
	 * 延迟结束状态
	 */
	public static final int DELAY_FINISHED = 1;
	
	/**
	 * 延迟被取消状态
	 */
	public static final int DELAY_CANCELED = 2;

	private Handler handler;
	
	private int timeDelay = 0;
    
    private boolean isRun = false;

	/**
	 * 构造延迟线程
	 * 
	 * @param handler 句柄
	 * @param timeDelay 时间延迟间隔
	 */
	public DelayThread(Handler handler, int timeDelay) {
		this.handler = handler;
		
		// A zero or negative delay becomes 1000 ms, so new DelayThread(h, 0) waits one second.
		if(timeDelay <= 0){
			this.timeDelay = 1000;
		} else {
			this.timeDelay = timeDelay;
		}
	}

	/**
	 * 运行延迟线程
	 */
	@Override
	public void run() {
		isRun = true;
		
		try {
			// stopThread does not interrupt this sleep, so a canceled run still waits the full
			// delay.
			Thread.sleep(timeDelay);
		} catch (Exception e) {
		}
		
		if(isRun()){
			sendMsg(DELAY_FINISHED, null);
		} else {
			sendMsg(DELAY_CANCELED, null);
		}
		
		isRun = false;
	}

	/**
	 * 发送延迟消息
	 * 
	 * @param what 消息标识
	 * @param bundle 传递的消息内容
	 */
	private void sendMsg(int what, Bundle bundle){
		// The handler must be non-null; the message carries only the status code and bundle.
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
