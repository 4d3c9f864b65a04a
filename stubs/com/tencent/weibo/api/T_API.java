// Stand-in for the Tencent Weibo SDK's posting API (not rebuilt): accepts a post from a signed-in
// OAuth and keeps the last text posted.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

public class T_API {
	public static String lastContent;

	public String add(OAuth oauth, String format, String content, String clientip) throws Exception {
		if (oauth.getAccess_oauth_token() == null) {
			throw new Exception("not signed in");
		}
		lastContent = content;
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}
}
