package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequest extends BaseRequest {

    private final String type = "report";
    private int actionId;
    private int stepIndex;
    private int subIndex;
    private int reportType;

    public ReportRequest(int actionId, int stepIndex, int subIndex, int reportType) {
        this.actionId = actionId;
        this.stepIndex = stepIndex;
        this.subIndex = subIndex;
        this.reportType = reportType;
    }

    @Override
    protected String getType() {
        return "report";
    }

    @Override
    protected JSONObject buildBody() {

        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("type", reportType);
            rootJson.put("ck", AppContextHolder.getInstance().getCk());
            String content = buildContent();
            String b64Content = encodeContent(content);
            rootJson.put("content", b64Content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootJson;
    }

    private String buildContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("wawall,").append("1.2").append(",");

        builder.append(AppContextHolder.getInstance().getWallId()).append(",");
        builder.append(actionId).append(",").append(stepIndex).append(",").append(subIndex);
        return builder.toString();
    }

    @Override
    public void handleResponse(JSONObject data) {
        if (callback != null) {
            try {
                int callback = data.getInt("callback");
                if (callback == 1) {
                    AppContextHolder.getInstance().handleReportCallback();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
