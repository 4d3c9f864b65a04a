package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestBuilder {

    final BaseRequest request;

    public RequestBuilder(BaseRequest request) {
        this.request = request;
    }

    public void buildRequest() {
        try {
            request.requestJson.put("protocal", "wajp");
            request.requestJson.put("version", "1.0");
            request.requestJson.put("encodename", "utf-8");
            request.requestJson.put("invoketype", 0);
            request.requestJson.put("context", new JSONObject());
            request.requestJson.put("seq", request.seq);
            request.requestJson.put("servicename", "wawall");
            request.requestJson.put("encrypt", 1);
            request.requestJson.put("action", request.getType());
            JSONObject payload = buildPayload();
            String encrypted = request.encryptParam(payload.toString());
            request.requestJson.put("param", encrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private JSONObject buildPayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("header", buildHeader());
            payload.put("body", request.buildBody());
            payload.put("ext", request.buildExt());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return payload;
    }

    private JSONObject buildHeader() {
        JSONObject header = new JSONObject();
        try {
            header.put("version", "1.0");
            header.put("guid", AppContextHolder.getInstance().getGuid());
            header.put("mac", AppContextHolder.getInstance().getMac());
            header.put("imei", AppContextHolder.getInstance().getImei());
            header.put("networktype", DeviceInfo.getNetworkType());
            header.put("resolutionx", AppContextHolder.getInstance().getResolutionX());
            header.put("resolutiony", AppContextHolder.getInstance().getResolutionY());
            header.put("densitydpi", AppContextHolder.getInstance().getDensityDpi());
            header.put("bizid", 0);
            header.put("wallid", AppContextHolder.getInstance().getWallId());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return header;
    }
}
