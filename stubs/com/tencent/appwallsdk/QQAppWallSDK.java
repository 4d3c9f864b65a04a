// Stand-in for the Tencent app wall SDK (an ad service, not served by any registry): hands the
// trigger view to the project's wall client (unnamed.AppContextHolder), which shakes hands with
// the wall server and shows or hides the view; a tap is reported and opens the wall's page.
package com.tencent.appwallsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.AppContextHolder;

public class QQAppWallSDK {
	public static void setTriggerView(View view) {
		AppContextHolder.getInstance().setEntryView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContextHolder.getInstance().reportClick();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(AppContextHolder.getInstance().getConfig().hurl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
			}
		});
	}

	public static void destory() {
		AppContextHolder.getInstance().destroy();
	}
}
