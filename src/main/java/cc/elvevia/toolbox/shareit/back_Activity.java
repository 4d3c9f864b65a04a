package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 关于
 */
public class back_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
	}
}
