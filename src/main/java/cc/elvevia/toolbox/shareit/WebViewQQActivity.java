/*
 * Gets an OAuth access token through a web sign-in and then opens OAuthActivity. initToken first
 * tries the token pair saved by TokenStore. If no pair is saved, a worker thread requests a
 * request token and the UI thread loads the authorize page with WebClentCustoms as its client.
 * That client watches each finished page for "verifycode&v=", takes the verifier, exchanges it off
 * the UI thread through getToken, and moves on once a token exists. The shared oAuth object is
 * changed from both the worker threads and the UI thread. Status 1 marks a failed request-token
 * step and status 2 a failed exchange.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewQQActivity extends Activity {
	WebView webview;
	String url1 = "";
	public static final String TAG = "ShareIt";
	OAuth oAuth;
	String oauth_verifier;
	/**
	 * This is static, so every instance shares one client, and it is reassigned both in onCreate
	 * and on the request thread.
	 */
	public static OAuthClient auth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webqqview);
		webview = (WebView) findViewById(R.id.web);
		oAuth = OAuth.getInstance();
		auth = OAuthClient.getInstance();

		
		 initToken();

	}

	/**
	 * Returns the first run of six digits anywhere in html, so "pin 1234567" gives "123456", and
	 * returns an empty string when there is no match.
	 */
	public String getPin(String html) {
		Log.e("as", "html " + "  " + html);
		String ret = "";
		String regEx = "[0-9]{6}";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(html);
		boolean result = m.find();
		if (result) {
			ret += m.group(0);
		}
		return ret;
	}

	/**
	 * This runs on a worker thread, and oAuth is replaced by whatever accessToken returns.
	 */
	public void getToken(String oauth_verifier) {
		oAuth.setOauth_verifier(oauth_verifier);
		// A request that throws counts as refused (status 2), so no token is stored.
		try {
			oAuth = auth.accessToken(oAuth);
		} catch (Exception e1) {
			e1.printStackTrace();
			oAuth.setStatus(2);
		}
		
		if (oAuth.getStatus() != 2) {
			// Stored tokens let the next initToken skip the web sign-in entirely.
			TokenStore.store(this, oAuth);

		}
	}

	private void initToken() {
		String access_oauth_token;
		String access_oauth_token_secret;
		// Index 0 is the access token and index 1 the secret, and both must be non-null to skip
		// the sign-in.
		String[] oauth_token_array = TokenStore.fetch(this);
		access_oauth_token = oauth_token_array[0];
		access_oauth_token_secret = oauth_token_array[1];
		Log.e("oauth_token", "   " + (access_oauth_token != null));
		Log.e("oauth_token_secret", "    " + (access_oauth_token_secret != null));
		if (access_oauth_token != null && access_oauth_token_secret != null) {
			// Setting oauth_token to the access token matches the state that the verifier path
			// leaves after an exchange.
			oAuth.setOauth_token(access_oauth_token);
			oAuth.setAccess_oauth_token(access_oauth_token);
			oAuth.setAccess_oauth_token_secret(access_oauth_token_secret);
			Intent intent = new Intent(WebViewQQActivity.this,
					OAuthActivity.class);
			startActivity(intent);
			finish();
		} else {
			// requestToken goes over the network, so it runs on its own thread; a request that
			// throws counts as refused (status 1), and the page is loaded on the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						auth = OAuthClient.getInstance();
						oAuth = auth.requestToken(oAuth);
					} catch (Exception e) {
						e.printStackTrace();
						oAuth.setStatus(1);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A status of 1 loads no page; the user is told the sign-in failed.
							if (oAuth.getStatus() != 1) {
								String oauth_token = oAuth.getOauth_token();
								String url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token="
										+ oauth_token;
								final WebSettings webSettings = webview.getSettings();
								webSettings.setJavaScriptEnabled(true);
								// 支持缩放
								webSettings.setBuiltInZoomControls(true);
								// 缓存模式
								webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

								webview.loadUrl(url);

								webview.requestFocus();
								WebViewClient wvc = new WebClentCustoms();
								webview.setWebViewClient(wvc);

							} else {
								Toast.makeText(WebViewQQActivity.this, "失败了。。。", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();

		}
	}

	class JavaScriptInterface {
		public void getHTML(String html) {
			String pin = getPin(html);
			Log.e("as", "pin      x         " + pin);
		}
	}

	class WebClentCustoms extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The WebView's current URL is checked rather than the callback's url, and both are
			// logged.
			url1 = webview.getUrl();

			Log.e(TAG, "url" + "   " + url);
			Log.e(TAG, "url 1" + "   " + url1);
			if (url1 != null) {
				Log.i(TAG, "webview.getUrl() = " + url1);
				if (url1.contains("verifycode&v=")) {
					// The offset 13 is the length of "verifycode&v=", so a URL ending
					// "verifycode&v=654321" gives "654321".
					oauth_verifier = url1.substring(
							url1.indexOf("verifycode&v=") + 13, url1.length());
					Log.e(TAG, "oauth_verifier = " + oauth_verifier);

					oAuth.setOauth_verifier(oauth_verifier);

					// An empty verifier, from a URL ending in the marker, skips the exchange. The
					// exchange goes over the network, so it runs on its own thread; the post screen
					// opens only once a token is there, otherwise the failure is shown.
					if (!"".equals(oAuth.getOauth_verifier())) {
						final String verifier = oAuth.getOauth_verifier();
						new Thread() {
							@Override
							public void run() {
								getToken(verifier);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (oAuth.getStatus() == 2) {
											Toast.makeText(WebViewQQActivity.this, "失败了。。。", Toast.LENGTH_SHORT).show();
											return;
										}
										// The shared oAuth now carries the access token as its
										// oauth_token, the same state that initToken sets from
										// stored tokens.
										oAuth.setOauth_token(oAuth.getAccess_oauth_token());
										Log.e(TAG, "access token          "
												+ (oAuth.getAccess_oauth_token() != null));
										Log.e(TAG, "access token secret   "
												+ (oAuth.getAccess_oauth_token_secret() != null));
										Intent intent = new Intent(WebViewQQActivity.this,
												OAuthActivity.class);
										startActivity(intent);
										finish();
									}
								});
							}
						}.start();
					}

				}

			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted" + " url = " + url);
		}

	}

}
