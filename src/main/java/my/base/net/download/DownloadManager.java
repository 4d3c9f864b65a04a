package my.base.net.download;

import android.os.Handler;
import android.os.Looper;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 按目录管理的下载器：每个URL在自己的线程下载到 目录 + URL中的文件名，未完成的文件接着下载
 */
public class DownloadManager {
	private static final int BUFFER_SIZE = 8192;
	private static final int TIME_OUT = 30 * 1000;
	private static Map<String, DownloadManager> managers = new HashMap<String, DownloadManager>();

	private final String rootPath;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DownLoadCallback downLoadCallback = new DownLoadCallback();

	private DownloadManager(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * 每个目录一个下载器
	 */
	public static synchronized DownloadManager getDownloadManager(String rootPath) {
		DownloadManager manager = managers.get(rootPath);
		if (manager == null) {
			manager = new DownloadManager(rootPath);
			managers.put(rootPath, manager);
		}
		return manager;
	}

	public void setDownLoadCallback(DownLoadCallback downLoadCallback) {
		this.downLoadCallback = downLoadCallback;
	}

	/**
	 * 开始下载url
	 */
	public void addHandler(final String url) {
		final DownLoadCallback callback = downLoadCallback;
		final File file = new File(rootPath, StringUtils.getFileNameFromUrl(url));
		final boolean isInterrupt = file.exists();
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAdd(url, isInterrupt);
			}
		});
		new Thread() {
			@Override
			public void run() {
				final boolean success = download(url, file, callback);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callback.onSuccess(url);
						}
						callback.onFinish(url);
					}
				});
			}
		}.start();
	}

	private boolean download(final String url, File file, final DownLoadCallback callback) {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			final long start = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
			final long total = conn.getContentLength() + (resumed ? start : 0);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, resumed);
			long current = resumed ? start : 0;
			long began = System.currentTimeMillis();
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				current += len;
				final long loaded = current;
				final long speed = (current - start) * 1000 / Math.max(1, System.currentTimeMillis() - began);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoading(url, total, loaded, speed);
					}
				});
			}
			out.close();
			in.close();
			return current == total;
		} catch (IOException e) {
			LogUtils.e("BaseLib", "Exception: " + e.toString());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
