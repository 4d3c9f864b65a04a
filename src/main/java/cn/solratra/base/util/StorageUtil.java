package cn.solratra.base.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口设置工具类
 */
public class StorageUtil {

	/**
	 * 设置是否全屏
	 */
	public static void setFullScreen(Activity activity, boolean isFullScreen) {
		if (isFullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 设置无标题栏，须在setContentView之前调用
	 */
	public static void setNoTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
