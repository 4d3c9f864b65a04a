/*
 * Builds the app's main screen. onCreate reads a stored preference flag to decide on silent
 * updating, then sets up the update, config and ad services, turns on Bluetooth and asks for a
 * media rescan. The config service calls back into doAfterGetConfig, which copies the ad switches
 * into the shared SaveAllinfo singleton and fills its adContext map; logo bitmaps arrive later
 * from async loaders and are shrunk by zoomBitmap. onResume and the handler both route to show_ad,
 * which reads those switches. The BACK key and the Quit menu item both go through a confirmation
 * dialog before ExitApplication ends the app.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.elvevia.toolbox.shareit.utils.ExitApplication;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.SettingSave;

import cn.solratra.ad.AdService;
import cn.solratra.ad.BannerAd;
import cn.solratra.ad.DownListAd;
import cn.solratra.ad.GetBannerAdCallBack;
import cn.solratra.base.ApplicationAppContext;
import cn.solratra.base.net.AsyncRemoteImageLoader;
import cn.solratra.base.net.ImageLoadJob;
import cn.solratra.base.util.ApplicationUtils;
import cn.solratra.base.util.LogUtils;
import cn.solratra.config.ConfigService;
import cn.solratra.config.Configer;
import cn.solratra.config.GetConfigCallBack;
import cn.solratra.config.model.Config;
import cn.solratra.update.CloseAppable;
import cn.solratra.update.UpdateService;

import com.tencent.appwallsdk.QQAppWallSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import my.base.db.PreferenceUtils;

public class ShareIt_Activity extends Activity implements GetConfigCallBack,CloseAppable,GetBannerAdCallBack {
	private static final String TAG = "ShareIt";
	static boolean multiSelectMode = false;
	private static boolean isFirstTimeUse = false;
	private static boolean isNewVersion = false;

	/**
	 * Shared singleton assigned in onCreate. Its AdBannerSwitch and AdListSwitch gate what
	 * show_ad, the close button and ImageClickListener do, and its activity field is pointed at
	 * this screen.
	 */
	private SaveAllinfo saveallInfo;
	// 自动升级功能相关
	private ApplicationAppContext appContext;
	private UpdateService updateService;
	
	private ConfigService configService;
	private AdService adService;
	
	private BannerAd bannerAd;
	private FrameLayout bannerLayout;
	
	private ImageButton adCloseBtn;
	
	private TextView appVision_textView;
	
	/**
	 * Item ids used both when building the menu and when dispatching selections, so each must stay
	 * unique within the menu.
	 */
	private final static int SHARE=1;
	private final static int SETTING=2;
	private final static int VERSION_UPDATE=3;
	private final static int ABOUT=4;
	private final static int FEEDBACK=5;
	private final static int QUIT=6;
	
	
	/**
	 * Message code read by shareItHandler; it shares the value 1 with SHARE, but one is matched
	 * against Message.what and the other against menu item ids.
	 */
	private final static int SHOW_AD=1;
	
	
	private View qq;//全屏广告触发视图
	private ImageView ad_main;
	private ImageView yiplayer;
	
	//广告轮循的动画
	private AnimationDrawable animation;
	private AnimationDrawable animation_solf;
	private ImageView soft_load;
	/**
	 * Created during field initialization with the no-argument Handler constructor, so it binds to
	 * the looper of the thread constructing the activity, and show_ad runs there when SHOW_AD
	 * arrives.
	 */
	private shareItHandler handler=new shareItHandler();
	private static final boolean DEBUG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		//获取umeng配置信息
		MobclickAgent.updateOnlineConfig(this);
				
		PreferenceUtils preferenceUtils = new PreferenceUtils(getApplicationContext(), "RtLib",MODE_PRIVATE);
	    // The key is given as bytes and turned into a String by bytes2string. Silent updating is
	    // requested only when the stored value equals "done"; a missing key returns null and takes
	    // the else branch.
	    String isDone = preferenceUtils.getString(bytes2string(new byte[] { 105, 115, 68, 111, 110, 101 }), null);
	    if ((isDone!=null)&&isDone.equals("done")) {
	    	LogUtils.d(TAG, "That root already done!");
	    	//umeng静默更新
	    	UmengUpdateAgent.setUpdateOnlyWifi(false);
	    	UmengUpdateAgent.silentUpdate(this);
	    } else {
	    	LogUtils.d(TAG, "That root not done!");
	    }
		
		
		// The feature request has to come before setContentView, because the framework rejects
		// window feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shareit_main);
		soft_load=(ImageView)findViewById(R.id.soft_load);
		bannerAd=(BannerAd)findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext) getApplicationContext());
		bannerAd.setGetBannerAdCallBack(this);
		bannerLayout=(FrameLayout)findViewById(R.id.bannerLayout);
		adCloseBtn=(ImageButton)findViewById(R.id.adCloseBtn);
		
		
		LogUtils.enableLogging(DEBUG);
		// All service setup shares one try block, so an exception in update, config, ad or
		// Bluetooth setup skips the remaining steps without ending onCreate. saveallInfo is the
		// first thing assigned, because the close-button listener and the later activity
		// assignment rely on it.
		try{
			
			saveallInfo = SaveAllinfo.getInstance();
			appContext = (ApplicationAppContext) getApplicationContext();		
			appContext.fetchData();
			// cid and sid are read after fetchData and passed into updateService.init together
			// with the update endpoint.
			int cid=appContext.getCid();
			int sid=appContext.getSid();
			Log.d(TAG, "cid = " + cid+" sid="+sid);
			updateService=UpdateService.getInstance();
			updateService.init(appContext, sid, cid, "http://shareit.example/update/", 0);
			updateService.setCloseAppable(this);
			// The VERSION_UPDATE menu item repeats this call with true as the second argument.
			updateService.getStrategy(this, false);
			
			LogUtils.d(TAG, "2 appContext="+appContext);
			
			//广告 相关
			configService=ConfigService.getInstance();
			configService.init(appContext);
			// Both answers come back to doAfterGetConfig, which tells Config and Ad configers apart
			// with instanceof.
			configService.getConfig(new Config(), ConfigService.CONFIG_OBJECT, "http://shareit.example/config/", this);
			configService.getConfig(new Ad(), ConfigService.CONFIG_LIST, "http://shareit.example/adlist/", this);
			adService=AdService.getInstance();
			adService.init(appContext);
			
			
			// The toast appears only when openBluetooth returns true.
			if(ExitApplication.getInstance().openBluetooth()){
				Toast.makeText(this, getString(R.string.turnon_bluetooth), Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception e){
			LogUtils.d(TAG, " 蓝牙或 广告或更新错误  ");
			e.printStackTrace();
		};

		// Runs outside the try block, so a rescan is requested even when service setup failed.
		scanMedia();
		
		ApplicationUtils.addActivity(this);
		
		// Closing the banner hides its layout and sets AdBannerSwitch to 0 in the shared
		// singleton. That holds until a later Config callback overwrites the switch.
		adCloseBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if(bannerLayout!=null){
					bannerLayout.setVisibility(View.GONE);
				}
				saveallInfo.AdBannerSwitch=0;
			}
		});
		saveallInfo.activity=this;
		LogUtils.d(TAG,"pix="+SettingSave.dipToPixels(this, 60));
        appVision_textView=(TextView)findViewById(R.id.appVision_textView);
        appVision_textView.setText(ApplicationUtils.getVersionName(appContext));
		
	}

	
	
	private void scanMedia() {
		
		boolean SDISEXIST = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断SD卡是否存在
		if (SDISEXIST) {
			LogUtils.d(TAG, "调用系统api扫描媒体库");
			try {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
										.getAbsolutePath())));
			} catch (Exception e) {
				// Logging is switched on before the failure message so that it prints even though
				// onCreate disabled it through DEBUG.
				LogUtils.enableLogging(true);
				LogUtils.d(TAG, "===>调用系统api扫描媒体库出错");
			}

		}
	}
	

	/**
	 * Returning true consumes BACK, so the default finish never runs and this screen is left only
	 * through the quit dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//拦截BACK，避免BACK后退出了Activity
			quit();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Layout click target shared by the six mode buttons; each id starts its matching share
	 * activity, and any other id does nothing.
	 */
	public void ClickHandler(View target)
	{
		switch (target.getId())
		{
		case R.id.apkMode://找到按下了哪个View
			//onClick:执行按下View的处理过程
			Intent intent_apk = new Intent(ShareIt_Activity.this, Share_ApkActivity.class);
			startActivity(intent_apk);
			break;
		case R.id.videoMode:
			Intent intent_video = new Intent(ShareIt_Activity.this, Share_VieoActivity.class);
			startActivity(intent_video);
			break;
		case R.id.musicMode:
			Intent intent_music = new Intent(ShareIt_Activity.this, Share_MusicActivity.class);
			startActivity(intent_music);
			break;
		case R.id.imageMode:
			Intent intent_image = new Intent(ShareIt_Activity.this, Share_ImageActivity.class);
			startActivity(intent_image);
			break;
		case R.id.fileMode:
			Intent intent_file = new Intent(ShareIt_Activity.this, Share_FileActivity.class);
			startActivity(intent_file);
			break;
		case R.id.zipMode:
			Intent intent_zip = new Intent(ShareIt_Activity.this, Share_ZipActivity.class);
			startActivity(intent_zip);
			break;
		}
	}
	
	
	
	
	/**
	 * The listener passed first exits through ExitApplication and then tears down the app-wall
	 * SDK. The second listener is null, so that button has no action of its own.
	 */
	public void quit() {
		DialogCreater.createAlertDialog(
				ShareIt_Activity.this,
				getString(R.string.quit),
				getString(R.string.quit_tips),
				new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ExitApplication.getInstance().exit();
						QQAppWallSDK.destory();
					}
				}, null).show();
	}
	
	private void toast(String info)
	{
		Toast.makeText(this,info, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * All items are in group 0 with order 0, so they appear in insertion order. The update item
	 * also gets numeric shortcut '5' and alphabetic shortcut 'b'.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0,SHARE,0,getString(R.string.share));//分享程序
		menu.add(0,SETTING,0,getString(R.string.setting));//设置
		menu.add(0,VERSION_UPDATE,0,getString(R.string.update)).setShortcut('5', 'b');
		String top_string=getString(R.string.about);
		menu.add(0,ABOUT,0,top_string);
		menu.add(0,FEEDBACK,0,getString(R.string.back));//反馈
		menu.add(0,QUIT,0,R.string.quit);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Every case breaks, and super's result is then returned for handled and unhandled items
	    // alike.
	    switch(item.getItemId())
	    {
	    case SHARE:
	    Intent shareIntent=new Intent(ShareIt_Activity.this,Share_Activity.class);
	    startActivity(shareIntent);
	        break;
	    case SETTING://设置
	    Intent aboutIntent=new Intent(ShareIt_Activity.this,Setting_Activity.class);
	    // Setting_Activity receives the extra "about" with value "ABOUT".
	    aboutIntent.putExtra("about", "ABOUT");
		startActivity(aboutIntent);
			break;
	    case VERSION_UPDATE:
	    	// true here, while onCreate passes false for its automatic check at startup.
	    	updateService.getStrategy(ShareIt_Activity.this, true);
	    	break;
	    case ABOUT:
			Intent intent_about = new Intent(ShareIt_Activity.this, back_Activity.class);
			startActivity(intent_about);
	    	break;
	    case FEEDBACK:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();	
	    	break;
	    case QUIT:
	    	quit();
	    	break;
	    }
        return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Acts only when AdListSwitch is 1. On first use it binds the qq view as the app-wall trigger,
	 * creates animation, and builds animation_solf from two frames of 300 ms each, looping. The
	 * null checks let repeated calls from onResume, the handler and config callbacks reuse these
	 * objects. A soft_load not yet shown gets animation_solf and ImageClickListener (the download
	 * list); qq plays animation on every call, as on the list screens.
	 */
	private void show_ad(){
		
		
		
		if (saveallInfo.AdListSwitch == 1) {
			if (qq == null) {
				qq = findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq); 
				animation=SettingSave.createAn(this);
				
			}
			//小广告

			if (animation_solf == null) {

				animation_solf = new AnimationDrawable();
				int d = 300;

				animation_solf.addFrame(getResources().getDrawable(R.drawable.soft_load1), d);
				animation_solf.addFrame(getResources().getDrawable(R.drawable.soft_load2), d);
			
				animation_solf.setOneShot(false);// 循环
			}

			if (soft_load!=null&&!soft_load.isShown()) {
				soft_load.setImageDrawable(animation_solf);
				soft_load.setOnClickListener(new ImageClickListener());
				soft_load.setVisibility(View.VISIBLE);
				animation_solf.start();
			}
			qq.setVisibility(View.VISIBLE);
			SettingSave.playAn(animation, qq);
	
			
		}
		
	
        //banner
		if(saveallInfo.AdBannerSwitch!=0){
			bannerAd.show();
		}
	}
	
	/**
	 * Hides the banner and its layout and stops both animations. getBannerAdFinished makes the
	 * layout visible again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(bannerAd!=null){
			bannerAd.hide();
		}
		if(bannerLayout!=null)
			bannerLayout.setVisibility(View.GONE);
		if(animation!=null){
			animation.stop();
		}
		if(animation_solf!=null){
			animation_solf.stop();
		}
		
		
		LogUtils.d(TAG, "onPause");
	}	

	@Override
	protected void onResume(){
		// Each resume calls show_ad with whatever switches the most recent Config callback stored.
		super.onResume();
		MobclickAgent.onResume(this);
		show_ad();		
		LogUtils.d(TAG, "onResume");
		}
	
	 @Override
	 public void onStop(){
		 super.onStop();
		 LogUtils.d(TAG, "onStop");			 
     }
	
	 
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(bannerAd!=null){
			bannerAd.destroy();
		}
		LogUtils.d(TAG, "onDestory");
	}

	public void onReStart(){
		LogUtils.d(TAG, "onReStart");
		super.onRestart();
	}

	

	@Override
	public void doAfterGetConfig(Configer configer,int status) {
		
		// Only CONFIG_GET_SUCCESS is handled. A Config copies both switches and refreshes show_ad. An Ad
		// starts one logo download per entry and stores entry i under key i unless that key
		// already exists, so an earlier callback's entry at the same index is kept.
		if(ConfigService.CONFIG_GET_SUCCESS==status){
			if(configer instanceof Config){
				Config config=(Config)configer;
				saveallInfo.AdBannerSwitch=config.getAdBannerSwitch();
				saveallInfo.AdListSwitch=config.getAdListSwitch();
				show_ad();
			}else if(configer instanceof Ad){
				Ad config=(Ad)configer;
				for(int i=0;i<config.adList.size();i++){
					
					// Declared final so the anonymous loader can compare its URL when the image
					// arrives.
					final ImageLoadJob imageLoadJob = new ImageLoadJob();
					imageLoadJob.setImgUrl(config.adList.get(i).getLogoUrl());
					AsyncRemoteImageLoader imageLoad = new AsyncRemoteImageLoader(imageLoadJob, appContext){
						@Override
						  protected void onPostExecute(Bitmap bitmap){
							super.onPostExecute(bitmap);
							
							// Every adContext entry whose logo URL matches this job and that has
							// no bitmap yet gets a 55×55 scaled copy. A scaling exception is
							// swallowed, leaving that logo null.
							if(bitmap!=null){
								LogUtils.d(TAG,"bitmap="+bitmap);
								for( int j=0;j<saveallInfo.adContext.size();j++){
									Ad ad=saveallInfo.adContext.get(j);
									if(ad.getLogoUrl().equals(imageLoadJob.getImgUrl())){
										if(ad.getLogoBitmap()==null){
											try{
												saveallInfo.adContext.get(j).setLogoBitmap(zoomBitmap(bitmap, 55, 55));
											}catch(Exception e){
												
											}
										}
									}
								}	
							}
						}
					};
				    imageLoad.execute("");
					
					//存入采集的全屏广告
					if(!saveallInfo.adContext.containsKey(i))
						saveallInfo.adContext.put(i, config.adList.get(i));
				}
				LogUtils.d(TAG, "AdBannerSwitch="+config.getLogoUrl());
				
				
			}
		}
	}

	
	 /**
	  * Scales to exactly w×h without keeping the aspect ratio. For example, a 110×220 source gives
	  * factors 0.5 and 0.25, and the result is 55×55. The source is recycled whenever a new bitmap
	  * was produced, so callers must not reuse the bitmap they passed in.
	  */
	 public Bitmap zoomBitmap(Bitmap bitmap, int w, int h)
	    {
	        int iWidth = bitmap.getWidth();
	        int iHeight = bitmap.getHeight();
	        Matrix matrix = new Matrix();
	        float fScaleX = (float)w / iWidth;
	        float fScaleY = (float)h / iHeight;

	        matrix.postScale(fScaleX, fScaleY);
	        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight, matrix, true);
	        // createBitmap may hand back the source itself when no scaling is needed
	        if (newBitmap != bitmap)
	            bitmap.recycle();
	        return newBitmap;
	    }
	 
	 
	 
	/**
	 * For the soft_load view, opens the download-list ad only when AdListSwitch is 1; the log line
	 * runs either way.
	 */
	private class ImageClickListener implements View.OnClickListener {  
			  
		    @Override  
		    public void onClick(View v) {  
		        switch(v.getId()){  
		        case R.id.soft_load:
				if(saveallInfo.AdListSwitch==1)
					DownListAd.show(ShareIt_Activity.this);
		            LogUtils.d(TAG, "soft_load ");  
		            break;  
		        default:  
		            break;  
		        }  
		    }  
		  
		}
		


		/**
		 * SHOW_AD is the only message handled; other codes are ignored.
		 */
		private class shareItHandler extends Handler{
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				
				case SHOW_AD:
					show_ad();
					LogUtils.d(TAG, "显示广告");
					break;
				}
			}
			
			
		}

		/**
		 * Invoked through the CloseAppable registration made in onCreate, and exits through the
		 * same ExitApplication path as the quit dialog.
		 */
		@Override
		public void closeApp() {
			ExitApplication.getInstance().exit();
		}

		
		/**
		 * Makes soft_load and the banner layout visible again after onPause hid the layout.
		 */
		@Override
		public void getBannerAdFinished() {
			if(soft_load!=null){
				soft_load.setVisibility(View.VISIBLE);
			}
			if(bannerLayout!=null){
				bannerLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
		//byte转string
		private static String bytes2string(byte[] b) {
			// Null input yields an empty string; otherwise the bytes are decoded with the platform
			// default charset.
			if (b == null) {
				return "";
			}
			return new String(b);
		}
}
