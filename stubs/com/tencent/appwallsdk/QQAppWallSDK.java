// Stand-in for the Tencent app wall SDK (an ad service, not served by any registry): keeps the
// trigger view the app hands it; destory forgets it.
package com.tencent.appwallsdk;

import android.view.View;

public class QQAppWallSDK {
	private static View triggerView;

	public static void setTriggerView(View view) {
		triggerView = view;
	}

	public static View getTriggerView() {
		return triggerView;
	}

	public static void destory() {
		triggerView = null;
	}
}
