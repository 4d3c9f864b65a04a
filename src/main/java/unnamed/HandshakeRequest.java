package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandshakeRequest extends BaseRequest {

    private final String type = "handshake";

    @Override
    protected String getType() {
        return "handshake";
    }

    @Override
    protected JSONObject buildBody() {
        JSONObject body = new JSONObject();
        List<Integer> list = new ArrayList<Integer>();

        for (int i = 0; i < 3; ++i) {
            list.add(i);
        }

        JSONArray clks = new JSONArray(list);

        try {
            body.put("cklist", clks);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

    @Override
    public void handleResponse(JSONObject data) {
        if (this.callback != null) {
            try {
                int switches = data.getInt("switches");
                int ck = data.getInt("ck");
                String hurl = data.getString("hurl");
                String stoken = data.getString("stoken");
                AppWallConfig config = new AppWallConfig();
                config.ck = ck;
                config.hurl = hurl;
                config.stoken = stoken;
                config.switches = switches;
                AppContextHolder.getInstance().setConfig(config);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AppContextHolder.getInstance().onHandshakeFinished();
    }
}
