package cn.solratra.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用工具类：版本名，以及打开过的Activity列表（退出程序时逐个关闭）
 */
public class ApplicationUtils {
	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 添加Activity，退出程序时由finishActivities关闭
	 */
	public static void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有添加过的Activity
	 */
	public static void finishActivities() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 返回manifest中的versionName，取不到时为""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			LogUtils.e("BaseLib", e.getMessage());
			return "";
		}
	}
}
