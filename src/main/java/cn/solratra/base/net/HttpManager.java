/*
 * Blocking HTTP helpers that open an HttpURLConnection directly, or through the proxy
 * NetManager.detectProxy reports for the AppContext, with 30-second connect and read timeouts.
 * doGet and doPost send optional headers and return the body as one string built by
 * convertStreamToString; downloadBitmap decodes the body as an image and downloadToFile copies it
 * to a file. Blank arguments or a null context throw IllegalArgumentException before any network
 * work, while an IOException is logged and becomes a null or false result.
 */
package cn.solratra.base.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.solratra.base.AppContext;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {

	/**
	 * Returns the body, or null when the URL is malformed, the connection or read fails, or the
	 * server answers with an error status, since HttpURLConnection throws an IOException from
	 * getInputStream in that case.
	 */
	public static String doGet(String url, HashMap<String, String> headerData, AppContext appContext) {
		if (StringUtils.isBlank(url) || appContext == null)
			throw new IllegalArgumentException();
		
		Proxy proxy = NetManager.detectProxy(appContext);
		HttpURLConnection httpUrlConn = null;
		String strRes = null;
		try {
			URL realUrl = new URL(url);
			if(proxy != null)
				httpUrlConn = (HttpURLConnection) realUrl.openConnection(proxy);
			else
				httpUrlConn = (HttpURLConnection) realUrl.openConnection();
			httpUrlConn.setConnectTimeout(30*1000);
			httpUrlConn.setReadTimeout(30*1000);
			
			// Headers must be set before connect(); each entry replaces any earlier value for the
			// same key.
			if(headerData!=null && headerData.size()>0){
				Iterator<String> it = headerData.keySet().iterator();
				String key;
				while(it.hasNext()){
					key = it.next();
					httpUrlConn.setRequestProperty(key, headerData.get(key));
				}
			}
			
			httpUrlConn.connect();
			InputStream in = httpUrlConn.getInputStream();
			strRes = convertStreamToString(in);
			
			LogUtils.d("BaseLib", strRes);
			
		} catch (IOException e) {
			LogUtils.e("BaseLib", "Exception: " + e.toString());
		}finally{
			// httpUrlConn is still null if new URL or openConnection threw, so the empty catch
			// absorbs the resulting exception.
			try{
				httpUrlConn.disconnect();
			}catch (Exception e) {
			}
		}
		return strRes;
	}
	
	/**
	 * Sends reqData as a UTF-8 url-encoded form body in the map's iteration order, so {a=1, b=x y}
	 * becomes a=1&b=x+y, and returns the body or null on any IOException.
	 */
	public static String doPost(String url, HashMap<String, String> reqData, HashMap<String, String> headerData, AppContext appContext) {
		if (StringUtils.isBlank(url) || appContext == null)
			throw new IllegalArgumentException();
		
		Proxy proxy = NetManager.detectProxy(appContext);
		HttpURLConnection httpUrlConn = null;
		String strRes = null;
        ArrayList<BasicNameValuePair> bnvps = new ArrayList<BasicNameValuePair>();
        // A null reqData leaves the list empty, so an empty body is posted.
        if(reqData!=null){
				Iterator<String> it = reqData.keySet().iterator();
				String key;
				while(it.hasNext()){
					key = it.next();
					bnvps.add(new BasicNameValuePair(key, reqData.get(key)));
				}
        }
        	
		try {
			// Built inside the try because an unsupported charset name raises
			// UnsupportedEncodingException, an IOException.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(bnvps, "utf-8");
			URL realUrl = new URL(url);
			if(proxy != null)
				httpUrlConn = (HttpURLConnection) realUrl.openConnection(proxy);
			else
				httpUrlConn = (HttpURLConnection) realUrl.openConnection();
			httpUrlConn.setConnectTimeout(30*1000);
			httpUrlConn.setReadTimeout(30*1000);

			httpUrlConn.setDoOutput(true);
			// Added before the caller's headers, so a headerData entry with the exact key
			// Content-type replaces it through setRequestProperty.
			httpUrlConn.addRequestProperty("Content-type", "application/x-www-form-urlencoded;" + "charset="
                    + "utf-8");
			if(headerData!=null && headerData.size()>0){
				Iterator<String> it = headerData.keySet().iterator();
				String key;
				while(it.hasNext()){
					key = it.next();
					httpUrlConn.setRequestProperty(key, headerData.get(key));
				}
			}
			
			// The body is written only after connect, and getInputStream is called only after
			// flush, so the request is complete before the response is read.
			httpUrlConn.connect();
			OutputStream os = httpUrlConn.getOutputStream();
			formEntity.writeTo(os);
			os.flush();

			InputStream in = httpUrlConn.getInputStream();
			strRes = convertStreamToString(in);
			LogUtils.d("BaseLib", "response "+strRes);
		} catch (IOException e) {
			LogUtils.e("BaseLib", "Exception: " + e.toString());
		}finally{
			try{
				httpUrlConn.disconnect();
			}catch (Exception e) {
			}
		}
		return strRes;
	}

	/**
	 * Reads lines with the platform default charset and joins them without separators; a read
	 * error, such as a connection dropped mid-body, returns null, as doGet and doPost do for a
	 * failed request.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        	LogUtils.e("BaseLib", "Exception: " + e.toString());
        	return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            	LogUtils.e("BaseLib", "Exception: " + e.toString());
            }
        }
        return sb.toString();
	}

	/**
	 * Returns the decoded image, or null both when the request fails and when BitmapFactory cannot
	 * decode the bytes.
	 */
	public static Bitmap downloadBitmap(String url, AppContext appContext) {
		if (StringUtils.isBlank(url) || appContext == null)
			throw new IllegalArgumentException();
		
		LogUtils.d("BaseLib", url);
		Proxy proxy = NetManager.detectProxy(appContext);
		HttpURLConnection httpUrlConn = null;
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			URL realUrl = new URL(url);
			if(proxy != null)
				httpUrlConn = (HttpURLConnection) realUrl.openConnection(proxy);
			else
				httpUrlConn = (HttpURLConnection) realUrl.openConnection();
			httpUrlConn.setConnectTimeout(30*1000);
			httpUrlConn.setReadTimeout(30*1000);
			
			httpUrlConn.connect();
			in = httpUrlConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			
		} catch (IOException e) {
			LogUtils.e("BaseLib", "Exception: " + e.toString());
		}finally{
			// in is still null if the request failed before getInputStream; the close attempt is
			// then caught and logged.
			try{
				in.close();
			}catch (Exception e) {
				LogUtils.e("BaseLib", "Exception: " + e.toString());
			}
			try{
				httpUrlConn.disconnect();
			}catch (Exception e) {
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns true only after the whole body is written to path and both streams are closed; on an
	 * IOException it returns false and any bytes already written stay in the file.
	 */
	public static boolean downloadToFile(String url, String path, AppContext appContext) {
		if (StringUtils.isBlank(url) || StringUtils.isBlank(path) || appContext == null)
			throw new IllegalArgumentException();
		
		LogUtils.d("BaseLib", url);
		boolean bRet = false;
		Proxy proxy = NetManager.detectProxy(appContext);
		HttpURLConnection httpUrlConn = null;
		InputStream in = null;
		FileOutputStream fos=null;
		try {
			URL realUrl = new URL(url);
			if(proxy != null)
				httpUrlConn = (HttpURLConnection) realUrl.openConnection(proxy);
			else
				httpUrlConn = (HttpURLConnection) realUrl.openConnection();
			httpUrlConn.setConnectTimeout(30*1000);
			httpUrlConn.setReadTimeout(30*1000);
			httpUrlConn.setDoInput(true);
			
			httpUrlConn.connect();
			in = httpUrlConn.getInputStream();
			
			// createNewFile does nothing when the file exists, and FileOutputStream then truncates
			// it, so an existing file at path is overwritten.
			File f = new File(path);
			f.createNewFile(); 
			fos = new FileOutputStream(f);
			
			byte[] buf = new byte[1024];
			int len;
			// read blocks until it has at least one byte or returns -1 at end of stream; each pass
			// writes only the len bytes read, so 2500 bytes may arrive as 1024, 1024 and 452.
			while((len=in.read(buf))>0){
				fos.write(buf,0,len);
			}
			fos.close();
			in.close();
			//The file has been downloaded to path
			bRet=true;

		} catch (IOException e) {
			LogUtils.e("BaseLib", "Exception: " + e.toString());
		}finally{
			try{
				fos.close();
			}catch (Exception e) {
				LogUtils.e("BaseLib", "Exception: " + e.toString());
			}
			try{
				in.close();
			}catch (Exception e) {
				LogUtils.e("BaseLib", "Exception: " + e.toString());
			}
			try{
				httpUrlConn.disconnect();
			}catch (Exception e) {
			}
		}
		return bRet;
	}
}
