package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.UUID;

/**
 * The wall's state in this process: the host's context, the saved config, device data and the
 * entry view that the handshake's switches show or hide.
 */
public class AppContextHolder
{
    private static AppContextHolder instance;

    private Context context;
    AppWallConfig config = new AppWallConfig();
    /** the view that opens the wall */
    View entryView;
    /** 0 while the entry view may be shown */
    int viewState = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AppContextHolder getInstance()
    {
        if(instance == null)
            instance = new AppContextHolder();
        return instance;
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * Takes the host's entry view, loads the saved config and shakes hands with the server.
     */
    public void setEntryView(View view)
    {
        context = view.getContext().getApplicationContext();
        entryView = view;
        viewState = 0;
        config.load();
        new HandshakeRequest().send(new BaseRequest.Callback() {
            @Override
            public void onResponse(BaseRequest request)
            {
            }
        });
    }

    public AppWallConfig getConfig()
    {
        return config;
    }

    public void setConfig(AppWallConfig config)
    {
        this.config = config;
        config.save();
    }

    /**
     * The switches of the new config decide, on the main thread, whether the entry view shows.
     */
    public void onHandshakeFinished()
    {
        handler.post(new ViewUpdater(this));
    }

    /**
     * The server asked for the package list.
     */
    public void handleReportCallback()
    {
        new PkgListReport().send(null);
    }

    /**
     * The entry view was tapped: the tap is reported.
     */
    public void reportClick()
    {
        new ReportRequest(1, 0, 0, 1).send(new BaseRequest.Callback() {
            @Override
            public void onResponse(BaseRequest request)
            {
            }
        });
    }

    /**
     * Forgets the entry view; the config stays saved.
     */
    public void destroy()
    {
        entryView = null;
        viewState = 1;
    }

    /**
     * An id for this install, made once and kept in the wall's preferences.
     */
    public String getGuid()
    {
        SharedPreferences preferences = context.getSharedPreferences("qqappwall", Context.MODE_PRIVATE);
        String guid = preferences.getString("guid", null);
        if(guid == null)
        {
            guid = UUID.randomUUID().toString();
            preferences.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    public String getMac()
    {
        try
        {
            String mac = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        }
        catch(RuntimeException exception)
        {
            return "";
        }
    }

    public String getImei()
    {
        try
        {
            String imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        }
        catch(RuntimeException exception)
        {
            return "";
        }
    }

    private DisplayMetrics metrics()
    {
        return context.getResources().getDisplayMetrics();
    }

    public int getResolutionX()
    {
        return metrics().widthPixels;
    }

    public int getResolutionY()
    {
        return metrics().heightPixels;
    }

    public int getDensityDpi()
    {
        return metrics().densityDpi;
    }

    /**
     * The wall is told apart by the package of the app that hosts it.
     */
    public String getWallId()
    {
        return context.getPackageName();
    }

    public int getCk()
    {
        return config.ck;
    }
}
