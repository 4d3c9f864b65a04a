// Stand-in for the Renren SDK's token exchange (a sign-in service, not rebuilt): a non-empty code
// gives a session key and user id, an empty one gives none.
package com.renren.utils;

public class HttpPost {
	public void getAccessToken() {
		if (Util.code == null || Util.code.length() == 0) {
			Util.SESSION_KEY = null;
			Util.userid = null;
		} else {
			Util.SESSION_KEY = "session-" + Util.code;
			Util.userid = "user-" + Util.code;
		}
	}
}
