package unnamed;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.BasicHttpContext;

/**
 * One HTTP request per run; subclasses consume a successful response or handle a failure.
 */
public abstract class HttpTask
    implements java.lang.Runnable
{

    private String url;
    private byte body[];
    private Map headers;
    protected DownloadListener2 listener;
    private boolean cancelled;

    /**
     * A non-empty body makes run send a POST, while a null or empty one sends a GET.
     */
    public void setRequest(String s, byte abyte0[])
    {
        url = s;
        body = abyte0;
    }

    /**
     * Headers with a null or empty name are dropped; a repeated name replaces the earlier value.
     */
    public void addHeader(String s, String s1)
    {
        if(s != null && s.length() > 0)
            headers.put(s, s1);
    }

    protected void onStart()
    {
    }

    protected abstract void handleResponse(HttpResponse httpresponse);

    protected abstract void onFailure();

    /**
     * Cancellation is checked only before the request and after the response arrives, so an
     * in-flight request is not aborted.
     */
    public void run()
    {
        if(isCancelled())
            return;
        onStart();
        if(listener != null)
            listener.onDownloadStart(url);
        String s = NetUtil.getNetworkType(AppContextHolder.getInstance().getContext());
        HttpClient httpclient = null;
        try
        {
            // The client is chosen from the current network so WAP APNs go through their proxy.
            httpclient = NetUtil.createHttpClient(s);
            URI uri = new URI(url);
            BasicHttpContext basichttpcontext = new BasicHttpContext();
            HttpUriRequest httpurirequest;
            if(body != null && body.length > 0)
            {
                HttpPost httppost = new HttpPost();
                ByteArrayEntity bytearrayentity = new ByteArrayEntity(body);
                httppost.setEntity(bytearrayentity);
                httpurirequest = httppost;
            } else
            {
                HttpGet httpget = new HttpGet();
                httpurirequest = httpget;
            }
            ((HttpRequestBase)httpurirequest).setURI(uri);
            for(String key : (Set<String>)headers.keySet())
                httpurirequest.addHeader(key, (String)headers.get(key));
            HttpResponse httpresponse = httpclient.execute(httpurirequest, basichttpcontext);
            // A task cancelled during execute gets neither handleResponse nor onFailure.
            if(isCancelled())
                return;
            int i = httpresponse.getStatusLine().getStatusCode();
            // Statuses other than 200 and 206 are failures.
            if(i != 200 && i != 206)
            {
                onFailure();
                return;
            }
            Header header = null;
            Header aheader[] = httpresponse.getHeaders("Content-Type");
            if(aheader != null)
            {
                for(int j = 0; j < aheader.length; j++)
                {
                    if(aheader[j].getName().equalsIgnoreCase("Content-Type"))
                    {
                        header = aheader[j];
                        break;
                    }
                }
            }
            // A text response received over wifi is not handed on
            if(header != null && "wifi".equals(s) && header.getValue().startsWith("text"))
                return;
            // Exceptions thrown by handleResponse also lead to onFailure.
            handleResponse(httpresponse);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            onFailure();
        }
        finally
        {
            // Each run builds its own client, so its connections are always released here.
            if(httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
    }

    public void setListener(DownloadListener2 downloadListener2)
    {
        listener = downloadListener2;
    }

    protected String getUrl()
    {
        return url;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean flag)
    {
        cancelled = flag;
    }

    public HttpTask()
    {
        super();
        url = "";
        body = null;
        headers = new HashMap();
        cancelled = false;
    }
}
