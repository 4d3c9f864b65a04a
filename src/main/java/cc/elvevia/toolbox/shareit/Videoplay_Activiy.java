/*
 * Plays, in a VideoView with standard media controls, the video whose path arrives in the
 * launching intent's VIDEOPATH extra. The window has no title bar. Back closes the activity.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.solratra.base.util.LogUtils;

public class Videoplay_Activiy extends Activity {
	private VideoView videoView;
	private final static String TAG="ShareIt";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video);
		videoView=(VideoView)findViewById(R.id.video);
		
	
		//设置视频控制器
		String VIDEOPATH=getIntent().getStringExtra("VIDEOPATH");
		// Without the extra the view stays empty and no message is shown.
		if (VIDEOPATH!=null) {
			videoView.setVideoPath(VIDEOPATH);
			videoView.setMediaController(new MediaController(this));
			
			videoView.requestFocus();
			videoView.start();
		}
		
		
	}

@Override
protected void onDestroy() {
	if (videoView!=null) {
		videoView.destroyDrawingCache();
	}
	super.onDestroy();
}


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean flag = true;
	
	// Back finishes the activity and reports the key as handled; every other key keeps the default
	// handling and its result.
	if (keyCode == KeyEvent.KEYCODE_BACK ) {
		finish();
		LogUtils.d(TAG, "----->KEY BACK");
	} else {
		flag = super.onKeyDown(keyCode, event);
	}

	return flag;
}
}
