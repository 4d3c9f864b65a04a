/*
 * Polls an ImageLoadJob on its own thread and reports to a Handler: a DOWNLOAD_INPROCESS message
 * after each sleepTime wait while the job is unfinished, then one DOWNLOAD_FINISHED, or
 * DOWNLOAD_EXIT when stopMonitor ended the loop first.
 */
package cn.solratra.base.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solratra.base.util.LogUtils;

public class ImageLoadMonitorThread extends Thread {

	private Handler handler=null;
	private volatile boolean needMonitor = true;
	private static final int downloadNotice = 10;
	public static final int DOWNLOAD_EXIT = 0;
	public static final int DOWNLOAD_INPROCESS = 1;
	public static final int DOWNLOAD_FINISHED = 3;
	private ImageLoadJob imageLoadJob;
	private static int sleepTime = 600;
	private float[] speeds = new float[downloadNotice/2];

	// Monitor download status every sleepTime milliseconds
	public ImageLoadMonitorThread(Handler handler, ImageLoadJob imageLoadJob) {
		this.handler = handler;
		this.imageLoadJob = imageLoadJob;
	}

	public void run() {
		LogUtils.d("BaseLib", "download monitor thread start");
		// The id is read once here, so a later setId on the job does not reach the messages.
		Bundle bundle = new Bundle();
		bundle.putInt("id",imageLoadJob.getId());
				
		// needMonitor is volatile, so a stopMonitor call from another thread is seen at the next
		// check.
		while (needMonitor && !imageLoadJob.isFinished()) {
			// An interrupt is swallowed and the loop goes on, so stopMonitor is what ends it.
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
			
			// Sent even if the job finished during the sleep: a job done at 1.5 s yields progress
			// at about 0.6, 1.2 and 1.8 s, then FINISHED.
			sendMsg(DOWNLOAD_INPROCESS, bundle);
		}
		// If stopMonitor was called, EXIT is sent with no data even when the job also finished.
		if (!needMonitor) {
			sendMsg(DOWNLOAD_EXIT, null);
		} else {
			sendMsg(DOWNLOAD_FINISHED, bundle);
		}
		LogUtils.d("BaseLib", "download monitor thread end");
	}

	private void sendMsg(int what, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void stopMonitor() {
		needMonitor = false;
	}

}
