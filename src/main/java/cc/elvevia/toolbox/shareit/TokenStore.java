package cc.elvevia.toolbox.shareit;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/**
 * 保存腾讯微博的access token和secret
 */
public class TokenStore {
	private static final String NAME = "TencentToken";
	private static final String TOKEN = "access_oauth_token";
	private static final String SECRET = "access_oauth_token_secret";

	public static void store(Context context, OAuth oAuth) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(TOKEN, oAuth.getAccess_oauth_token())
				.putString(SECRET, oAuth.getAccess_oauth_token_secret()).commit();
	}

	/**
	 * @return token在0，secret在1；没有保存过时为null
	 */
	public static String[] fetch(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return new String[] { preferences.getString(TOKEN, null), preferences.getString(SECRET, null) };
	}
}
