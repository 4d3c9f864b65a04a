/*
 * Static helpers for an Android app. They read package details from installed apps and from apk
 * files on storage, check whether an intent has a matching activity, start an install, keep track
 * of open activities so they can all be finished, and show toasts, send SMS and hide or show the
 * soft keyboard. Most methods take an AppContext for its package manager and application context,
 * and they throw IllegalArgumentException when a required argument is null or blank. The activity
 * helpers share one static weak set: addActivityToCloseList fills it, and closeApp or exitApp
 * empty it.
 */
package my.base.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.AppContext;
import my.base.model.AppInfo;

@SuppressWarnings("rawtypes")
public class AppUtils {

	/**
	 * Reads an apk archive's ApplicationInfo without installing it and sets sourceDir and
	 * publicSourceDir to the archive path, so the returned info points at that file. It returns
	 * null when the archive cannot be parsed or has no application info.
	 */
	@SuppressWarnings("unchecked")
	public static ApplicationInfo getApkFileApplicationInfo(AppContext appContext, String path) {
		if (appContext == null || StringUtils.isBlank(path)) {
			throw new IllegalArgumentException();
		}
		PackageInfo pkgInfo = appContext.getPackageManager().getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		ApplicationInfo appInfo = null;
		if (pkgInfo != null) {
			appInfo = pkgInfo.applicationInfo;
			if (appInfo != null) {
				appInfo.sourceDir = path;
				appInfo.publicSourceDir = path;
			}
		}
		return appInfo;
	}

	/**
	 * 方法说明：获取用户安装的apk文件信息<br>
	 * 
	 * @param appContext
	 * @param path
	 * @return
	 */
	public static AppInfo getApkFileInfo(AppContext appContext, String path) {
		if (appContext == null || StringUtils.isBlank(path)) {
			throw new IllegalArgumentException();
		}
		AppInfo appInfo = null;
		File file = new File(path);
		// A file that is missing, or whose name does not end in ".apk" in any letter case, returns
		// null without any parsing.
		if (!file.exists() || !path.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
			return appInfo;
		}
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String PATH_AssetManager = "android.content.res.AssetManager";
		// Parses the apk through PackageParser, reached by reflection: the constructor takes the
		// path, and parsePackage then gets the file, the path, default display metrics and flags
		// 0. Any exception from the reflection or the parse lands in the catch at the end, which
		// logs it and returns null.
		try {
			// 这是一个Package 解释器, 是隐藏的
			// 构造函数的参数只有一个, apk文件的路径
			Class pkgParserCls = Class.forName(PATH_PackageParser);
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = path;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			// 这个是与显示有关的, 里面涉及到一些像素显示等等, 我们使用默认的情况
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(path);
			valueArgs[1] = path;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

			// A null parse result means the archive gave no package, so null is returned.
			if (pkgParserPkg == null) {
				return appInfo;
			}
			// 应用程序信息包, 这个公开的, 不过有些函数, 变量没公开
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
			if (appInfoFld.get(pkgParserPkg) == null) {
				return appInfo;
			}
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
			// A new AssetManager is pointed at the apk through addAssetPath and wrapped in a
			// Resources built with this app's own display metrics and configuration. That lets the
			// icon and label ids taken from the apk be resolved against the apk's resources and
			// not against this app's.
			Class assetMagCls = Class.forName(PATH_AssetManager);
			Object assetMag = assetMagCls.newInstance();
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = path;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Class res = Resources.class;
			Resources mRes = appContext.getApplicationContext().getResources();

			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = mRes.getDisplayMetrics().getClass();
			typeArgs[2] = mRes.getConfiguration().getClass();
			Constructor resCt = res.getConstructor(typeArgs);

			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = mRes.getDisplayMetrics();
			valueArgs[2] = mRes.getConfiguration();
			// 反射创建的Resources, 用于读取图标、名称等信息
			Resources newRes = (Resources) resCt.newInstance(valueArgs);
			appInfo = new AppInfo();

			Drawable icon = null;
			if (info != null) {
				if (info.icon != 0) {// 图片存在，则读取相关信息
					icon = newRes.getDrawable(info.icon);
					appInfo.setIcon(icon);// 加入图标信息
				}
				String packageName = info.packageName;
				appInfo.setPackageName(packageName);// 封装包名信息
				appInfo.setAppFile(file);
				appInfo.setFileName(file.getName());
				appInfo.setSize(file.length());
				appInfo.setInstallPath(path);
				if (info.labelRes != 0) {
					String name = (String) newRes.getText(info.labelRes);
					appInfo.setAppName(name);
				} else {//没有指定软件名则用包名来代替
					appInfo.setAppName(packageName);
				}
				// The version name and code come from a second, public archive read through
				// PackageManager, because the reflected package object is only used for its
				// applicationInfo field. If that read returns null, the version fields keep the
				// defaults AppInfo gives them.
				PackageManager pm = appContext.getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					appInfo.setVersionName(packageInfo.versionName);
					appInfo.setVersionCode(packageInfo.versionCode);
				}
			} else {
				appInfo = null;
			}
		} catch (Exception e) {
			LogUtils.e(AppUtils.class, e.getMessage(), e);
			appInfo = null;
		}

		return appInfo;
	}

	/**
	 * 获得应用程序图标
	 * 
	 * @param appContext
	 * @return Drawable
	 */
	public static Drawable getAppIcon(AppContext appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException();
		}
		PackageManager manager = appContext.getPackageManager();
		ApplicationInfo applicationInfo = appContext.getApplicationContext().getApplicationInfo();
		return manager.getApplicationIcon(applicationInfo);
	}

	/**
	 * 获得上下文应用程序名称
	 * 
	 * @return String
	 */
	public static String getAppName(AppContext appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException();
		}
		PackageManager manager = appContext.getPackageManager();
		ApplicationInfo appInfo;
		// If the lookup throws NameNotFoundException, the exception is swallowed and the empty
		// string is returned.
		String name = "";
		try {
			appInfo = manager.getApplicationInfo(appContext.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
			name = manager.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}

	/**
	 * 获取应用程序版本号
	 * 
	 * @param appContext
	 * @return
	 */
	public static int getAppVersionCode(AppContext appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException();
		}
		// -1 is returned when the package lookup fails.
		int versionCode = -1;
		try {
			versionCode = appContext.getPackageManager().getPackageInfo(
					appContext.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * 获取应用程序版本名称
	 * 
	 * @param appContext
	 * @return
	 */
	public static String getAppVersionName(AppContext appContext) {
		if (appContext == null) {
			throw new IllegalArgumentException();
		}
		// A failed lookup gives the empty string, while a package that declares no versionName
		// gives null.
		String versionName = "";
		try {
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	/**
	 * 检查是否有该Intent 适用的Activity
	 * 
	 * @param appContext
	 * @param intent
	 * @return
	 */
	public static boolean isIntentAvailable(AppContext appContext, Intent intent) {
		if (appContext == null) {
			throw new IllegalArgumentException();
		}
		final PackageManager pm = appContext.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity can reach. The result is true only when at least one such
		// activity is found.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * 检查是否有该action 对应的Activity
	 * 
	 * @param appContext
	 * @param action
	 * @return
	 */
	public static boolean isIntentAvailable(AppContext appContext, String action) {
		if (appContext == null) {
			throw new IllegalArgumentException();
		}
		// The action is wrapped in a bare intent with no data or type, so the match depends on the
		// action and the default category alone.
		Intent intent = new Intent(action);
		return isIntentAvailable(appContext, intent);
	}
	
	/**
	 * 是否安装包
	 * @param appContext
	 * @param packageName 包名
	 * @return
	 */
	public static boolean isPackageInstalled(AppContext appContext, String packageName) {
		// A blank package name throws IllegalArgumentException from getInstalledPackageInfo
		// instead of returning false.
		return getInstalledPackageInfo(appContext, packageName) != null;
	}

	/**
	 * 获取已安装包的信息
	 * @param appContext
	 * @param packageName 包名
	 * @return
	 */
	public static PackageInfo getInstalledPackageInfo(AppContext appContext, String packageName) {
		if (appContext == null || StringUtils.isBlank(packageName)) {
			throw new IllegalArgumentException();
		}
		final PackageManager pm = appContext.getPackageManager();
		// Scans every installed package in order and returns the first one whose name equals
		// packageName exactly; it returns null if none matches or if the list is null.
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (packageName.equals(pinfo.get(i).packageName)) {
					return pinfo.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * 安装软件包
	 * @param context 上下文
	 * @param apkFile apk文件
	 */
	public static void installPackage(Context context, File apkFile) {
		// Hands the apk to whichever activity views the package-archive MIME type. No intent flags
		// are set, so the installer is launched from the context passed in.
		Intent promptInstall = new Intent(Intent.ACTION_VIEW);
		promptInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(promptInstall);
	}

	/**
	 * 当前应用所属窗口列表; held weakly, so a window finished the usual way is not kept
	 */
	private static Set<Activity> appActivitySet = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	/**
	 * 添加窗口到到窗口列表
	 * 
	 * @param activity
	 */
	public static void addActivityToCloseList(Activity activity) {
		// Because this is a set, adding the same activity twice keeps a single entry.
		appActivitySet.add(activity);
	}

	public static void closeApp() {
		// Each tracked activity is asked to finish. The set is then emptied, so a later call does
		// not finish the same activities again.
		for (Activity activity : appActivitySet) {
			if (activity != null) {
				activity.finish();
			}
		}
		appActivitySet.clear();
	}

	public static void exitApp() {
		// The tracked activities are finished first, then the process ends with status 0; no code
		// after System.exit runs.
		closeApp();
		System.exit(0);
	}

	/**
	 * 获取已经安装的App列表<br>
	 * 
	 * @param appContext 应用上下文
	 * @param withSysPkg 获取信息是否包含系统信息
	 * @return List<AppInfo>
	 */
	public static List<AppInfo> getInstalledApps(AppContext appContext, boolean withSysPkg) {

		if (appContext == null) {
			throw new IllegalArgumentException("appContext must not be null");
		}
		Context context = appContext.getApplicationContext();
		PackageManager pkgMan = context.getPackageManager();
		List<PackageInfo> packageInfoList = pkgMan.getInstalledPackages(0);
		List<AppInfo> appList = new LinkedList<AppInfo>();
		for (PackageInfo packageInfo : packageInfoList) {
			// FLAG_SYSTEM marks an app installed with the system image. These apps are skipped
			// only when withSysPkg is false and are otherwise listed like any other app.
			if (!withSysPkg && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				// 跳过系统应用
			} else {
				AppInfo appInfo = new AppInfo();
				appInfo.setAppName(packageInfo.applicationInfo.loadLabel(pkgMan).toString());
				appInfo.setPackageName(packageInfo.packageName);
				String sourceDir = packageInfo.applicationInfo.sourceDir;

				// sourceDir is split at its last slash: "/data/app/x/base.apk" gives the install
				// path "/data/app/x/" (trailing slash kept) and the file name "base.apk". With no
				// slash, only the file name is set.
				int index = sourceDir.lastIndexOf("/");
				if (index >= 0) {
					appInfo.setInstallPath(sourceDir.substring(0, index + 1));
					appInfo.setFileName(sourceDir.substring(index + 1));
				} else {
					appInfo.setFileName(sourceDir);
				}
				File file = new File(sourceDir);
				// The file and its size are filled in only when the apk is visible on disk;
				// otherwise those fields keep AppInfo's defaults.
				if (file.exists()) {
					appInfo.setAppFile(file);
					appInfo.setSize(file.length());
				}
				appInfo.setVersionName(packageInfo.versionName);
				appInfo.setVersionCode(packageInfo.versionCode);
				// The label and icon are loaded for every listed app, and the icons stay in the
				// returned list.
				appInfo.setIcon(packageInfo.applicationInfo.loadIcon(pkgMan));

				appList.add(appInfo);
			}
		}
		return appList;
	}

	/**
	 * The four toast helpers differ only in duration and in whether they take a resource id or
	 * text. Each throws on a null context and logs, without rethrowing, any exception raised while
	 * making or showing the toast, such as one from a bad resource id.
	 */
	public static void showLongToast(Context context, int resId) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		try {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			LogUtils.e("BaseLib", e);
		}
	}

	public static void showShortToast(Context context, int res) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		try {
			Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			LogUtils.e("BaseLib", e);
		}
	}

	public static void showLongToast(Context context, String text) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		try {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			LogUtils.e("BaseLib", e);
		}

	}

	public static void showShortToast(Context context, String text) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			LogUtils.e("BaseLib", e);
		}
	}

	public static void sendSMS(Context context, String number, String content) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		SmsManager smsManager = SmsManager.getDefault();
		// The sent-status PendingIntent wraps an empty broadcast Intent, so it targets no
		// receiver. The null service-center address uses the default, and the null delivery intent
		// asks for no delivery report.
		PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		smsManager.sendTextMessage(number, null, content, sendIntent, null);
	}

	public static void hideIME(AppContext appContext, Activity context) {
		if (appContext == null || context == null) {
			throw new IllegalArgumentException();
		}
		// getCurrentFocus returns null when no view in the activity has focus. The resulting
		// NullPointerException is caught and logged, so the call then does nothing.
		try {
			appContext.getInputMethodManager().hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException npe) {
			LogUtils.e(AppUtils.class, npe.getMessage(), npe);
		}
	}

	public static void showIME(AppContext appContext, Activity context) {
		if (appContext == null || context == null) {
			throw new IllegalArgumentException();
		}
		try {
			// SHOW_IMPLICIT asks for the keyboard for the focused view as an implicit request, not
			// one the user made directly. A NullPointerException here is logged, not thrown.
			appContext.getInputMethodManager().showSoftInput(context.getCurrentFocus(),
					InputMethodManager.SHOW_IMPLICIT);
		} catch (NullPointerException npe) {
			LogUtils.e(AppUtils.class, npe.getMessage(), npe);
		}
	}
}
