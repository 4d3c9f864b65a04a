package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.ProxySelector;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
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
        // Without the permission getActiveNetworkInfo would throw.
        if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED)
            return "";
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null)
            return "";
        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        String extraInfo = networkInfo.getExtraInfo();
        if(extraInfo == null)
            return "";
        return extraInfo.toLowerCase();
    }

    /**
     * Builds a client with 30 second connect and read timeouts; the listed WAP APN names get
     * their operator's proxy, and a null or other name goes through the JVM's proxy setting or
     * connects directly.
     */
    public static HttpClient createHttpClient(String apn)
    {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setSocketBufferSize(params, 4096);
        HttpClientParams.setRedirecting(params, true);
        DefaultHttpClient client = new DefaultHttpClient(params);
        if(apn != null && (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap") || apn.equalsIgnoreCase("uniwap")))
        {
            // DEFAULT_PROXY routes every request through this host.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(wapProxyHost, proxyPort));
        }
        else
        if(apn != null && apn.equalsIgnoreCase("ctwap"))
        {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(ctwapProxyHost, proxyPort));
        }
        else
        {
            // other networks take the JVM's proxy setting, if one is set
            client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        }
        return client;
	}
}
