/*
 * Holds the state of one file download, shared between AsyncRemoteFileDownloader, which writes
 * sizes, positions and status while it copies bytes, and FileDownloadMonitorThread, which reads
 * them to report progress. The constructor checks and parses the URL and creates the target
 * folder; initFile has to run after the total size is known because it preallocates the local file
 * to that size. Status moves from PREPARE to DOWNLOADING and then to PAUSED, FINISHED or
 * EXCEPTION, while finishedInProcess only says that the downloader has stopped.
 */
package cn.solratra.base.net;

import android.app.Notification;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载任务类
 */
public class FileDownloadJob {

	//任务已经就绪
	public static final int STATUS_PREPARE = 1;
	//下载中
	public static final int STATUS_DOWNLOADING = 2;
	//暂停
	public static final int STATUS_PAUSED = 3;
	//下载完成
	public static final int STATUS_FINISHED = 4;
	//下载异常
	public static final int STATUS_EXCEPTION = 5;
	
	private int id = 0;

	private int adId = 0;
	
	private String fileTitle = "";

	private String fileUrl = "";

	private URL url = null;

	private String path = "";

	private String fileName = "";

	private File file = null;

	/**
	 * This is the byte length reported by the server; the monitor divides by it to get the
	 * percentage, and the downloader compares downloadedSize against it to decide FINISHED.
	 */
	private int totalSize = 0;

	private int downloadedSize = 0;

	private boolean isRestart = false;

	private int threadNum = 1;
	// 任务状态
	private int status = STATUS_PREPARE;

	private String name = "";

	private int startPos = 0;

	private int endPos = 0;
	
	/**
	 * The downloader requests and writes from curPos up to endPos, so curPos is the point where a
	 * download resumes after a pause.
	 */
	private int curPos = 0;

	/**
	 * Set when the downloader's work ends, whatever the outcome; it is not a success flag.
	 */
	private boolean isFinished = false;

	/**
	 * The downloader polls this between blocks; setting it ends the copy loop with status PAUSED.
	 */
	private boolean isCanceled = false;

	private int notificationId = 0;

	private Notification notification;

	public FileDownloadJob() {

	}

	/**
	 * 构造函数
	 * 
	 * @param fileUrl
	 *            文件URL
	 * @param path
	 *            文件路径
	 * @param fileName
	 *            文件名
	 */
	public FileDownloadJob(String fileUrl, String path, String fileName) {

		// Blank arguments and an unparsable URL both raise IllegalArgumentException, so a job
		// built here always has a parsed url.
		if (StringUtils.isBlank(fileUrl) || StringUtils.isBlank(path)
				|| StringUtils.isBlank(fileName)) {

			throw new IllegalArgumentException();
		}

		this.fileUrl = fileUrl;
		try {
			this.url = new URL(this.fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new IllegalArgumentException();
		}
		this.path = path;
		this.fileName = fileName;

		init();
	}

	/**
	 * 取消
	 */
	public void cancel() {

		this.setCanceled(true);
	}

	public int getAdId() {
		return this.adId;
	}

	public int getCurPos() {
		return this.curPos;
	}

	public int getDownloadedSize() {
		return this.downloadedSize;
	}

	public int getEndPos() {
		return this.endPos;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileTitle() {
		return this.fileTitle;
	}

	public String getFileUrl() {
		return this.fileUrl;
	}

	public int getId() {
		return this.id;
	}

	public int getJobID() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPath() {
		return this.path;
	}

	public int getStartPos() {
		return this.startPos;
	}

	public int getStatus() {
		return this.status;
	}

	public int getThreadNum() {
		return this.threadNum;
	}

	public int getTotalSize() {
		return this.totalSize;
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * 初始化
	 */
	public void init() {

		try {
			
			//创建文件夹
			File jobFile = new File(this.path);

			// Missing parent folders are created with mkdirs; any failure is only logged, so a bad
			// path shows up later when the file is opened.
			if (!jobFile.exists()) {

				jobFile.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("BaseLib", e.getMessage());
		}
	}

	public void initFile() {

		// Path and file name are joined directly, so the path is expected to end with a separator.
		this.file = new File(this.path + this.fileName);
			
		// An existing file keeps its length and content, which lets a resumed download write into
		// it; a new file is opened in rwd mode and set to totalSize bytes, and any error is only
		// printed.
		if (!this.file.exists()) {

			try {
				RandomAccessFile rafile = new RandomAccessFile(this.file, "rwd");
				rafile.setLength(this.totalSize);
				rafile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isCanceled() {
		return this.isCanceled;
	}

	public boolean isFinishedInProcess() {
		return this.isFinished;
	}

	public boolean isRestart() {
		return this.isRestart;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public void setCanceled(boolean isCanceled) {

		this.isCanceled = isCanceled;
	}

	public void setCurPos(int curPos) {
		this.curPos = curPos;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public Notification getNotification() {
		return this.notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public int getNotificationId() {
		return this.notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileName(String fileName) {

		if (StringUtils.isBlank(fileName)) {

			throw new IllegalArgumentException();
		}

		this.fileName = fileName;
	}

	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	public void setFileUrl(String fileUrl) {

		if (StringUtils.isBlank(fileUrl)) {

			throw new IllegalArgumentException();
		}

		this.fileUrl = fileUrl;
		try {
			// Keeps url in step with fileUrl; setUrl, by contrast, replaces only url.
			this.url = new URL(this.fileUrl);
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

	public void setPath(String path) {

		if (StringUtils.isBlank(path)) {

			throw new IllegalArgumentException();
		}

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
