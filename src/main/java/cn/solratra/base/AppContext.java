package cn.solratra.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.solratra.base.cache.CacheProvider;
import cn.solratra.base.db.DbProvider;

/**
 * 应用上下文接口：系统服务、缓存、数据库以及SID/CID/版本号
 */
public interface AppContext {
	public CacheProvider getCacheProvider();

	public ConnectivityManager getConnectivityManager();

	public PackageManager getGlobalPackageManager();

	public void initDb(DbProvider dbProvider);

	public DbProvider getDbProvider();

	public Context getApplicationContext();

	public NotificationManager getNotificationManager();

	public TelephonyManager getTelephonyManager();

	public LocationManager getLocationManager();

	/**
	 * 读取版本号、SID和CID
	 */
	public void fetchData();

	public int getSid();

	public int getCid();

	public int getVersionCode();

	public WifiManager getWifiManager();

	public WindowManager getWindowManager();
}
