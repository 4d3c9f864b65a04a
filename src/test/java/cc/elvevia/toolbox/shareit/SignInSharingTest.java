package cc.elvevia.toolbox.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Loopers.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.renren.Sender;
import com.renren.utils.Util;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInSharingTest {

	@Before
	public void setUp() {
		OAuth.getInstance().setAccess_oauth_token(null);
		OAuth.getInstance().setAccess_oauth_token_secret(null);
		T_API.lastContent = null;
		Sender.lastSharedUrl = null;
		Util.userid = null;
	}

	/** The page the WebView shows moves on to url and finishes loading, as the sign-in site does. */
	private static void pageFinished(Activity activity, int webId, String url) {
		WebView web = (WebView) activity.findViewById(webId);
		web.loadUrl(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void tencentSignInKeepsTheTokenAndOpensThePostScreen() throws Exception {
		WebViewQQActivity signIn = Robolectric.buildActivity(WebViewQQActivity.class).setup().get();
		WebView web = (WebView) signIn.findViewById(R.id.web);
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://open.t.qq.com/cgi-bin/authorize?oauth_token=request-"));
		assertNull(shadowOf(signIn).getNextStartedActivity());

		// a refused exchange keeps no token and opens nothing
		pageFinished(signIn, R.id.web, "https://open.t.qq.com/cgi-bin/authorize?checkStatus=yes&verifycode&v=48291x");
		idleUntil(() -> "失败了。。。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertNull(TokenStore.fetch(signIn)[0]);
		assertFalse(signIn.isFinishing());

		pageFinished(signIn, R.id.web, "https://open.t.qq.com/cgi-bin/authorize?checkStatus=yes&verifycode&v=482913");
		idleUntil(() -> signIn.isFinishing());
		assertEquals(OAuthActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
		assertEquals("access-482913", TokenStore.fetch(signIn)[0]);
		assertEquals("secret-482913", TokenStore.fetch(signIn)[1]);

		// with the pair stored, the next start opens the post screen at once
		WebViewQQActivity again = Robolectric.buildActivity(WebViewQQActivity.class).setup().get();
		assertEquals(OAuthActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void postScreenPostsTheTextOrThePresetOne() throws Exception {
		OAuthActivity post = Robolectric.buildActivity(OAuthActivity.class).setup().get();
		EditText text = (EditText) post.findViewById(R.id.postContentText);
		String preset = text.getText().toString();
		assertTrue(preset.length() > 0);
		// without a token the post fails, and says so
		post.findViewById(R.id.postBtn).performClick();
		idleUntil(() -> "失败了。。。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, post.findViewById(R.id.postContentResult).getVisibility());

		OAuth.getInstance().setAccess_oauth_token("access-1");
		text.setText("hello");
		post.findViewById(R.id.postBtn).performClick();
		idleUntil(() -> "hello".equals(T_API.lastContent)
				&& post.findViewById(R.id.postContentResult).getVisibility() == View.VISIBLE);
		text.setText("");
		post.findViewById(R.id.postBtn).performClick();
		idleUntil(() -> preset.equals(T_API.lastContent));
		post.findViewById(R.id.close).performClick();
		assertTrue(post.isFinishing());
	}

	@Test
	public void renrenCodeIsExchangedAndTheShareSent() throws Exception {
		WebViewActivity share = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		pageFinished(share, R.id.webviewid, "http://graph.renren.com/oauth/login_success.html?code=");
		assertFalse(share.isFinishing());
		assertNull(Sender.lastSharedUrl);

		pageFinished(share, R.id.webviewid, "http://graph.renren.com/oauth/login_success.html?code=a1B2c3");
		idleUntil(() -> share.isFinishing());
		assertEquals("http://shareit.example", Sender.lastSharedUrl);
		assertEquals(" 发送成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		SharedPreferences saved = share.getPreferences(Context.MODE_PRIVATE);
		assertEquals("session-a1B2c3", saved.getString("sessionKey", null));
		assertEquals("user-a1B2c3", saved.getString("userId", null));
	}

	@Test
	public void aRefusedRenrenCodeShowsTheFailure() throws Exception {
		WebViewActivity share = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		pageFinished(share, R.id.webviewid, "http://graph.renren.com/oauth/login_success.html?code=x#error=access_denied");
		idleUntil(() -> "失败了。。。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(share.isFinishing());
		assertNull(Sender.lastSharedUrl);
	}
}
