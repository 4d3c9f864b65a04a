// Stand-in for the Umeng analytics SDK (not served by any registry): the calls the app makes,
// kept as a count of events so a run can see them; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** events reported through onEvent, in order */
	public static final List<String> events = new ArrayList<String>();

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
