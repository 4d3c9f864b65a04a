package my.base.net.download;

/**
 * DownloadManager的回调，在主线程调用；按需覆盖
 */
public class DownLoadCallback {

	/**
	 * 任务加入时调用；isInterrupt为true表示接着未完成的文件继续下载
	 */
	public void onAdd(String url, Boolean isInterrupt) {
	}

	/**
	 * 下载中调用，speed为每秒字节数
	 */
	public void onLoading(String url, long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(String url) {
	}

	/**
	 * 成功或失败都会在最后调用
	 */
	public void onFinish(String url) {
	}
}
