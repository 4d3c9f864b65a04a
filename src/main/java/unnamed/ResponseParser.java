package unnamed;

import org.json.JSONObject;

final class ResponseParser {

    final BaseRequest request;

    ResponseParser(BaseRequest request) {
        this.request = request;
    }

    public void parseResponse(String content) {
        try {
            JSONObject jsonRoot = new JSONObject(content);

            int encrypt = jsonRoot.getInt("encrypt");
            request.seq = jsonRoot.getLong("seq");

            JSONObject resultJson = null;

            if (encrypt == 0) {
                resultJson = jsonRoot.getJSONObject("result");
            } else {
                String result = jsonRoot.getString("result");
                String decrypted = this.request.decryptResult(result);
                resultJson = new JSONObject(decrypted);
            }

            JSONObject header = resultJson.getJSONObject("header");
            if (this.request.checkHeader(header)) {
                JSONObject body = resultJson.getJSONObject("body");
                this.request.handleResponse(body);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
