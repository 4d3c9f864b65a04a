package cc.elvevia.toolbox.shareit.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cc.elvevia.toolbox.shareit.view.FileInfo;

import cn.solratra.base.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在存储卡上查找以给定后缀结尾的文件，结果在UI线程加入fileList；
 * 查找中发UPDATEUI_ING，完成后发UPDATEUI和UPDATA_QURY
 */
public class GetFileInfo {
	private final static String TAG = "ShareIt";
	private static final int UPDATEUI = 1;
	private static final int UPDATEUI_ING = 3;
	private static final int UPDATA_QURY = 5;
	/** 每找到这么多个文件刷新一次列表 */
	private static final int BATCH = 20;

	public GetFileInfo(final String[] suffix, Context context, final Handler handler,
			final List<FileInfo> fileList) {
		new Thread() {
			@Override
			public void run() {
				List<File> files = new ArrayList<File>();
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					findFiles(Environment.getExternalStorageDirectory(), suffix, files);
				}
				List<FileInfo> batch = new ArrayList<FileInfo>();
				for (File file : files) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.SetTITLE(file.getName());
					fileInfo.SetPath(file.getAbsolutePath());
					fileInfo.SetSize(file.length());
					batch.add(fileInfo);
					if (batch.size() == BATCH) {
						post(handler, fileList, batch);
						handler.sendEmptyMessage(UPDATEUI_ING);
						batch = new ArrayList<FileInfo>();
					}
				}
				post(handler, fileList, batch);
				handler.sendEmptyMessage(UPDATEUI);
				handler.sendEmptyMessage(UPDATA_QURY);
				LogUtils.d(TAG, "GetFileInfo found " + files.size());
			}
		}.start();
	}

	private static void post(Handler handler, final List<FileInfo> fileList,
			final List<FileInfo> batch) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				fileList.addAll(batch);
			}
		});
	}

	/**
	 * 递归查找dir下文件名以suffix中任一项结尾（区分大小写）的文件
	 */
	public static void findFiles(File dir, String[] suffix, List<File> result) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				findFiles(file, suffix, result);
			} else {
				for (String s : suffix) {
					if (file.getName().endsWith(s)) {
						result.add(file);
						break;
					}
				}
			}
		}
	}
}
