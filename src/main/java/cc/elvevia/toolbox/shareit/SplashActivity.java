/*
 * Shows an empty ImageView that keeps its aspect ratio, initializes DisplayUtils with this
 * activity, and then hands off at once to ShareIt_Activity. A worker thread only posts the
 * hand-off back to the UI thread, so the splash stays up only until the main looper runs that
 * task, with no delay added.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.solratra.base.util.DisplayUtils;
import cn.solratra.base.util.LogUtils;

public class SplashActivity extends Activity {
	
	private static final String TAG = "ShareIt" ;
	public static final boolean TENGXU= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView SplashImgView = new ImageView(this);
		SplashImgView.setAdjustViewBounds(true);
		setContentView(SplashImgView);
		DisplayUtils.getInstance().init(this) ;
		
		new Thread(){

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
				
					Intent intent = new Intent(SplashActivity.this,
							ShareIt_Activity.class);
					SplashActivity.this.startActivity(intent);
					SplashActivity.this.finish();
					
					}
				});
				
				// This is logged from the worker thread, possibly before the posted task has run.
				LogUtils.v(TAG, "thread run end.");
			}
		}.start();
		
	}

}
