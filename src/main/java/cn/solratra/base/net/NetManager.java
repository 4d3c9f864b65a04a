package cn.solratra.base.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.solratra.base.AppContext;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 网络类型与WAP代理
 */
public class NetManager {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_NET = 2;
	// cmwap、3gwap、uniwap，代理10.0.0.172
	public static final int TYPE_WAP = 3;
	// ctwap，代理10.0.0.200
	public static final int TYPE_CTWAP = 4;

	private static final String WAP_PROXY_HOST = "10.0.0.172";
	private static final String CTWAP_PROXY_HOST = "10.0.0.200";
	private static final int PROXY_PORT = 80;

	/**
	 * 按当前网络及其APN名返回网络类型
	 */
	public static int checkNetworkType(AppContext appContext) {
		ConnectivityManager connectivityManager = appContext.getConnectivityManager();
		NetworkInfo networkInfo = connectivityManager == null ? null
				: connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return TYPE_NONE;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		String apn = networkInfo.getExtraInfo();
		if (apn != null && (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap")
				|| apn.equalsIgnoreCase("uniwap"))) {
			return TYPE_WAP;
		}
		if (apn != null && apn.equalsIgnoreCase("ctwap")) {
			return TYPE_CTWAP;
		}
		return TYPE_NET;
	}

	/**
	 * WAP接入时返回其代理，否则返回null（直接连接）
	 */
	public static Proxy detectProxy(AppContext appContext) {
		switch (checkNetworkType(appContext)) {
		case TYPE_WAP:
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(WAP_PROXY_HOST, PROXY_PORT));
		case TYPE_CTWAP:
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(CTWAP_PROXY_HOST, PROXY_PORT));
		default:
			return null;
		}
	}
}
