// Stand-in for the Tencent Weibo SDK's OAuth client (a sign-in service, not rebuilt): hands out a
// request token, and an access token pair for a verifier of six digits, as the sign-in page shows;
// any other verifier is refused with an exception.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

public class OAuthClient {
	private static OAuthClient instance;
	private int counter = 0;

	public static OAuthClient getInstance() {
		if (instance == null) {
			instance = new OAuthClient();
		}
		return instance;
	}

	public OAuth requestToken(OAuth oAuth) throws Exception {
		oAuth.setOauth_token("request-" + (++counter));
		oAuth.setStatus(0);
		return oAuth;
	}

	public OAuth accessToken(OAuth oAuth) throws Exception {
		String verifier = oAuth.getOauth_verifier();
		if (verifier == null || verifier.length() == 0) {
			oAuth.setStatus(2);
		} else if (!verifier.matches("[0-9]{6}")) {
			throw new Exception("verifier refused");
		} else {
			oAuth.setAccess_oauth_token("access-" + verifier);
			oAuth.setAccess_oauth_token_secret("secret-" + verifier);
			oAuth.setStatus(0);
		}
		return oAuth;
	}
}
