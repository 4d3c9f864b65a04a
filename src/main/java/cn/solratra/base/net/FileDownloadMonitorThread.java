/*
 * Watches a FileDownloadJob from its own thread, waking every 600 ms to post a progress message to
 * the given Handler with the downloaded bytes, the percentage and the average speed. It runs until
 * stopMonitor is called or the downloader sets the job's finishedInProcess flag. It then posts one
 * closing message: EXIT when stopped, otherwise one chosen by the job's final status.
 */
package cn.solratra.base.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solratra.base.util.LogUtils;

/**
 * 文件下载监控线程，以及将处理结果回调
 */
public class FileDownloadMonitorThread extends Thread {

	public static final int DOWNLOAD_EXIT = 0;
	public static final int DOWNLOAD_INPROCESS = DOWNLOAD_EXIT + 1;
	public static final int DOWNLOAD_PAUSED = DOWNLOAD_INPROCESS + 1;
	public static final int DOWNLOAD_FINISHED = DOWNLOAD_PAUSED + 1;
	public static final int DOWNLOAD_EXCEPTION = DOWNLOAD_FINISHED + 1;

	public static final String DOWNLOAD_SIZE_KEY = "downloadedSize";
	public static final String DOWNLOAD_PERCENT_KEY = "downloadedPercent";
	public static final String DOWNLOAD_SPEED_KEY = "downloadSpeed";

	public static boolean IS_PRINT_DOWNLOADING_LOG = true;

	// 需要监控; volatile, since stopMonitor is called from another thread
	private volatile boolean needMonitor = true;

	// 任务处理器
	private Handler handler;
	// 下载任务
	private FileDownloadJob fileDownloadJob;
	// 根据下载字节数和睡眠时间，计算得到（最近）速度
	private float[] speeds = new float[5];
	
	// 监控间隔时间（毫秒）
	private static int sleepTime = 30 * 20;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            消息处理器
	 * @param fileDownloadJob
	 *            任务
	 */
	public FileDownloadMonitorThread(Handler handler,
			FileDownloadJob fileDownloadJob) {

		this.handler = handler;
		this.fileDownloadJob = fileDownloadJob;
	}

	/**
	 * Averages only the positive entries, so unfilled slots and intervals without progress are
	 * left out: {0, 0, 100, 200, 300} gives 200, and all zeros give 0.
	 */
	private float getAvgSpeed(float[] speeds) {

		float speedSum = 0;

		int cnt = 0;
		for (float speed : speeds) {

			if (speed > 0) {
				speedSum += speed;
				cnt++;
			}
		}

		return (cnt > 0) ? (speedSum / cnt) : 0.0f;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		LogUtils.d("BaseLib", "download monitor thread start");

		int lastDownloadedSize = 0;
		Bundle bundle = new Bundle();

		// 检查休眠结束时的标志
		while (needMonitor && (!this.fileDownloadJob.isFinishedInProcess())) {

			try {

				// An interrupt only cuts the sleep short; the loop then reports and checks its
				// flags as usual.
				Thread.sleep(sleepTime);
			} catch (Exception ex) {

			}

			// 下载字节数
			int downloadedSize = this.fileDownloadJob.getDownloadedSize();
			// 百分比
			int downloadPercent = (int) (((double) this.fileDownloadJob
					.getDownloadedSize() / this.fileDownloadJob.getTotalSize()) * 100 * 100);
			// 速度
			float currentSpeed = (downloadedSize - lastDownloadedSize) * 1000
					/ sleepTime;

			// 插入新速度值
			speeds[0] = speeds[1];
			speeds[1] = speeds[2];
			speeds[2] = speeds[3];
			speeds[3] = speeds[4];
			// The window keeps the five latest speeds and drops the oldest first. Each speed is
			// the bytes received in the interval scaled to per second with integer math, so 12000
			// bytes over 600 ms gives 20000.
			speeds[4] = currentSpeed;

			// 最新下载字节数
			lastDownloadedSize = fileDownloadJob.getDownloadedSize();

			// 数据
			bundle.putInt(DOWNLOAD_SIZE_KEY, downloadedSize);
			// The percentage is in hundredths of a percent: 512 of 1024 bytes gives 5000, which
			// the log shows as 50%.
			bundle.putInt(DOWNLOAD_PERCENT_KEY, downloadPercent);
			bundle.putFloat(DOWNLOAD_SPEED_KEY, getAvgSpeed(speeds));

			if (IS_PRINT_DOWNLOADING_LOG) {

				LogUtils.d("BaseLib", this.fileDownloadJob
						.getDownloadedSize()
						+ " / "
						+ String.valueOf(downloadPercent / 100) + "%" + " / "
						+ bundle.getFloat(DOWNLOAD_SPEED_KEY));
			}

			// 发送消息
			sendMsg(DOWNLOAD_INPROCESS, bundle);

		}

		if (!needMonitor) {

			sendMsg(DOWNLOAD_EXIT, null);
		} else {

			// Statuses other than FINISHED, PAUSED and EXCEPTION send no closing message.
			if (this.fileDownloadJob.getStatus() == FileDownloadJob.STATUS_FINISHED) {

				sendMsg(DOWNLOAD_FINISHED, null);
			} else if (this.fileDownloadJob.getStatus() == FileDownloadJob.STATUS_PAUSED) {

				sendMsg(DOWNLOAD_PAUSED, null);
			} else if (this.fileDownloadJob.getStatus() == FileDownloadJob.STATUS_EXCEPTION) {

				sendMsg(DOWNLOAD_EXCEPTION, null);
			}
		}

		LogUtils.d("BaseLib", "download monitor thread end");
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

		this.needMonitor = false;
	}
}
