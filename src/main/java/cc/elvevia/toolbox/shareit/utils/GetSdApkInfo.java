package cc.elvevia.toolbox.shareit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;


import cn.solratra.base.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.base.model.AppInfo;

/**
 * 在存储卡上查找APK文件，填入并行的apkList和titleList（名称为APK的应用名），完成后发SD_COMPLEMENT
 */
public class GetSdApkInfo {
	private final static String TAG = "ShareIt";
	private static final int SD_COMPLEMENT = 2;

	public GetSdApkInfo(final String suffix, final Context context, final Handler handler,
			final List<AppInfo> apkList, final List<String> titleList) {
		new Thread() {
			@Override
			public void run() {
				List<File> files = new ArrayList<File>();
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					GetFileInfo.findFiles(Environment.getExternalStorageDirectory(),
							new String[] { suffix }, files);
				}
				PackageManager pm = context.getPackageManager();
				for (File file : files) {
					AppInfo appInfo = new AppInfo();
					String path = file.getAbsolutePath();
					String appName = file.getName().substring(0,
							file.getName().length() - suffix.length());
					PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, 0);
					if (pkgInfo != null && pkgInfo.applicationInfo != null) {
						// 不设置路径时读不到APK自己的名称和图标
						pkgInfo.applicationInfo.sourceDir = path;
						pkgInfo.applicationInfo.publicSourceDir = path;
						appName = pm.getApplicationLabel(pkgInfo.applicationInfo).toString().trim();
						appInfo.setPackageName(pkgInfo.packageName);
						appInfo.setVersionName(pkgInfo.versionName);
						appInfo.setVersionCode(pkgInfo.versionCode);
						appInfo.setPkgInfo(pkgInfo);
					}
					appInfo.setAppName(appName);
					appInfo.setAppFile(file);
					appInfo.setSize(file.length());
					appInfo.setInstallPath(path);
					appInfo.setFileName(file.getName());
					apkList.add(appInfo);
					titleList.add(appName);
				}
				handler.sendEmptyMessage(SD_COMPLEMENT);
				LogUtils.d(TAG, "GetSdApkInfo found " + files.size());
			}
		}.start();
	}
}
