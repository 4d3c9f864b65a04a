package unnamed;

import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the wall saves the files it downloads, and the packages among them.
 */
public class DownloadPathUtils
{
    /**
     * The download folder on external storage; created when missing.
     */
    public static File getDownloadDir()
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "qqappwall/download");
        dir.mkdirs();
        return dir;
    }

    /**
     * The file for url: its last path segment, without the query, in the download folder.
     */
    public static String getSavePath(String url)
    {
        String path = url;
        int query = path.indexOf('?');
        if(query >= 0)
            path = path.substring(0, query);
        return new File(getDownloadDir(), path.substring(path.lastIndexOf('/') + 1)).getPath();
    }

    /**
     * Package names of the APK files in the download folder.
     */
    public static List<String> getPackageNames()
    {
        List<String> names = new ArrayList<String>();
        File files[] = getDownloadDir().listFiles();
        for(int i = 0; files != null && i < files.length; i++)
        {
            PackageInfo info = AppContextHolder.getInstance().getContext().getPackageManager()
                    .getPackageArchiveInfo(files[i].getPath(), 0);
            if(info != null)
                names.add(info.packageName);
        }
        return names;
    }
}
