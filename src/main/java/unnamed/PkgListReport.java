/*
 * Builds a report request of type reportpkglist whose JSON body holds the package names from
 * DownloadPathUtils under pkgs.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkgListReport extends BaseRequest
{

    private final String reportType = "reportpkglist";

    public PkgListReport()
    {
    }

    @Override
    protected String getType()
    {
        return "reportpkglist";
    }

    @Override
    protected JSONObject buildBody()
    {
        JSONObject body = new JSONObject();
        try
        {
            // On a JSON error the body is returned without pkgs rather than failing.
            body.put("pkgs", new JSONArray(DownloadPathUtils.getPackageNames()));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return body;
    }
}
