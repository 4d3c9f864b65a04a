// Stand-in for the Tencent app wall SDK (an ad service, not served by any registry): keeps the
// trigger view the app hands it, and a tap on it opens the wall's page; destory forgets it.
package com.tencent.appwallsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class QQAppWallSDK {
	/** the wall's page, on the stand-in ad server */
	public static final String WALL_URL = "http://ads.example/ad/list.jsp?from=wall";
	private static View triggerView;

	public static void setTriggerView(View view) {
		triggerView = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WALL_URL));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
			}
		});
	}

	public static View getTriggerView() {
		return triggerView;
	}

	public static void destory() {
		triggerView = null;
	}
}
