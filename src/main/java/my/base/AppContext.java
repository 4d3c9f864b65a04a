package my.base;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.view.inputmethod.InputMethodManager;

import my.base.db.PreferenceUtils;

/**
 * 应用上下文接口：在cn.solratra.base.AppContext之上加上资源、输入法和偏好设置
 */
public interface AppContext extends cn.solratra.base.AppContext {
	public PackageManager getPackageManager();

	public AssetManager getAssetManager();

	public InputMethodManager getInputMethodManager();

	/**
	 * 名为name的SharedPreferences文件
	 */
	public PreferenceUtils getPreferenceUtils(String name, int mode);
}
