package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.ProxySelector;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class NetUtil
{

    private static String wapProxyHost = "10.0.0.172";
    private static int proxyPort = 80;
    private static String ctwapProxyHost = "10.0.0.200";

    public NetUtil()
    {
    }

    /**
     * Returns "wifi", the lower-cased extra info of the active network (for mobile usually the APN
     * name), or "" when the permission is missing or nothing is known.
     */
    public static String getNetworkType(Context context)
    {
        // -1 is PackageManager.PERMISSION_DENIED; without the permission getActiveNetworkInfo
        // would throw.
        if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == -1)
            return "";
        ConnectivityManager connectivitymanager;
        NetworkInfo networkinfo;
        connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        networkinfo = connectivitymanager.getActiveNetworkInfo();
        if(networkinfo == null)
            return "";
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        if(networkinfo.getType() == 1)
            return "wifi";
        String s = networkinfo.getExtraInfo();
        if(s == null)
            return "";
        return s.toLowerCase();
    }

    /**
     * Builds a client with 30 second connect and read timeouts; the listed WAP APN names get
     * their operator's proxy, and a null or other name goes through the JVM's proxy setting or
     * connects directly.
     */
    public static HttpClient createHttpClient(String apn)
    {
        BasicHttpParams basichttpparams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basichttpparams, 30000);
        HttpConnectionParams.setSoTimeout(basichttpparams, 30000);
        HttpConnectionParams.setSocketBufferSize(basichttpparams, 4096);
        HttpClientParams.setRedirecting(basichttpparams, true);
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
        if(apn != null && (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap") || apn.equalsIgnoreCase("uniwap")))
        {
            HttpHost httphost1 = new HttpHost(wapProxyHost, proxyPort);
            // "http.route.default-proxy" is ConnRoutePNames.DEFAULT_PROXY, which routes every
            // request through this host.
            defaulthttpclient.getParams().setParameter("http.route.default-proxy", httphost1);
        }
        else
        if(apn != null && apn.equalsIgnoreCase("ctwap"))
        {
            HttpHost httphost = new HttpHost(ctwapProxyHost, proxyPort);
            defaulthttpclient.getParams().setParameter("http.route.default-proxy", httphost);
        }
        else
        {
            // other networks take the JVM's proxy setting, if one is set
            defaulthttpclient.setRoutePlanner(new ProxySelectorRoutePlanner(defaulthttpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        }
        return defaulthttpclient;
	}
}
