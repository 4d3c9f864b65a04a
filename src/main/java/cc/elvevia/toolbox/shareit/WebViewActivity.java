/*
 * Signs the user in through an OAuth authorize page in a WebView, then shares a fixed link. When a
 * loaded page's URL holds "code=", the text after it goes into Util.code and a worker thread runs
 * onCreate2. onCreate2 calls HttpPost.getAccessToken, reads the session key and user id from Util,
 * and saves both to this activity's preferences. If a user id is set, it sends the share through
 * Sender. A toast reports success or failure on the UI thread.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renren.Sender;
import com.renren.utils.HttpPost;
import com.renren.utils.Util;

public class WebViewActivity extends Activity {

	WebView webview;
	String url1 ="";
	public static final  String TAG="ShareIt";
	String code;

	HttpPost httpPost;
	private String sessionKey;
	private String userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		Log.e("5q", "WebViewActivity    onCreate");

		 webview = (WebView) findViewById(R.id.webviewid);
		
	

		 
		 
		 final WebSettings webSettings = webview.getSettings();
		 

	        webSettings.setJavaScriptEnabled(true);
	        //支持缩放
	        webSettings.setBuiltInZoomControls(true);
	        //缓存模式
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		 	
		 
		 	webview.setWebViewClient(new WebViewClient() {
		 		
				// Keeping every link inside this WebView lets onPageFinished see the redirect that
				// carries the code.
				@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	            }
		 		
				public void onPageFinished(WebView view, String url) {
					url1 = webview.getUrl();
					if (url1 != null) {
						Log.i(TAG, "webview.getUrl() = " + url1);
						if (url1.contains("code=")) {
							// Everything after the marker is taken, so
							// "login_success.html?code=abc" gives "abc", and a trailing "&x=1"
							// would stay in the code.
							code = url1.substring(
									url1.indexOf("code=") + 5, url1.length());

							Log.i(TAG, "code = " + code);
							Util.code = code;

							// A URL ending in "code=" gives an empty code and starts no thread.
							if (!"".equals(Util.code)) {
								new Thread() {
									@Override
									public void run() {
										onCreate2();
									}
								}.start();
							}
						}

					}

					super.onPageFinished(view, url);
				}

			});
		 	// 装载需要的URL
		 	 webview.loadUrl("https://graph.renren.com/oauth/authorize?client_id=YOUR_RENREN_CLIENT_ID&response_type=code&display=touch&redirect_uri=http://graph.renren.com/oauth/login_success.html");
	}
	
	/**
	 * Runs on the thread that onPageFinished starts, since the token request and the send go over
	 * the network; the toasts and finish run on the UI thread.
	 */
	protected  void onCreate2(){
		httpPost = new HttpPost();
		
		httpPost.getAccessToken();

		sessionKey = Util.SESSION_KEY;
		userId = Util.userid;
		
		Log.e("5q", "GetAccessTokenAndSessionKey    onCreate");

		
		// These preferences are private to this activity, and the stored values may be null if
		// Util had none.
		SharedPreferences settings = getPreferences(MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString("sessionKey", sessionKey); 
		editor.putString("userId", userId); 
		editor.commit();
		
		
		// The branch depends only on Util.userid being set after the token call.
		if(Util.userid!=null){
			
			
			 Sender s = new Sender();
			s.setShare_url("http://shareit.example");
			s.send();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WebViewActivity.this, " 发送成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WebViewActivity.this, "失败了。。。", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

}
