package my.base.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个SharedPreferences文件的读写
 */
public class PreferenceUtils {
	private SharedPreferences preferences;

	public PreferenceUtils(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	/**
	 * 保存一个整数值
	 */
	public void commit(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
