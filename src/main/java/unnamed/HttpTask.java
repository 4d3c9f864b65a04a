/*
 * Runs one HTTP request as a Runnable and hands a successful response to a subclass. Callers set
 * the URL, an optional body and headers, and then run it. A non-empty body is sent as a POST and
 * anything else as a GET, through a client chosen for the current network type. Status 200 or 206
 * reaches handleResponse, while other statuses and exceptions go to onFailure. The client's
 * connections are shut down afterwards, and a cancel seen at either check returns without calling
 * either hook.
 */
package unnamed;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.BasicHttpContext;

public abstract class HttpTask
    implements Runnable
{

    private String url;
    private byte body[];
    private Map<String, String> headers;
    protected DownloadListener2 listener;
    private boolean cancelled;

    public void setRequest(String url, byte body[])
    {
        this.url = url;
        this.body = body;
    }

    public void addHeader(String name, String value)
    {
        // Null or empty names are ignored, and because headers live in a map, a repeated name
        // replaces the earlier value.
        if(name != null && name.length() > 0)
            headers.put(name, value);
    }

    protected void onStart()
    {
    }

    /**
     * Called only for a 200 or 206 response that passed the wifi text check. The client is shut
     * down once this returns, so the response must be consumed inside it.
     */
    protected abstract void handleResponse(HttpResponse response);

    protected abstract void onFailure();

    public void run()
    {
        if(isCancelled())
            return;
        onStart();
        if(listener != null)
            listener.onDownloadStart(url);
        // An empty type, from a missing permission or no active network, yields a client that
        // follows the JVM proxy setting.
        String networkType = NetUtil.getNetworkType(AppContextHolder.getInstance().getContext());
        HttpClient client = null;
        try
        {
            client = NetUtil.createHttpClient(networkType);
            URI uri = new URI(url);
            BasicHttpContext context = new BasicHttpContext();
            HttpRequestBase request;
            if(body != null && body.length > 0)
            {
                HttpPost post = new HttpPost();
                post.setEntity(new ByteArrayEntity(body));
                request = post;
            } else
            {
                request = new HttpGet();
            }
            request.setURI(uri);
            for(String key : headers.keySet())
                request.addHeader(key, headers.get(key));
            HttpResponse response = client.execute(request, context);
            // A cancel that arrives while execute is blocked takes effect here and discards the
            // response without a failure call.
            if(isCancelled())
                return;
            int status = response.getStatusLine().getStatusCode();
            // Statuses other than 200 and 206 are failures.
            if(status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT)
            {
                onFailure();
                return;
            }
            Header contentType = null;
            Header contentTypes[] = response.getHeaders("Content-Type");
            // The first header actually named Content-Type is used; with none, the wifi text check
            // below does not apply.
            if(contentTypes != null)
            {
                for(int j = 0; j < contentTypes.length; j++)
                {
                    if(contentTypes[j].getName().equalsIgnoreCase("Content-Type"))
                    {
                        contentType = contentTypes[j];
                        break;
                    }
                }
            }
            // A text response received over wifi is not handed on
            if(contentType != null && "wifi".equals(networkType) && contentType.getValue().startsWith("text"))
                return;
            handleResponse(response);
        }
        catch(Exception e)
        {
            // A malformed URL, a network error or an exception thrown by handleResponse all end in
            // onFailure.
            e.printStackTrace();
            onFailure();
        }
        finally
        {
            if(client != null)
                client.getConnectionManager().shutdown();
        }
    }

    public void setListener(DownloadListener2 listener)
    {
        this.listener = listener;
    }

    protected String getUrl()
    {
        return url;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    /**
     * headers must exist before addHeader or run uses it, and url starts empty rather than null.
     */
    public HttpTask()
    {
        url = "";
        body = null;
        headers = new HashMap<String, String>();
        cancelled = false;
    }
}
