/*
 * Holds the state of one file download: source URL, target directory and file name, byte positions
 * and sizes, a status code, and the cancel and finished flags. The downloader task writes
 * positions, sizes and status while a monitor thread and callers read them, so it is the record
 * shared between those threads. The three-argument constructor validates its inputs and creates
 * the target directory. initFile must run once totalSize is known, since it creates the file at
 * that length. Cancelling only sets a flag that the download loop polls.
 */
package my.base.net;

import android.app.Notification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

/**
 * 文件下载任务实体
 * 
 */
public class FileDownloadJob {
	// 状态
	public static final int STATUS_PREPARE = 1; // 开始
	/**
	 * Status codes: a job starts at STATUS_PREPARE, the downloader sets DOWNLOADING, then one of
	 * PAUSED, FINISHED or EXCEPTION.
	 */
	public static final int STATUS_DOWNLOADING = 2; // 下载中
	public static final int STATUS_PAUSED = 3; // 暂停
	public static final int STATUS_FINISHED = 4;// 完成
	public static final int STATUS_EXCEPTION = 5; // 异常

	private Notification notification;
	private int id = 0;
	private int adId = 0;
	private String fileTitle = "";
	private String fileUrl = "";
	private URL url = null;
	private String path = "";
	private String fileName = "";
	private File file = null;
	/**
	 * Sizes and positions are int byte counts, so they reach at most Integer.MAX_VALUE, just under
	 * 2 GiB.
	 */
	private int totalSize = 0; // byte
	private int downloadedSize = 0; // byte
	private boolean isRestart = false; // 是否重下
	private int threadNum = 1;
	private int status = STATUS_PREPARE;
	private String name = "";
	private int startPos = 0; // byte
	private int endPos = 0; // byte
	/**
	 * Next byte offset to write; the downloader starts it from the saved resume offset and
	 * advances it after each buffer.
	 */
	private int curPos = 0; // byte
	/**
	 * Read through isFinishedInProcess; the downloader sets it on its exit paths, and the monitor
	 * thread stops polling once it is true.
	 */
	private boolean isFinished = false; // 下载完成
	private boolean isCanceled = false; // 下载取消
	private int notificationId = 0;

	public FileDownloadJob() {
	}

	public FileDownloadJob(String fileUrl, String path, String fileName) {
		if (StringUtils.isBlank(fileUrl) || StringUtils.isBlank(path)
				|| StringUtils.isBlank(fileName)) {
			// A blank URL, path or file name is rejected before any field is set.
			throw new IllegalArgumentException();
		}
		this.fileUrl = fileUrl;
		try {
			this.url = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL is rethrown as IllegalArgumentException without a message, so
			// callers see one exception type for every bad input.
			throw new IllegalArgumentException();
		}
		this.path = path;
		this.fileName = fileName;

		// 初始化
		init();
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		// Only sets the flag; the download loop sees it before its next read and marks the job
		// paused.
		setCanceled(true);
	}

	public int getAdId() {
		return adId;
	}

	// 返回当前的下载进度
	public int getCurPos() {
		return curPos;
	}

	// 返回已下载的文件大小
	public int getDownloadedSize() {
		return this.downloadedSize;
	}

	// 返回下载的终止位置
	public int getEndPos() {
		return this.endPos;
	}

	// 返回FileDownloadJob对象对应的文件对象实例
	public File getFile() {
		return this.file;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getFileTitle() {
		return fileTitle;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	// 返回job的ID
	public int getId() {
		return this.id;
	}

	/**
	 * Returns the same field as getId.
	 */
	public int getJobID() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	// 返回文件在磁盘中的路径
	public String getPath() {
		return this.path;
	}

	// 返回下载的起始位置
	public int getStartPos() {
		return this.startPos;
	}

	// 返回FileDownloadJob对象的当前状态
	public int getStatus() {
		return status;
	}

	// 返回下载Job由几个线程处理
	public int getThreadNum() {
		return this.threadNum;
	}

	// 返回要下载的文件的总大小
	public int getTotalSize() {
		return this.totalSize;
	}

	// 返回下载的资源的URL
	public URL getUrl() {
		return url;
	}

	/**
	 * Creates the download directory when missing; any failure is logged and swallowed, so a
	 * missing directory only shows up once the file is opened.
	 */
	public void init() {
		// 创建下载目录
		try {
			File dir = new File(path);
			if(!dir.exists()) {		  // 目录不存在时创建它
				dir.mkdirs();
			}
		} catch (Exception unkn) {
			unkn.printStackTrace();
			LogUtils.e("BaseLib", unkn.getMessage());
		}
	}

	public void initFile() {
		// Path and file name are joined with no separator, so path must end with one, e.g.
		// "/sdcard/dl/" plus "a.apk".
		file = new File(path + fileName);
		// An existing file is left untouched, which keeps the bytes of a partial download; a new
		// file is preallocated to totalSize bytes, so totalSize must be set first.
		if (!file.exists()) {
			try {
				// 以读写的方式创建RandomAccessFile，目的是可以跳转到指定的位移写文件
				RandomAccessFile rafile = new RandomAccessFile(file, "rwd");
				rafile.setLength(totalSize);
				rafile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 判断任务是否已被取消
	public boolean isCanceled() {
		return isCanceled;
	}

	// 判断job是否已经完成
	public boolean isFinishedInProcess() {
		return this.isFinished;
	}

	// 判断Job是否被重新开始
	public boolean isRestart() {
		return this.isRestart;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	public void setCurPos(int current) {
		this.curPos = current;
	}

	// 设置已下载的文件大小
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setFile(File file) {
		this.file = file;
	}

	// 设置文件名
	public void setFileName(String fileName) {
		if (StringUtils.isBlank(fileName)) {
			throw new IllegalArgumentException();
		}
		this.fileName = fileName;
	}

	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	// 设置下载路径
	public void setFileUrl(String fileUrl) {
		if (StringUtils.isBlank(fileUrl)) {
			throw new IllegalArgumentException();
		}

		this.fileUrl = fileUrl;
		try {
			// Setting the URL string also rebuilds the URL object, keeping the two in step; setUrl
			// alone leaves fileUrl unchanged.
			this.url = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new IllegalArgumentException();
		}
	}

	public void setFinishedInProcess(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 设置保存路径
	public void setPath(String path) {
		if (StringUtils.isBlank(path)) {
			throw new IllegalArgumentException();
		}
		// Does not create the directory; only init does that.
		this.path = path;
	}

	public void setRestart(boolean isRestart) {
		this.isRestart = isRestart;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setUrl(URL url) {
		this.url = url;
	}
}
