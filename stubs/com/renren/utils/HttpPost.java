// Stand-in for the Renren SDK's token exchange (a sign-in service, not rebuilt): a code of
// letters and digits, as the sign-in page hands out, gives a session key and user id; any other
// code is refused and gives none.
package com.renren.utils;

public class HttpPost {
	public void getAccessToken() {
		if (Util.code == null || !Util.code.matches("[A-Za-z0-9]+")) {
			Util.SESSION_KEY = null;
			Util.userid = null;
		} else {
			Util.SESSION_KEY = "session-" + Util.code;
			Util.userid = "user-" + Util.code;
		}
	}
}
