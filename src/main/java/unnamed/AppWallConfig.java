/*
 * Carries app wall settings and persists only hurl and switches to a private preferences file.
 * load restores both and falls back to a built-in default page address when the stored hurl is
 * missing or empty.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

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

    public void save()
    {
        SharedPreferences.Editor editor = AppContextHolder.getInstance().getContext().getSharedPreferences("qqappwall", Context.MODE_PRIVATE).edit();
        // An empty hurl is not written, so any earlier stored value stays in place, and the field
        // is reset to the default in memory only.
        if(!TextUtils.isEmpty(hurl))
            editor.putString("hurl", hurl);
        else
            hurl = "http://appwall.example/appwall/s?aid=index&channel=appwallsdk";
        editor.putInt("switches", switches);
        editor.commit();
    }

    public void load()
    {
        SharedPreferences preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("qqappwall", Context.MODE_PRIVATE);
        hurl = preferences.getString("hurl", "http://appwall.example/appwall/s?aid=index&channel=appwallsdk");
        // getString returns a stored empty string unchanged, so the default has to be applied here
        // as well.
        if(TextUtils.isEmpty(hurl))
            hurl = "http://appwall.example/appwall/s?aid=index&channel=appwallsdk";
        switches = preferences.getInt("switches", 0);
    }
}
