package my.base.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 一个已安装应用或存储卡上APK的信息（应用的列表和AppUtils共用）
 */
public class AppInfo {
	private String appName;
	private String packageName;
	private File appFile;
	private long size = 0;
	private String installPath;
	private String fileName;
	private String versionName;
	private int versionCode = 0;
	private PackageInfo pkgInfo;
	private int iconID = 0;
	private Drawable icon;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public File getAppFile() {
		return appFile;
	}

	public void setAppFile(File appFile) {
		this.appFile = appFile;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getInstallPath() {
		return installPath;
	}

	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public PackageInfo getPkgInfo() {
		return pkgInfo;
	}

	public void setPkgInfo(PackageInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * 本程序资源中的图标id，0为没有
	 */
	public int getIconID() {
		return iconID;
	}
}
