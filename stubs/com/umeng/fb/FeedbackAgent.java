// Stand-in for the Umeng feedback SDK (not served by any registry): opens its plain feedback
// screen, ConversationActivity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
