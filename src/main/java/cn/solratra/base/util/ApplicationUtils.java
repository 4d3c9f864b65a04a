package cn.solratra.base.util;

import android.app.Activity;

import my.base.AppContext;
import my.base.util.AppUtils;

/**
 * 应用工具类：版本名，以及退出程序时要关闭的Activity（由my.base的AppUtils保管）
 */
public class ApplicationUtils {

	/**
	 * 添加Activity，退出程序时由AppUtils.closeApp关闭
	 */
	public static void addActivity(Activity activity) {
		AppUtils.addActivityToCloseList(activity);
	}

	/**
	 * 返回manifest中的versionName，取不到时为""
	 */
	public static String getVersionName(AppContext appContext) {
		return AppUtils.getAppVersionName(appContext);
	}
}
