package unnamed;

import android.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One request of the wall's JSON protocol: RequestBuilder builds it with the TEA-encrypted
 * payload, an HttpTask posts it to the wall server, and ResponseParser hands the decrypted body
 * to handleResponse.
 */
public abstract class BaseRequest
{
    /** the wall server's protocol address */
    public static final String SERVER_URL = "http://appwall.example/appwall/wajp";
    /** the protocol's TEA key, shared with the server */
    public static final byte KEY[] = "wawall-protocol!".getBytes();

    /**
     * Told that a request has been answered and handled.
     */
    public interface Callback
    {
        void onResponse(BaseRequest request);
    }

    protected JSONObject requestJson = new JSONObject();
    protected long seq = System.currentTimeMillis();
    protected Callback callback;

    protected abstract String getType();

    protected abstract JSONObject buildBody();

    protected JSONObject buildExt()
    {
        return new JSONObject();
    }

    /**
     * The answer's body; requests with nothing to take from it keep this.
     */
    public void handleResponse(JSONObject body)
    {
    }

    /**
     * Return code 0 in the answer's header means the request was taken.
     */
    protected boolean checkHeader(JSONObject header)
    {
        return header.optInt("ret", -1) == 0;
    }

    protected String encryptParam(String param)
    {
        return new TeaCipher(KEY).encryptToHex(param.getBytes());
    }

    protected String decryptResult(String result)
    {
        return new String(new TeaCipher(KEY).decrypt(HexUtil.fromHex(result)));
    }

    protected String encodeContent(String content)
    {
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Builds this request and posts it on a thread of its own; callback, if any, is told after
     * the answer is handled.
     */
    public void send(Callback callback)
    {
        this.callback = callback;
        new RequestBuilder(this).buildRequest();
        HttpTask task = new HttpTask() {
            @Override
            protected void handleResponse(HttpResponse response)
            {
                try
                {
                    new ResponseParser(BaseRequest.this).parseResponse(EntityUtils.toString(response.getEntity(), "UTF-8"));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                if(BaseRequest.this.callback != null)
                    BaseRequest.this.callback.onResponse(BaseRequest.this);
            }

            @Override
            protected void onFailure()
            {
            }
        };
        task.setRequest(SERVER_URL, requestJson.toString().getBytes());
        task.addHeader("Content-Type", "application/json");
        new Thread(task).start();
    }
}
