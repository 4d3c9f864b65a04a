package cc.elvevia.toolbox.shareit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import cc.elvevia.toolbox.shareit.R;

/**
 * 保存设置；与File_sift_Activity、Zip_sift_Activity的勾选框共用默认的SharedPreferences
 */
public class SettingSave {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 未保存过的key为false
	 */
	public static boolean getBooleanValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void saveBooleanValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 过滤设置：filter_NO、filter_1、filter_2、filter_3；未保存过的key为""，各列表按最大的阈值过滤
	 */
	public static String getFilterValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveFilterValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 全屏广告触发视图的动画
	 */
	public static AnimationDrawable createAn(Context context) {
		AnimationDrawable animation = new AnimationDrawable();
		animation.addFrame(context.getResources().getDrawable(R.drawable.qq1), 300);
		animation.addFrame(context.getResources().getDrawable(R.drawable.qq2), 300);
		animation.setOneShot(false);
		return animation;
	}

	public static void playAn(AnimationDrawable animation, View view) {
		if (animation != null && view != null) {
			view.setBackgroundDrawable(animation);
			animation.start();
		}
	}

	public static int dipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
