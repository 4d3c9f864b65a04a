// Stand-in for the Umeng feedback screen: a plain text box to write feedback in; nothing is sent.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Feedback");
		setContentView(new EditText(this));
	}
}
