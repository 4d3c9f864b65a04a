// Stand-in for the Tencent Weibo SDK's OAuth bean (a sign-in service, not rebuilt): the token
// fields and status the app reads and writes.
package com.tencent.weibo.beans;

public class OAuth {
	private static OAuth instance;

	private String oauth_token;
	private String oauth_verifier = "";
	private String access_oauth_token;
	private String access_oauth_token_secret;
	/** 0 ok, 1 request token refused, 2 access token refused */
	private int status = 0;

	public static OAuth getInstance() {
		if (instance == null) {
			instance = new OAuth();
		}
		return instance;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	public String getAccess_oauth_token() {
		return access_oauth_token;
	}

	public void setAccess_oauth_token(String access_oauth_token) {
		this.access_oauth_token = access_oauth_token;
	}

	public String getAccess_oauth_token_secret() {
		return access_oauth_token_secret;
	}

	public void setAccess_oauth_token_secret(String access_oauth_token_secret) {
		this.access_oauth_token_secret = access_oauth_token_secret;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
