// Stand-in for the Renren SDK's share sender (not rebuilt): accepts the share for a signed-in
// user and keeps the URL sent.
package com.renren;

import com.renren.utils.Util;

public class Sender {
	public static String lastSharedUrl;
	private String share_url;

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public boolean send() {
		if (Util.userid == null) {
			return false;
		}
		lastSharedUrl = share_url;
		return true;
	}
}
