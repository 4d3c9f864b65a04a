package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Wall settings persisted in the "qqappwall" preferences file.
 */
public class AppWallConfig
{

    public int mode;
    public String name;
    public String hurl;
    public int switches;
    public int ck;
    public String stoken;

    public AppWallConfig()
    {
    }

    /**
     * An empty hurl is not stored; the field is reset to the default URL instead, and any
     * previously stored value stays.
     */
    public void save()
    {
        android.content.SharedPreferences sharedpreferences = AppContextHolder.getInstance().getContext().getSharedPreferences("qqappwall", 0);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        if(!TextUtils.isEmpty(hurl))
            editor.putString("hurl", hurl);
        else
            hurl = "http://appwall.example/appwall/s?aid=index&channel=appwallsdk";
        editor.putInt("switches", switches);
        // commit writes synchronously, so avoid calling this on the main thread.
        editor.commit();
    }

    public void load()
    {
        SharedPreferences sharedpreferences = AppContextHolder.getInstance().getContext().getSharedPreferences("qqappwall", 0);
        // The default covers a missing key; the next check also covers a stored empty string.
        hurl = sharedpreferences.getString("hurl", (new StringBuilder("http://appwall.example/appwall/s?aid=index&channel=")).append("appwallsdk").toString());
        if(TextUtils.isEmpty(hurl))
            hurl = (new StringBuilder("http://appwall.example/appwall/s?aid=index&channel=")).append("appwallsdk").toString();
        // switches defaults to 0 when never saved.
        switches = sharedpreferences.getInt("switches", 0);
    }
}
