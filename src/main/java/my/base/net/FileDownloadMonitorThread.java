/*
 * Polls a FileDownloadJob at a fixed interval and reports progress to a Handler until the job
 * finishes or stopMonitor is called. Each tick sends DOWNLOAD_INPROCESS with the downloaded bytes,
 * a percent scaled by 100, and a speed averaged over the last five ticks. After the loop, one
 * final message reports exit, finished, paused or exception according to the job's status.
 */
package my.base.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solratra.base.util.LogUtils;

/**
 * 文件下载异步任务监控线程
 * 
 */
public class FileDownloadMonitorThread extends Thread {
	public final static int DOWNLOAD_EXIT = 0;
	public final static int DOWNLOAD_INPROCESS = 1;
	public final static int DOWNLOAD_PAUSED = 2;
	public final static int DOWNLOAD_FINISHED = 3;
	public final static int DOWNLOAD_EXCEPTION = 4;

	public static final String DOWNLOAD_SIZE_KEY = "downloadedSize";
	public static final String DOWNLOAD_PERCENT_KEY = "downloadedPercent";
	public static final String DOWNLOAD_SPEED_KEY = "downloadSpeed";
	
	/**
	 * Static, so setSleepTime changes the interval for every monitor, running ones included.
	 */
	private static int sleepTime = 600;// ms

	private Handler handler;
	private FileDownloadJob fileDownloadJob;
	private boolean IS_PRINT_DOWNLOADING_LOG = true;
	/**
	 * Volatile so a stopMonitor call from another thread is seen by the polling loop.
	 */
	private volatile boolean needMonitor = true;
	/**
	 * The last five per-tick speeds, oldest first; zeros mark slots not yet filled.
	 */
	private float[] speeds = new float[5];

	public FileDownloadMonitorThread(Handler handler,
			FileDownloadJob fileDownloadJob) {
		this.handler = handler;
		this.fileDownloadJob = fileDownloadJob;
	}
	
	public static void setSleepTime(int millions){
    	sleepTime = millions;
    }

	public void enableThreadLogging(boolean isShowLog) {
		IS_PRINT_DOWNLOADING_LOG = isShowLog;
	}
	
	/**
	 * Averages only positive samples, so ticks without progress do not lower the result;
	 * {0,0,0,4000,6000} gives 5000.
	 */
	private float getAvgSpeed(float[] speeds){
		float f = 0, speedSum = 0;
		int count = 0;
		for(float speed : speeds){
			if(speed > 0){
				speedSum += speed;
				count++;
			}
		}
		return count > 0 ? speedSum/count:f;
	}

	@Override
	public void run() {
		if (IS_PRINT_DOWNLOADING_LOG) {
			LogUtils.d("BaseLib", "download monitor thread start");
		}
		Bundle bundle = new Bundle();
		int lastDownloadedSize = 0;
		int downloadedSize = 0, downloadPercent = 0;
		float currentSpeed = 0.0f;
		while (needMonitor && !fileDownloadJob.isFinishedInProcess()) {
			try {
				// 休眠一定时间
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
			// The percent is scaled by 100 to keep two decimals: 2500 of 10000 bytes gives
			// 0.25*100*100 = 2500, read as 25.00%.
			downloadedSize = fileDownloadJob.getDownloadedSize();
			// 百分比放大100倍，保留两位小数
			downloadPercent = (int) (((double) fileDownloadJob
					.getDownloadedSize() / fileDownloadJob.getTotalSize())
					* 100 * 100);
			// Bytes per second, in integer arithmetic: 12000 bytes in a 600 ms tick gives
			// 12000*1000/600 = 20000.
			currentSpeed = (downloadedSize - lastDownloadedSize) * 1000 / sleepTime;
			speeds[0] = speeds[1];
			speeds[1] = speeds[2];
			speeds[2] = speeds[3];
			speeds[3] = speeds[4];
			speeds[4] = currentSpeed;
			lastDownloadedSize = fileDownloadJob.getDownloadedSize();
			bundle.putInt(DOWNLOAD_SIZE_KEY, downloadedSize);
			bundle.putInt(DOWNLOAD_PERCENT_KEY, downloadPercent);
			bundle.putFloat(DOWNLOAD_SPEED_KEY, getAvgSpeed(speeds));
			if (IS_PRINT_DOWNLOADING_LOG) {
				LogUtils.d("BaseLib", fileDownloadJob.getDownloadedSize()
						+ " / " + downloadPercent/100 + "%" + " / "
						+ bundle.getFloat(DOWNLOAD_SPEED_KEY));
			}
			sendMsg(DOWNLOAD_INPROCESS, bundle);
		}
		// A stopped monitor sends DOWNLOAD_EXIT even if the job also finished. A job still in
		// PREPARE or DOWNLOADING status gets no final message.
		if (!needMonitor) {// 被人为取消
			sendMsg(DOWNLOAD_EXIT, null);
		} else {
			if (fileDownloadJob.getStatus() == FileDownloadJob.STATUS_FINISHED) {
				sendMsg(DOWNLOAD_FINISHED, null);
			} else if (fileDownloadJob.getStatus() == FileDownloadJob.STATUS_PAUSED) {
				sendMsg(DOWNLOAD_PAUSED, null);
			} else if (fileDownloadJob.getStatus() == FileDownloadJob.STATUS_EXCEPTION) {
				sendMsg(DOWNLOAD_EXCEPTION, null);
			}
		}
		if (IS_PRINT_DOWNLOADING_LOG) {
			LogUtils.d("BaseLib", "download monitor thread end");
		}
	}

	/**
	 * The bundle becomes the message data; the final status messages pass null.
	 */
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
