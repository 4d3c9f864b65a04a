/*
 * Base activity that hides the title bar, calls StorageUtil.setFullScreen with false, then opens
 * the shared database before the subclass continues. If the database fails to open, it shows a
 * short error toast and finishes.
 */
package cn.solratra.base;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.widget.Toast;

import cc.elvevia.toolbox.shareit.R;

import cn.solratra.base.util.StorageUtil;

/**
 * Activity基类
 */
public class AndroidWap3BaseLibActivity extends Activity {
	private ApplicationAppContext applicationAppContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set full screen
		StorageUtil.setFullScreen(this, false);

		// set no title
		StorageUtil.setNoTitle(this);

		// The cast requires the manifest's application class to be ApplicationAppContext, and
		// initDb must have run beforehand, because getDbProvider returns null until then.
		applicationAppContext = (ApplicationAppContext) getApplicationContext();
		try {
			applicationAppContext.getDbProvider().open();
		} catch (SQLiteException ex) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.error_message_database_exception),
					Toast.LENGTH_SHORT).show();
			// finish only schedules the close, so a subclass's onCreate still runs after this
			// returns.
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
