/*
 * Application object that every screen uses as its shared context. System service handles are
 * looked up on first request and cached in fields. The DbProvider is whatever initDb last stored.
 * fetchData reads the version code and the manifest meta-data values SID and UMENG_CHANNEL once.
 * Callers must run initDb before getDbProvider and fetchData before getSid, getCid or
 * getVersionCode, or they get null or 0.
 */
package cn.solratra.base;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.solratra.base.cache.CacheProvider;
import cn.solratra.base.cache.MemCacheProvider;
import cn.solratra.base.db.DbProvider;
import cn.solratra.base.util.LogUtils;

import my.base.db.PreferenceUtils;

/**
 * Application的AppContext实现类
 */
public class ApplicationAppContext extends Application implements AppContext, my.base.AppContext {
	private ConnectivityManager connectivityManager;
	private PackageManager packageManager;
	private WindowManager windowManager;
	/**
	 * Created on first use as an in-memory provider; no other implementation is chosen here.
	 */
	private CacheProvider cacheProvider;
	private DbProvider dbProvider;
	private TelephonyManager telephonyManager;
	private LocationManager locationManager;
	private NotificationManager notificationManager;
	private WifiManager wifiManager;

	/**
	 * Set after the first fetchData whether or not the lookups succeeded, so a failed lookup is
	 * never retried and its value stays 0.
	 */
	private boolean isDataFetched = false;
	private int sid = 0;
	private int cid = 0;
	private int versionCode = 0;

	/**
	 * Each call after the first returns the same MemCacheProvider, so all callers share one cache
	 * provider.
	 */
	@Override
	public CacheProvider getCacheProvider() {
		if (cacheProvider == null) {
			cacheProvider = new MemCacheProvider();
		}
		return cacheProvider;
	}

	@Override
	public ConnectivityManager getConnectivityManager() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	@Override
	public PackageManager getGlobalPackageManager() {
		if (packageManager == null) {
			packageManager = getPackageManager();
		}
		return packageManager;
	}

	/**
	 * Replaces any earlier provider without closing it.
	 */
	@Override
	public void initDb(DbProvider dbProvider) {
		this.dbProvider = dbProvider;
	}

	/**
	 * Null until initDb has been called.
	 */
	@Override
	public DbProvider getDbProvider() {
		return dbProvider;
	}

	/**
	 * Returns this application itself, which lets callers cast the result to
	 * ApplicationAppContext, as the base activity does.
	 */
	@Override
	public Context getApplicationContext() {
		return this;
	}

	@Override
	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	@Override
	public TelephonyManager getTelephonyManager() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	@Override
	public LocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	/**
	 * Only the first call does work. sid, cid and versionCode keep their previous values when the
	 * package manager, package info or meta-data is unavailable, and a NameNotFoundException is
	 * only logged.
	 */
	@Override
	public void fetchData() {
		if (!isDataFetched) {
			// fetch version code, sid and cid
			PackageManager pm = getGlobalPackageManager();
			if (pm != null) {
				PackageInfo packageInfo = null;
				try {
					// Flags 0 are enough here because only versionCode is read from the result.
					packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
				} catch (NameNotFoundException e) {
					LogUtils.e(
							"BaseLib",
							e.getMessage()
							);
				}
				if (packageInfo != null) {
					versionCode = packageInfo.versionCode;
				} else {
					LogUtils.e(
							"BaseLib",
							"packageInfo is null");
				}

				ApplicationInfo appInfo = null;
				try {
					// GET_META_DATA is required; without it appInfo.metaData comes back null and
					// sid and cid stay 0.
					appInfo = pm.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
				} catch (NameNotFoundException e) {
					LogUtils.e(
							"BaseLib",
							e.getMessage()
							);
				}
				if (appInfo != null) {
					Bundle metaData = appInfo.metaData;
					if (metaData != null) {
						// Bundle.getInt returns 0 when the key is missing or holds a non-integer
						// value, so an absent SID or UMENG_CHANNEL entry reads as 0.
						sid = metaData.getInt("SID");
						cid = metaData.getInt("UMENG_CHANNEL");

						LogUtils.i("BaseLib", "获得ID => " + "SID:" + sid
								+ " / CID:" + cid);
					} else {
						LogUtils.e("BaseLib",
								"appInfo.metaData is null"

								);
					}
				} else {
					LogUtils.e("BaseLib",
							"appInfo is null");
				}
			}

			// Set outside the package-manager check, so even a null package manager marks the data
			// as fetched.
			isDataFetched = true;
		}
	}

	@Override
	public int getSid() {
		return sid;
	}

	@Override
	public int getCid() {
		return cid;
	}

	@Override
	public int getVersionCode() {
		return versionCode;
	}

	@Override
	public WifiManager getWifiManager() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		return wifiManager;
	}

	@Override
	public WindowManager getWindowManager() {
		if (windowManager == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	@Override
	public AssetManager getAssetManager() {
		return getAssets();
	}

	/**
	 * Not cached; every call asks the system for the service again.
	 */
	@Override
	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Each call builds a new PreferenceUtils for the given file name and mode.
	 */
	@Override
	public PreferenceUtils getPreferenceUtils(String name, int mode) {
		return new PreferenceUtils(this, name, mode);
	}
}
