/*
 * Downloads one remote file into a local file described by a FileDownloadJob, writing from the
 * job's current position so that a paused download can continue where it stopped. A first
 * connection only reads the content length, which becomes the total size and end position and
 * sizes the local file. A second connection asks for the remaining byte range and copies it in
 * 8192-byte blocks. Sizes, positions and status go onto the job as they change, and
 * FileDownloadMonitorThread reads them from another thread until finishedInProcess is set here.
 */
package cn.solratra.base.net;

import android.os.AsyncTask;
import android.util.Log;

import cn.solratra.base.AppContext;
import cn.solratra.base.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;

/**
 * 异步远程文件下载任务
 */
public class AsyncRemoteFileDownloader extends AsyncTask<Integer, Integer, String> {
	
	//缓存大小
	private static final int BUFFER_SIZE = 8192;
	//超时时间
	private static int timeOut = 30 * 1000;
	
	//任务
	private FileDownloadJob fileDownloadJob;
	//上下文
	private AppContext appContext;
	
	/**
	 * 构造函数
	 * @param fileDownloadJob 文件下载任务
	 * @param appContext 上下文
	 */
	public AsyncRemoteFileDownloader(FileDownloadJob fileDownloadJob, AppContext appContext) {
		
		this.fileDownloadJob = fileDownloadJob;
		this.appContext = appContext;
	}
	
	//===========================
	//    异步方法
	//===========================
	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Integer... params) {
	
		Log.d("BaseLib", this.fileDownloadJob.getFileName() + " : " + "url=" + this.fileDownloadJob.getFileUrl());
		
		//缓存
	    byte buf[] = new byte[BUFFER_SIZE];	
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    RandomAccessFile fas = null;
	    
	    try {
		    
		    /*
		     * 确定开始结束位置
		     */
		    //首先打开URL，获取长度
	    	conn = openConn();
	    	// Without a connection the task returns "failed" and leaves the status unchanged;
	    	// finishedInProcess is still set so the monitor loop ends.
	    	if (conn == null) {
	    		
	    		fileDownloadJob.setFinishedInProcess(true);
	    		return "failed";
	    	}
	    	fileDownloadJob.setTotalSize(conn.getContentLength());	
	    	LogUtils.d("BaseLib", "totalSize = " + fileDownloadJob.getTotalSize());
	    	
	    	//终点 = toatl size
	    	fileDownloadJob.setEndPos(fileDownloadJob.getTotalSize());
	    	
			//创建本地文件
			fileDownloadJob.initFile();
						
			// This connection is needed only for the length; the transfer uses a fresh one that
			// carries the Range header.
			conn.disconnect();
			
			Log.d("BaseLib", this.fileDownloadJob.getFileName() + " : start=" + this.fileDownloadJob.getStartPos()
					+ " / end=" + this.fileDownloadJob.getEndPos() + " / current=" + this.fileDownloadJob.getCurPos());
			
			//连接
			conn = openConn();
	    	if (conn == null) {
	    		
	    		fileDownloadJob.setFinishedInProcess(true);
	    		return "failed";
	    	}
			conn.setAllowUserInteraction(true);
			
			// Requests only the bytes from curPos onward, and the file is then positioned at
			// curPos, so resumed bytes land right after those already written.
			conn.setRequestProperty("Range", "bytes=" + fileDownloadJob.getCurPos() + "-" + fileDownloadJob.getEndPos());
			conn.setRequestProperty("Connection", "Keep-Alive");
			// 使用java中的RandomAccessFile 对文件进行随机读写操作
			
			//输入流
			bis = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
			//下载文件，rwd文件写入模式,文件打开模式，为read write方式打开并写入
	    	fas = new RandomAccessFile(fileDownloadJob.getFile(), "rwd");
	    	//从移动位置开始写入数据
	    	fas.seek(fileDownloadJob.getCurPos());
	    	
			fileDownloadJob.setStatus(FileDownloadJob.STATUS_DOWNLOADING);
			
	    	// The loop ends when curPos reaches endPos, when cancel() was called (status PAUSED),
	    	// or when the stream ends early (status EXCEPTION); cancellation is checked only
	    	// between blocks.
	    	while (fileDownloadJob.getCurPos() < fileDownloadJob.getEndPos()) {
				
	    		if (fileDownloadJob.isCanceled()) {
	    			
	    			fileDownloadJob.setStatus(FileDownloadJob.STATUS_PAUSED);
	    			break;
	    		}
	    		
	    		//读取字节
				int len = bis.read(buf, 0, BUFFER_SIZE);
				
				if (len == -1) {
					
					//文件下载异常
					fileDownloadJob.setStatus(FileDownloadJob.STATUS_EXCEPTION);
					break;
				}
				
				//写入文件
				fas.write(buf, 0, len);
				
				fileDownloadJob.setCurPos(fileDownloadJob.getCurPos() + len);
	    		
				// A read can carry curPos past endPos, and then both curPos and downloadedSize are
				// clamped to endPos: endPos 1000, curPos 992 and a 16-byte read give 1008, which
				// is stored as 1000.
				if (fileDownloadJob.getCurPos() > fileDownloadJob.getEndPos()) {
					
					LogUtils.d("BaseLib", "AsyncRemoteFileDownloader.doInBackground() => "
							+ "current:" + fileDownloadJob.getCurPos() + " > end:" 
							+ fileDownloadJob.getEndPos());
					
					fileDownloadJob.setCurPos(fileDownloadJob.getEndPos());
					
					fileDownloadJob.setDownloadedSize(fileDownloadJob.getEndPos());
				} else {
					
					fileDownloadJob.setDownloadedSize(fileDownloadJob.getDownloadedSize() + len);
				}
			}
				
			// Only a loop that ended by reaching endPos still has status DOWNLOADING; such a
			// download is FINISHED only if downloadedSize equals totalSize, otherwise it is
			// EXCEPTION.
			if (fileDownloadJob.getStatus() == FileDownloadJob.STATUS_DOWNLOADING) {
				
				if (fileDownloadJob.getDownloadedSize() == fileDownloadJob.getTotalSize()) {
					
					//下载完成
					fileDownloadJob.setStatus(FileDownloadJob.STATUS_FINISHED);
				} else {
					
					//下载异常
					fileDownloadJob.setStatus(FileDownloadJob.STATUS_EXCEPTION);
				}
			}	
		} catch (IOException e) {
			
			// An I/O failure on either connection or during the copy marks the job EXCEPTION; the
			// method still returns "Finished", so callers read the outcome from the job status.
			Log.e("BaseLib", this.fileDownloadJob.getFileName() + "Exception:\n" + e.getMessage());
			
			//异常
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
		
		//结束进程
		fileDownloadJob.setFinishedInProcess(true);
			
		Log.d("BaseLib", this.fileDownloadJob.getFileName() + " exit!"
				+ " current=" + fileDownloadJob.getCurPos()	+ " / end=" + fileDownloadJob.getEndPos());
		
		return "Finished";
	}
	
	/**
	 * 获取连接
	 */
	private HttpURLConnection openConn() {
		
		// Uses the proxy NetManager detects for the context, or a direct connection when there is
		// none, with 30 s connect and read timeouts; an IOException is logged and null is
		// returned, which doInBackground treats as failure.
		Proxy proxy = NetManager.detectProxy(this.appContext);
		
		HttpURLConnection httpConnect = null;
		
		try {

			if (proxy != null) {

				httpConnect = (HttpURLConnection) fileDownloadJob.getUrl().openConnection(proxy);
			} else {

				httpConnect = (HttpURLConnection) fileDownloadJob.getUrl().openConnection();
			}
			// 超时时间

			httpConnect.setConnectTimeout(timeOut);
			httpConnect.setReadTimeout(timeOut);

		} catch (IOException e) {

			LogUtils.e("BaseLib", "Exception: " + e.toString());
		}
		
		return httpConnect;
	}
}
