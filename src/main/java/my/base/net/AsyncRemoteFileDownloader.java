/*
 * Downloads one remote file into a local file with resume support, keeping all progress in a
 * FileDownloadJob that a monitor thread polls. doInBackground first opens a connection only to
 * read the content length. It then sizes or reuses the local file and restores the last saved byte
 * offset from preferences, keyed by the URL without its query parameters. A second connection
 * carries a Range header from that offset to the end. Each buffer is written at its matching file
 * offset, and the new offset is committed after every write. Calling cancel() on the job ends the
 * loop with STATUS_PAUSED.
 */
package my.base.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;

import cn.solratra.base.net.NetManager;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.AppContext;
import my.base.db.PreferenceUtils;

/**
 * 远程文件下载任务
 * 
 */
public class AsyncRemoteFileDownloader extends
		AsyncTask<Integer, Integer, String> {
	/**
	 * Milliseconds, used by openConn for both the connect timeout and the read timeout.
	 */
	private static int timeOut = 30000; // 超时的时间
	private static final int BUFFER_SIZE = 8192;
	/**
	 * Instance flag set through enableThreadLogging; it gates only the debug logging.
	 */
	private boolean IS_PRINT_DOWNLOADING_LOG = true;

	private FileDownloadJob fileDownloadJob;
	private AppContext appContext;
	/**
	 * Opened in the constructor; holds the saved resume offset for each URL.
	 */
	PreferenceUtils preferenceUtils;


	public AsyncRemoteFileDownloader(FileDownloadJob fileDownloadJob,
			AppContext appContext) {
		this.fileDownloadJob = fileDownloadJob;
		this.appContext = appContext;
		preferenceUtils = appContext.getPreferenceUtils("BaseLib",
				Context.MODE_PRIVATE);
	}

	public void enableThreadLogging(boolean isShowLog) {
		this.IS_PRINT_DOWNLOADING_LOG = isShowLog;
	}

	@Override
	protected String doInBackground(Integer... params) {
		if (IS_PRINT_DOWNLOADING_LOG) {
			LogUtils.d("BaseLib", fileDownloadJob.getFileName() + " : url="
					+ fileDownloadJob.getFileUrl());
		}
		byte[] buf = new byte[BUFFER_SIZE];
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		RandomAccessFile fas = null;

		try {
			// 连接URL
			conn = openConn();
			// openConn returns null when opening the connection threw, so the job is marked as an
			// exception and finished at once.
			if(conn == null){
				fileDownloadJob.setStatus(FileDownloadJob.STATUS_EXCEPTION);
				fileDownloadJob.setFinishedInProcess(true);
				return "failed";
			}
			
			// 获取文件大小
			fileDownloadJob.setTotalSize(conn.getContentLength()); // getLength不支持文件大小大于2G
																	// INT_MAX

			if (IS_PRINT_DOWNLOADING_LOG) {
				LogUtils.d("BaseLib", "totalSize = "
						+ fileDownloadJob.getTotalSize());
			}
			// 设置范围
			fileDownloadJob.setEndPos(fileDownloadJob.getTotalSize());

			// initFile only sizes the file when it does not exist yet, so an existing partial file
			// keeps its bytes for resuming; a saved position counts only while that file is there.
			boolean resumable = new File(fileDownloadJob.getPath()
					+ fileDownloadJob.getFileName()).exists();
			// initFile assigns the job's File object that the RandomAccessFile below writes to, so
			// it must run before the transfer.
			fileDownloadJob.initFile();

			// 读取上次保存的下载进度
			fileDownloadJob
					.setCurPos(resumable ? preferenceUtils.getInt(
							StringUtils.removeUrlParams(fileDownloadJob
									.getFileUrl())
									+ "_AsyncRemoteFileDownloader_curPos", 0) : 0);
			// bytes saved by an earlier run count as downloaded, so a resumed file can finish
			fileDownloadJob.setDownloadedSize(fileDownloadJob.getCurPos());
			
			// The first connection served only to learn the size; the transfer uses a fresh
			// connection so it can carry the Range header.
			conn.disconnect();

			if (IS_PRINT_DOWNLOADING_LOG) {
				LogUtils.d("BaseLib", fileDownloadJob.getFileName()
						+ " : start=" + fileDownloadJob.getStartPos()
						+ " / end=" + fileDownloadJob.getEndPos()
						+ " / current=" + fileDownloadJob.getCurPos());
			}
			// A saved offset equal to the end means an earlier run wrote every byte, for example
			// curPos 52428 for a 52428-byte file, so no second request is made.
			if (fileDownloadJob.getCurPos() == fileDownloadJob.getEndPos()) {
				fileDownloadJob.setDownloadedSize(fileDownloadJob.getEndPos());
				fileDownloadJob.setStatus(FileDownloadJob.STATUS_FINISHED);
				fileDownloadJob.setFinishedInProcess(true);
				return "Finished";
			}

			conn = openConn();
			if(conn == null){
				fileDownloadJob.setStatus(FileDownloadJob.STATUS_EXCEPTION);
				fileDownloadJob.setFinishedInProcess(true);
				return "failed";
			}
			
			// 设置断点续传的请求头
			conn.setAllowUserInteraction(true);
			// With curPos 1000 and endPos 5000 the header reads bytes=1000-5000, asking the server
			// for the remainder from the saved offset.
			conn.setRequestProperty("Range", "bytes="
					+ fileDownloadJob.getCurPos() + "-"
					+ fileDownloadJob.getEndPos());
			conn.setRequestProperty("Connection", "Keep-Alive");

			bis = new BufferedInputStream(
					conn.getInputStream(), BUFFER_SIZE);
			// RandomAccessFile:可以跳转到指定的位移读写文件
			fas = new RandomAccessFile(
					fileDownloadJob.getFile(), "rwd");
			// Seeking to the restored offset makes resumed bytes land after those already on disk
			// instead of overwriting from zero.
			fas.seek(fileDownloadJob.getCurPos());
			fileDownloadJob.setStatus(FileDownloadJob.STATUS_DOWNLOADING);
			while (fileDownloadJob.getCurPos() < fileDownloadJob.getEndPos()) {
				// 暂停
				if (fileDownloadJob.isCanceled()) {
					fileDownloadJob.setStatus(FileDownloadJob.STATUS_PAUSED);
					break;
				} else {
					int len = bis.read(buf, 0, BUFFER_SIZE);
					// End of stream before curPos reaches endPos means fewer bytes arrived than
					// expected, so the job is marked as an exception.
					if (len == -1) {
						fileDownloadJob
								.setStatus(FileDownloadJob.STATUS_EXCEPTION);
						break;
					} else {
						fas.write(buf, 0, len);
						fileDownloadJob.setCurPos(fileDownloadJob.getCurPos()
								+ len);
						// A read can carry curPos past endPos. Both positions are then clamped to
						// endPos so the size comparison after the loop can still match.
						if (fileDownloadJob.getCurPos() > fileDownloadJob
								.getEndPos()) {
							LogUtils.d("BaseLib",
									"AsyncRemoteFileDownloader.doInBackground() => current:"
											+ fileDownloadJob.getCurPos()
											+ " > end:"
											+ fileDownloadJob.getEndPos());
							fileDownloadJob.setCurPos(fileDownloadJob
									.getEndPos());
							fileDownloadJob.setDownloadedSize(fileDownloadJob
									.getEndPos());
						} else {
							fileDownloadJob.setDownloadedSize(fileDownloadJob
									.getDownloadedSize() + len);
						}
						// 保存当前进度，以便支持断点续传
						preferenceUtils.commit(StringUtils.removeUrlParams(fileDownloadJob.getFileUrl())
									+ "_AsyncRemoteFileDownloader_curPos",
									fileDownloadJob.getCurPos());
					}
				}
			}

			// Paused and failed runs have already set their own status, so only a loop that
			// reached endPos is checked here. It finishes only when downloadedSize equals
			// totalSize.
			if (fileDownloadJob.getStatus() == FileDownloadJob.STATUS_DOWNLOADING) {
				if (fileDownloadJob.getDownloadedSize() == fileDownloadJob
						.getTotalSize()) {
					fileDownloadJob.setStatus(FileDownloadJob.STATUS_FINISHED);
				} else {
					fileDownloadJob.setStatus(FileDownloadJob.STATUS_EXCEPTION);
				}
			}
		} catch (IOException e) {
			LogUtils.e("BaseLib", fileDownloadJob.getFileName()
					+ " Exception:\n" + e.getMessage());
			fileDownloadJob.setStatus(FileDownloadJob.STATUS_EXCEPTION);
		} finally {
			// The streams and the connection are released on every path, a failed read included.
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fas != null) {
					fas.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Set on every path that reaches here, including a caught IOException, so the monitor
		// thread stops polling and reports the final status.
		fileDownloadJob.setFinishedInProcess(true);
		if (IS_PRINT_DOWNLOADING_LOG) {
			LogUtils.d("BaseLib", fileDownloadJob.getFileName()
					+ " exit! current=" + fileDownloadJob.getCurPos()
					+ " / end=" + fileDownloadJob.getEndPos());
		}
		// The string is "Finished" even after a pause or an error; the outcome is read from the
		// job's status.
		return "Finished";
	}

	/**
	 * Uses the proxy from NetManager when one is detected and applies timeOut to connecting and
	 * reading. It logs and returns null if opening the connection throws.
	 */
	private HttpURLConnection openConn() {
		Proxy proxy = NetManager.detectProxy(appContext);

		HttpURLConnection httpConnect = null;
		try {
			if (proxy != null) {
				httpConnect = (HttpURLConnection) fileDownloadJob.getUrl()
						.openConnection(proxy);
			} else {
				httpConnect = (HttpURLConnection) fileDownloadJob.getUrl()
						.openConnection();
			}
			
			// 设置连接超时
			httpConnect.setConnectTimeout(timeOut);
			// 设置读取远程返回的数据时间：
			httpConnect.setReadTimeout(timeOut);
			
		} catch (IOException e) {
			LogUtils.e("BaseLib", "Exception: " + e.toString());
		}

		return httpConnect;
	}
}
