/*
 * Plays one audio file chosen by the calling screen and keeps a seek bar in step with playback.
 * onCreate reads the file path and display texts from the intent extras, prepares and starts the
 * MediaPlayer synchronously, then posts updataThread, which posts itself again every 100 ms. The
 * seek bar works in milliseconds, and the pause image switches between pausing and resuming. Both
 * the back key and onDestroy release the player and clear the field.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.solratra.base.util.LogUtils;

import java.io.IOException;

public class MusicPlay_Activity extends Activity {
	private final static String TAG = "ShareIt";
	private TextView NameView;
	private TextView songerView;
	private SeekBar musicBar;
	/**
	 * The UI listeners, the progress runnable and the teardown code all use this field, so each of
	 * them checks or relies on the null set after release.
	 */
	private MediaPlayer mediaplay = new MediaPlayer();
	private ImageView pauseImage;// 暂停、继续

	private Handler handler = new Handler();
	/**
	 * Runs on the main thread through handler, so it can update the seek bar directly.
	 */
	Runnable updataThread = new Runnable() {
		@Override
		public void run() { // 以毫秒为单位更新进度条长度
			if(mediaplay!=null){
			musicBar.setProgress(mediaplay.getCurrentPosition());
			handler.postDelayed(updataThread, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_play);

		// MUSICPATH is the file to play; musicName and songer are only display texts and are
		// skipped when absent.
		String PATH = getIntent().getStringExtra("MUSICPATH");
		String musicName = getIntent().getStringExtra("musicName");
	    String  songer = getIntent().getStringExtra("songer");

		LogUtils.d(TAG, PATH);

		pauseImage = (ImageView) findViewById(R.id.pauseImage);
		pauseImage.setOnClickListener(new pauseImageCLICK());
		
		NameView = (TextView) findViewById(R.id.musicName);
		songerView = (TextView) findViewById(R.id.songer);
		musicBar = (SeekBar) findViewById(R.id.musicBar);
		if (musicName != null) NameView.setText(musicName);
		if (songer != null) songerView.setText(songer);
				
		// If the file cannot be played, the error is printed and the screen closes with the
		// no_play message, so no call below reaches an unprepared player.
		boolean started = false;
		try {
			// prepare() returns only once the file is ready, so getDuration below already has a
			// value.
			mediaplay.reset(); 
			mediaplay.setDataSource(PATH);
			mediaplay.prepare(); 
			mediaplay.start(); //播放
			started = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!started) {
			Toast.makeText(this, R.string.no_play, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Max and progress are both in milliseconds: a 3-minute track gives a max of 180000, and
		// the bar's position equals the playback position.
		musicBar.setMax(mediaplay.getDuration());
		musicBar.setProgress(mediaplay.getCurrentPosition());
		handler.post(updataThread);
		musicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser filters out the progress changes made by updataThread, so only the
				// user's drags seek; dragging to the middle of a 180000 bar seeks to 90000 ms.
				if (fromUser)
					mediaplay.seekTo(progress);
			}
		});
	}

	/**
	 * Releases the player however the screen is left; the null field ends the updataThread loop.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaplay != null) {
			mediaplay.release();
			mediaplay = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result = false;
		switch (keyCode) {
		// Back stops and releases the player at once; onDestroy releases it when the screen is
		// left any other way.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			mediaplay.stop();
	        if (mediaplay != null) {
	            mediaplay.release();
	        }
	        mediaplay = null;
	        this.finish();
			LogUtils.d(TAG,"----->KEY BACK");
			break;	
		default:
			// Other keys keep their default handling.
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	

	private class pauseImageCLICK implements View.OnClickListener{ 
		@Override
		public void onClick(View v){
			if (mediaplay.isPlaying()) {
				mediaplay.pause();
				pauseImage.setImageResource(R.drawable.music_pause);
			} else {
				mediaplay.start();
				pauseImage.setImageResource(R.drawable.music_play);
			}
		}
	}
}
