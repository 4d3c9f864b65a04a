/*
 * Share screen. Tapping either header view goes back by injecting a BACK key press, and the
 * share_myself button sends the app's own installed package file through Send.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.Send;

public class Share_Activity extends Activity {
	private static final String TAG="ShareIt";
	/**
	 * Constructed at field initialization with this activity, before onCreate has run.
	 */
	private Send send=new Send(this);
	private TextView homepage;
	private ImageView homepage2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.share);
		homepage=(TextView)findViewById(R.id.back_homepage);
		homepage2=(ImageView)findViewById(R.id.share_icon);
		homepage.setOnClickListener(homepageClicListener);
		homepage2.setOnClickListener(homepageClicListener);
	}
	
	private View.OnClickListener homepageClicListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// simulate a BACK key press to return to the home page
			Thread thread = new Thread() {
	            public void run() {
	                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
	            }
	        };
	        thread.start(); 
		}
	};
	
	/**
	 * Looks up this app's package info and hands the file at applicationInfo.sourceDir to Send. A
	 * failed lookup is only printed.
	 */
	private void send_myselt() {
		
		PackageManager pm = this.getPackageManager();
		PackageInfo pInfo = null;
		try {
			pInfo = pm.getPackageInfo(this.getPackageName(),
					16384);
		} catch (PackageManager.NameNotFoundException e1) {		
			e1.printStackTrace();
		}
		String sourceDir=pInfo.applicationInfo.sourceDir;
		if (sourceDir!=null){	
			send.sendFile(sourceDir);
			}
	}
	
	public void ClickHandler(View target)
	{
		switch (target.getId())
		{
		// share_myself is the only id handled; other targets do nothing.
		case R.id.share_myself:
			send_myselt();
			break;
		}
	}
}
