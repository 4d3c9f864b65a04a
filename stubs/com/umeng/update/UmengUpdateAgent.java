// Stand-in for the Umeng update SDK (not served by any registry): the app's own UpdateService does
// the update check; this one does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void silentUpdate(Context context) {
	}
}
