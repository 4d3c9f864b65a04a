/*
 * Loads the device's audio files from MediaStore on a worker thread into separate external and
 * internal lists, then hands control to the main thread through MusicHandler. There the lists are
 * filtered by a minimum size and a source taken from SettingSave, sorted, and shown in a ListView
 * whose first row is an ad header. Tapping a row opens a context menu to send the file or open the
 * player screen. After loading, and only if search is enabled, a second thread syncs the titles
 * into the ShareitLogs provider; text typed into the search box queries that provider and rebuilds
 * the shown list from the in-memory entries. The loaded lists are cached in the SaveAllinfo
 * singleton on pause, so a later onCreate can skip the MediaStore query.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Search;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.utils.Sorts;
import cc.elvevia.toolbox.shareit.utils.progressDialog;
import cc.elvevia.toolbox.shareit.view.MusicInfo;
import cc.elvevia.toolbox.shareit.view.MusicListAdapter;
import cc.elvevia.toolbox.shareit.view.SendProgess;
import cc.elvevia.toolbox.shareit.view.Sub_same;

import cn.solratra.ad.BannerAd;
import cn.solratra.ad.DownListAd;
import cn.solratra.ad.GetBannerAdCallBack;
import cn.solratra.base.ApplicationAppContext;
import cn.solratra.base.util.ApplicationUtils;
import cn.solratra.base.util.LogUtils;
import cn.solratra.update.UpdateService;

import com.tencent.appwallsdk.QQAppWallSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the banner callback to reveal the banner and the header row, and TextWatcher so each
 * edit of autoSearchEdit runs a provider search.
 */
public class Share_MusicActivity extends Activity implements GetBannerAdCallBack,TextWatcher{

	private static final String TAG = "ShareIt";
	/**
	 * Message codes for MusicHandler. The loader thread posts UPDATEUI then UPDATA_QURY, and
	 * onResume posts PLAY_ANIMATION after 500 ms; the handler is also given to the adapter,
	 * Sub_same and Search.
	 */
	private static final int UPDATEUI = 1;
	private static final int PLAY_ANIMATION =100;
	/**
	 * Item ids of the row context menu, matched again in onContextItemSelected.
	 */
	private static final int CONTEXTMENU_SEND = 1;
	private static final int CONTEXTMENU_CHECK = 2;
	/**
	 * Options menu ids are consecutive from Menu.FIRST so each switch case in
	 * onOptionsItemSelected is distinct.
	 */
	private static final int SHARE = Menu.FIRST;
	private static final int SETTING = Menu.FIRST + 1;
	private static final int VERSION_UPDATE = Menu.FIRST + 2;		
	private static final int ABOUT = Menu.FIRST +3;
	private static final int FEEDBACK = Menu.FIRST + 4;
	private static final int QUIT = Menu.FIRST + 5; //退出当前程序
	private static final int SHOW_ADLIST=2;
	private static final int SHOW_MUTIL_SEND=4;
	private static final int UPDATA_QURY = 5;//更新查询数据
	private ImageView ad_action ;
	private TextView ad_title ;
	private View headview;//listview的headview
	private String phone,sd,presentation1,presentation2;
	private Spinner sort_Spinner,sift_spinner;//排序,筛选
	private boolean openSearch = false;
	private ImageView home_page,sort_key,sift_key,dialog_show;//返回按钮,排序,筛选
	private TextView sub_presentation,emptyView_soft,mutilSend,mutil_key,autoCloseBtn;
	/**
	 * Static, so every instance shares these flags; updateUI reloads them from SettingSave each
	 * time it runs.
	 */
	private static boolean sortWithSize;// true为按大小排序,false为名称排
	private static boolean MUSIC_PHONE,MUSIC_SD,MUSIC_ALL;			
	private progressDialog dialog;
	private FrameLayout bannerLayout;
	private SaveAllinfo saveallInfo;//广告配置对象
	private Send send = new Send(this);//发送对象
	private SendProgess sendProgess;//发送进度监控
	private Sub_same sub_same;
	private MusicHandler handler = new MusicHandler();
	private Sorts sort = new Sorts();
	private BannerAd bannerAd;//banner管理者
	private Ad ad;//广告
	private ArrayList<Uri> mutilItem = new ArrayList<Uri>();//多选待发送文件
	private ImageButton adCloseBtn;
	private View qq;
	private AnimationDrawable animation;
	private boolean SHOW = false,LOAD = false;
	/**
	 * Set when UPDATA_QURY arrives, which comes once the loader has filled both lists; onPause
	 * caches only complete lists.
	 */
	private boolean LOADED = false;
	private boolean[] siftValue = new boolean[]{MUSIC_ALL,MUSIC_SD,MUSIC_PHONE};
	private MusicListAdapter musicAdapter;
	/**
	 * sd_musiclist and phone_musiclist hold raw query results; musiclist is the list the adapter
	 * displays, so it is always changed in place and never replaced.
	 */
	private List<MusicInfo> sd_musiclist = new LinkedList<MusicInfo>();
	private List<MusicInfo> phone_musiclist = new LinkedList<MusicInfo>();
	private List<MusicInfo> musiclist = new LinkedList<MusicInfo>();
	/**
	 * allInfo and all_title are parallel: all_title.get(i) is the title of allInfo.get(i). Both
	 * are appended in the same order by getUpdataQuryDate and read together by getQuryData.
	 */
	private List<MusicInfo> allInfo = new LinkedList<MusicInfo>();
	private List<String> all_title = new LinkedList<String>();
	private String[] siftKey = new String[]{"MUSIC_ALL","MUSIC_PHONE","MUSIC_SD"};
	private EditText autoSearchEdit;//输入框
	private RelativeLayout autoLayout;//模糊查询返回按钮的布局
	private Search search;//搜索
	/**
	 * One dialog shared by SendProgess and Sub_same, created once per instance.
	 */
	private MyProgressDialog hProgressDialog;
	/**
	 * Returns the same label updateUI writes the entry count into.
	 */
	public TextView getSelNumText()
	{
		return sub_presentation;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above must come before this call, because Android rejects window
		// features requested after the content is set.
		setContentView(R.layout.sub_shareit);
		MobclickAgent.onEvent(this, "music");	
		MobclickAgent.updateOnlineConfig(this);
		home_page = (ImageView)findViewById(R.id.home_page);
		sort_key = (ImageView)findViewById(R.id.sort_key);
		sift_key = (ImageView)findViewById(R.id.sift_key);
		sort_Spinner = (Spinner)findViewById(R.id.sort_spinner);
		sift_spinner = (Spinner)findViewById(R.id.sift_spinner);
		sub_presentation = (TextView)findViewById(R.id.sub_presentation);
		TextView share_title=(TextView)findViewById(R.id.share_title);
		share_title.setText(R.string.music);
		presentation1 = getString(R.string.presentation_music);
		presentation2 = getString(R.string.presentation_add);
		sd = getString(R.string.place_SD);
		phone = getString(R.string.place_phone);
		
		saveallInfo = SaveAllinfo.getInstance();
		// Resets the shared multi-select flag so this screen always opens in single-select mode.
		saveallInfo.multiSelectMode=false;
		// The adapter receives musiclist, handler and mutilItem by reference, so later clear and
		// addAll calls on musiclist are what it displays after notifyDataSetChanged.
		musicAdapter = new MusicListAdapter(this, musiclist,handler,mutilItem);
		ListView musicListView = (ListView)findViewById(R.id.shareit_content);
		LayoutInflater inflater = getLayoutInflater();	
		headview = inflater.inflate(R.layout.listview_head,null);		
		ad_title=(TextView)headview.findViewById(R.id.ad_title);
		ad_action=(ImageView)headview.findViewById(R.id.ad_action);
		ad_title.setVisibility(View.GONE);
		ad_action.setVisibility(View.GONE);
		// The header is added before setAdapter, as older ListView versions require. It occupies
		// position 0, so row positions are shifted by one in the click and context-menu handlers.
		musicListView.addHeaderView(headview);
		bannerAd = (BannerAd)findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext)getApplicationContext());
		bannerAd.setGetBannerAdCallBack(this);
		bannerLayout=(FrameLayout)findViewById(R.id.bannerLayout);
		adCloseBtn = (ImageButton)findViewById(R.id.adCloseBtn);
		dialog_show=(ImageView)findViewById(R.id.dialog_show);
		mutilSend=(TextView)findViewById(R.id.mutilSend);
		mutil_key=(TextView)findViewById(R.id.mutil_key);
		TextView[] textView={mutilSend,mutil_key,sub_presentation};
		RelativeLayout botton_relativeLayout=(RelativeLayout)findViewById(R.id.botton_relativeLayout);
		if(hProgressDialog==null)
		{
			
			hProgressDialog=new MyProgressDialog(this,R.style.NewDialog, 1);
		}
		if(sendProgess==null)
			sendProgess = new SendProgess(this,hProgressDialog);
		sub_same = new Sub_same(this, home_page, sort_key, sift_key, sift_spinner, sort_Spinner, handler, 
				1, R.array.music_silt, siftKey,textView,bannerLayout,sendProgess,mutilItem,botton_relativeLayout,adCloseBtn,hProgressDialog,dialog_show);
		if(musicAdapter!=null)
		{
			musicListView.setAdapter(musicAdapter);
		}
		musicListView.setOnItemClickListener(listViewClickListener);
		registerForContextMenu(musicListView);//注册上下文菜单
		ApplicationUtils.addActivity(this);
		// An empty cache means a first load: the worker queries MediaStore and LOAD marks that a
		// progress dialog exists. The thread starts before dialog is assigned, but UPDATEUI is
		// handled on the main thread only after onCreate returns, so dialog is set by then.
		if(SaveAllinfo.getInstance().phone_musiclist.size()<=0)
		{
			new Thread(new getMusic()).start();	
			dialog = new progressDialog(this);
			LOAD=true;
		}
		else
		{
			// The lists are cleared before copying, so repeated creation never doubles the cached
			// entries.
			phone_musiclist.clear();
			sd_musiclist.clear();
			phone_musiclist.addAll(SaveAllinfo.getInstance().phone_musiclist);
			sd_musiclist.addAll(SaveAllinfo.getInstance().sd_musiclist);
			handler.sendEmptyMessage(UPDATA_QURY);
		}	
		autoSearchEdit=(EditText)findViewById(R.id.autoSearchEdit);
		autoCloseBtn=(TextView)findViewById(R.id.autoCloseBtn);
		autoLayout=(RelativeLayout)findViewById(R.id.autoLayout);
		TextView[] stextView={autoCloseBtn,emptyView_soft};
		search =new Search(autoSearchEdit, stextView,autoLayout,handler);
		autoSearchEdit.addTextChangedListener(this);
	}
	
	/**
	 * 默认的ListView点击事件
	 */
	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position 0 is the header; it opens the ad only once onResume has loaded one,
			// otherwise it falls through to the context menu like any other row.
			if(position==0&&ad!=null)
				DownListAd.show(Share_MusicActivity.this, ad.getUrl());//点击的图标为广告，显示广告
			else//显示上下文菜单
				parent.showContextMenuForChild(v);	
		}
		
	};
	/**
	 * Runs off the main thread because MediaStore queries can be slow. UPDATEUI is posted before
	 * UPDATA_QURY, so the list is shown before the search sync thread starts.
	 */
	private class getMusic implements Runnable
	{
		@Override
		public void run() {
			getMusicInfo();
			handler.sendEmptyMessage(UPDATEUI);
			handler.sendEmptyMessage(UPDATA_QURY);
			LogUtils.d(TAG, "music");
		}
	}
	
	/**
	 * External audio is read only while storage is mounted; internal audio is always read. Only
	 * TITLE, ARTIST, DATA and SIZE from the projection are used later.
	 */
	public void getMusicInfo(){
		ContentResolver cr = (getBaseContext().getContentResolver());
		String[] projection = new String[]{
				MediaStore.Audio.Media.TITLE,	
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST,	
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MediaStore.Audio.Media.DATE_ADDED,
		};
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);	
			if(cursor!=null)
			{
				queryMusic(cursor,sd_musiclist);
				cursor.close();
			}
		}
		Cursor cursor1 = (getContentResolver()).query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
		if(cursor1!=null)
		{
			queryMusic(cursor1,phone_musiclist);
			cursor1.close();
		}
	}
	
	/**
	 * Clears the target first, so a second load replaces entries rather than appending. An empty
	 * cursor fails moveToFirst and leaves the list empty. getColumnIndexOrThrow throws if a column
	 * is absent, and the size is kept as a string.
	 */
	public void queryMusic(Cursor cursor,List<MusicInfo> list){
		// The list changes under the activity's lock, which the main thread holds while it reads
		// the lists.
		synchronized(this){
			list.clear();
		}
		if(cursor != null && cursor.moveToFirst() ){
			do{
				MusicInfo musicInfo = new MusicInfo();
				musicInfo.SetMusicName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
				musicInfo.SetSonger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
				musicInfo.SetPATH(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
				musicInfo.SetSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
				synchronized(this){
					list.add(musicInfo);
				}
			}while(cursor.moveToNext());
		}
	}
	//根据音乐文件大小筛选音乐文件
	private void filter_music(List<MusicInfo> list,long size){
		// Appends to musiclist without clearing it, so the caller must clear musiclist first. Only
		// entries strictly larger than size are kept; with size 0 a 0-byte file is still dropped.
		// A null or non-numeric size makes Long.parseLong throw.
		List<MusicInfo>  temp_musiclist=new LinkedList<MusicInfo> ();
		if(list!=null)
		{
			for(int i=0;i<list.size();i++){
				if(list.get(i)!=null)
				{
					long musicSize =Long.parseLong( list.get(i).getSize());
					if(musicSize > size){
						temp_musiclist.add(list.get(i));
					}
				}
				
			}
		}
		musiclist.addAll(temp_musiclist);
	}
	/**
	 * Rebuilds the visible list from the raw lists using the saved filter, source and sort
	 * settings. It runs on every resume, so settings changed on another screen take effect when
	 * the user returns.
	 */
	public synchronized void updateUI(){
		long size = 1024 * 1024;
		long size1 = 100 * 1024;
		long size2 = 500 * 1024;
		sortWithSize = SettingSave.getBooleanValue(this, "SORT_MUSIC");//获取排序设置
		MUSIC_ALL=SettingSave.getBooleanValue(this, "MUSIC_ALL");//筛选来源
		MUSIC_SD=SettingSave.getBooleanValue(this, "MUSIC_SD");//筛选来源
		MUSIC_PHONE=SettingSave.getBooleanValue(this, "MUSIC_PHONE");//筛选来源
		String filter = SettingSave.getFilterValue(this, "FILTER_MUSIC");//筛选设置
		String place="";
		LogUtils.d(TAG, "MUSIC_ALL......................=..."+MUSIC_ALL);
		// The threshold maps as filter_NO → 0, filter_1 → 102400, filter_2 → 512000, anything else
		// → 1048576. For example, with filter_1 a 300 KB file (307200 bytes) is kept.
		if(filter.equals("filter_NO")){
			size = 0;
		}else if(filter.equals("filter_1")){
			size = size1;
		}else if(filter.equals("filter_2")){
			size = size2;
		}else{
			size = 1024 * 1024;
		}
		if(musiclist!=null)
		{
			// Cleared and refilled in place so the adapter's reference stays valid.
			musiclist.clear();
			// MUSIC_ALL wins over the other flags; the order of the two filter calls does not
			// matter because sortMusic reorders the result.
			if(MUSIC_ALL)
			{
			filter_music(sd_musiclist,size);
			filter_music(phone_musiclist,size);
				place=sd+"+"+phone;
			}
			else if(MUSIC_SD)
			{
				filter_music(phone_musiclist,size);
				place=phone;
			}
			else
			{
				filter_music(sd_musiclist, size);
				place=sd;
			}
		sort.sortMusic(musiclist, sortWithSize);
		if(musicAdapter!=null)
			musicAdapter.notifyDataSetChanged();
		}
		if(musiclist.size()>0)
		{	
			// With one or more matches the label reads presentation1, then the place in angle
			// brackets, then the count, then presentation2; with none it shows the empty message.
			sub_presentation.setText(presentation1+"<"+place+">"+
				musiclist.size()+presentation2);
		sub_presentation.setTextColor(getResources().getColor(R.color.word_color));
		}
		else
			{
			sub_presentation.setText(getString(R.string.presentation_null));
			}
			
	}	
	
	/**
	 * Created as a field while the activity is built on the main thread, so every message,
	 * including those posted by worker threads, is handled on the UI thread.
	 */
	private class MusicHandler extends Handler{
		public MusicHandler(){
			
		}
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
			case UPDATEUI:
				LogUtils.d(TAG, "handle---->UI");
				// LOAD is true only when onCreate created the progress dialog, so the cached path
				// never touches the null dialog.
				if(LOAD)
					dialog.DilogDismiss();
				updateUI();
				break;
			case PLAY_ANIMATION:
				SettingSave.playAn(animation, qq);
				break;
			case SHOW_MUTIL_SEND://多选才有批量安装.
				if(musicAdapter!=null)
					musicAdapter.notifyDataSetChanged();
				break;
			case UPDATA_QURY:
				LOADED=true;
				// The provider sync runs on its own thread, and only when search is enabled in
				// SaveAllinfo.
				if(saveallInfo.SEARCH_EANBLE)//没开启搜索则不设置
				new Thread(new AllInsert()).start();
				
				break;
			}
		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// Both items share group 1, and their order values place send above check.
		menu.setHeaderTitle(R.string.operation_contextmenu);
		menu.add(1,CONTEXTMENU_SEND,1,R.string.send);
		menu.add(1,CONTEXTMENU_CHECK,2,R.string.check);
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		String PATH = null;
		MusicInfo musicInfo = null;
		// info.position counts the header, so one is subtracted. The header or an out-of-range
		// position leaves musicInfo and PATH null, and both actions then do nothing.
		if(info.position-1>=0&&info.position-1<musicAdapter.getmusiclist().size())
		{
			musicInfo = musicAdapter.getmusiclist().get(info.position - 1);//headview占了一个位置
			if(musicInfo!=null)
				PATH = musicInfo.getPATH();
		}	
		
		switch(item.getItemId()){
		case CONTEXTMENU_SEND:
			if(PATH != null){
				send.sendFile(PATH);//发送该文件给其他手机
				
			}
			break;
		case CONTEXTMENU_CHECK:
			if(musicInfo != null){
				String musicName = musicInfo.getMusicName();
				String songer = musicInfo.getSonger();
				// The player reads the path, title and artist from these extras under the keys
				// used here.
				Intent intentMusic=new Intent(this,MusicPlay_Activity.class);
				intentMusic.putExtra("MUSICPATH", PATH);
				intentMusic.putExtra("musicName", musicName);
				intentMusic.putExtra("songer", songer);
				startActivity(intentMusic);
			}
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu);
		menu.add(0, SHARE, 0, getString(R.string.share));
		menu.add(0, SETTING, 0, getString(R.string.setting));
		menu.add(0, VERSION_UPDATE, 0, getString(R.string.update)).setShortcut('5', 'b');
	   	String title = getString(R.string.about);
	   
	  	menu.add(0, ABOUT, 0, title);	    
		menu.add(0, FEEDBACK, 0, getString(R.string.back));
	  	menu.add(0, QUIT, 0, R.string.quit);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case SETTING:{
				Intent aboutIntent = new Intent(this,Setting_Activity.class);
				aboutIntent.putExtra("about", "ABOUT");
				startActivity(aboutIntent);
			}
			break;
			case VERSION_UPDATE:
				UpdateService.getInstance().getStrategy(this, true);
				break;			
			case SHARE:{
				Intent shareIntent = new Intent(this,Share_Activity.class);
				startActivity(shareIntent);
			}
			break;
			case FEEDBACK:{
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();
			}
			break;
			case ABOUT:{
				Intent intent_about = new Intent(this,back_Activity.class);
				startActivity(intent_about);
			}
			break;
			case QUIT:
			// Quitting is delegated to Sub_same.
			sub_same.quit();
			break; 
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
	
		super.onStart();
		LogUtils.d(TAG, "onStart");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The cache is filled only once the loader is done and only when its internal list is
		// empty, so it is written once. If the device has no internal audio it stays empty, and
		// every onCreate queries MediaStore again.
		if(LOADED&&SaveAllinfo.getInstance().phone_musiclist.size()<=0)
		{
			for(int i=0;i<phone_musiclist.size();i++)
				SaveAllinfo.getInstance().phone_musiclist.add(phone_musiclist.get(i));
			for(int i=0;i<sd_musiclist.size();i++)
				SaveAllinfo.getInstance().sd_musiclist.add(sd_musiclist.get(i));
		}
		MobclickAgent.onPause(this);
		bannerAd.hide();
		bannerLayout.setVisibility(View.GONE);
		// Unregistering here pairs with registerReceiver in onResume, so the receiver is active
		// only while the screen is in front.
		if(sendProgess!=null)
			sendProgess.unregisterReceiver();
		if(animation!=null)
			animation.stop();		
		LogUtils.d(TAG, "onPause....");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(TAG, "onResume---->UI");
		// On a first launch the loader may still be running, so this can briefly show the empty
		// message until UPDATEUI arrives.
		updateUI();
		MobclickAgent.onResume(this);
		
		if (saveallInfo.AdBannerSwitch != 0)
			bannerAd.show();
		// The header ad appears only when the banner switch is 1 and the singleton holds an ad
		// under key 2; after the first lookup the ad is kept in the field.
		if(saveallInfo.AdBannerSwitch==1&&SaveAllinfo.getInstance().adContext.containsKey(2))
		{
			if(ad==null)
				ad=SaveAllinfo.getInstance().adContext.get(2);
			if(ad!=null)
			{
				ad_title.setText(ad.getTitle());
				if(ad.getLogoBitmap()!=null)
					ad_action.setImageBitmap(ad.getLogoBitmap());
				ad_action.setVisibility(View.VISIBLE);
				ad_title.setVisibility(View.VISIBLE);
			}
		LogUtils.d(TAG, "ad_title="+ad.getTitle()+" ad.action="+ad.getLogoBitmap());
		}
		if(saveallInfo.AdListSwitch==1){
			// The trigger view and animation are set up once; the animation starts 500 ms later
			// through the handler and is stopped in onPause.
			if(qq==null)
			{
				qq = findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq);//设置点击事件
				animation = SettingSave.createAn(this);
			}
			qq.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(PLAY_ANIMATION, 500);
		}
		if(sendProgess!=null)
			sendProgess.registerReceiver();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop.....");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bannerAd!=null)
			bannerAd.destroy();
		LogUtils.d(TAG, "onDestory");
	}

	public void onReStart() {
		super.onRestart();
		LogUtils.d(TAG, "onReStart");
	}
	@Override
	public void getBannerAdFinished() {
		bannerLayout.setVisibility(View.VISIBLE);
		headview.setVisibility(View.VISIBLE);//有广告的情况下  才显示广告头
	}
	/**
	 * Keeps provider queries, deletes and inserts off the main thread.
	 */
	private class AllInsert implements Runnable
	{
		@Override
		public void run()
		{
			LogUtils.d(TAG, "开启更新查询信息的线程");
			getUpdataQuryDate();
		}
	}
	/**
	 * 更新数据库数据(添加新的数据修改已有的,删除无用的)
	 * 1、查询数据库中的记录
	 * 2、获取本地中的列表信息
	 * 3、从返回的Cursor中对比,不同的删除,相同的则跳过
	 * 4、把剩下的列表信息插入数据库
	 */
	public void getUpdataQuryDate(){
		// Appends sd then phone titles and entries, keeping all_title and allInfo parallel, then
		// copies the titles into a working list whose entries are removed as matching rows are
		// found.
		List<String> temp_all_title = new LinkedList<String>();
		// Filled under the activity's lock, which getQuryData holds on the main thread.
		synchronized(this)
		{
			for(int i=0;i<sd_musiclist.size();i++)
			{
				all_title.add(sd_musiclist.get(i).getMusicName());
			}
			for(int j=0;j<phone_musiclist.size();j++)
			{
				all_title.add(phone_musiclist.get(j).getMusicName());
			}
			allInfo.addAll(sd_musiclist);
			allInfo.addAll(phone_musiclist);
		}
		temp_all_title.addAll(all_title);
		LogUtils.d(TAG, " temp_all_title="+temp_all_title.size());
		// Reads rows whose type is "d", largest size first; column 0 is _id and column 1 is Name,
		// as in PROJECTION.
		Cursor cursor = getContentResolver()
				.query(ShareitLogs.uLog.CONTENT_URI, PROJECTION, "type=?", new String[] { "d" }, "size DESC");
		if(cursor!=null)
		{
			if(cursor.getCount()>0)//有数据
			{
				cursor.moveToFirst();
				do{
					String id =cursor.getString(0);
					String name=cursor.getString(1);
					// A row whose name matches uses up one occurrence in the working list; a row
					// with no match is deleted by _id. For titles [A, B, C] and rows A and X, A is
					// removed, X is deleted, and B and C remain to be inserted.
					if(name!=null&&temp_all_title.contains(name))
					{
						temp_all_title.remove(name);
					}
					else
					{
						if(id!=null)
						{
							getContentResolver().delete(ShareitLogs.uLog.CONTENT_URI, "_id=?",new String[] { id });
							LogUtils.d(TAG, " 删除name="+name);
						}
					}
					LogUtils.d(TAG, "id="+id+" name="+name);
				}while(cursor.moveToNext());
				// Each remaining title is inserted once for every entry in all_title with that
				// title, so duplicate titles produce duplicate rows.
				for(int i=0;i<temp_all_title.size();i++)
				{
					if(all_title.contains(temp_all_title.get(i)))
					{
						for(int j=0;j<all_title.size();j++)
						{
							if(all_title.get(j).equals(temp_all_title.get(i)))
							{
								insert(allInfo.get(j));
								LogUtils.d(TAG, "插入查询信息="+all_title.get(j));
							}
						}
						
					}
				}
			}
			else
			{
				LogUtils.d(TAG, "全写查询信息");
				// With no such rows in the provider, every loaded entry is inserted.
				for(int i=0;i<all_title.size();i++)
				{
					MusicInfo appInfo=allInfo.get(i);
					if(appInfo!=null)
						insert(appInfo);
				}
			}
			cursor.close();
		}
	}
	/**
	 * 插入字段
	 */
	public void insert(MusicInfo appInfo)
	{
		// Column names match PROJECTION; Version holds the artist, result starts false, and the
		// size is stored as the same string MediaStore gave.
		ContentValues values = new ContentValues();	
		values.clear();
		String name = appInfo.getMusicName();
		String size = appInfo.getSize();
		String version = appInfo.getSonger();
		String path = appInfo.getPATH();
		String type = "d";//音乐
		values.put("Name", name);			
		values.put("size", size);
		values.put("path", path);
		values.put("type", type);
		values.put("result", false);
		values.put("Version",version);
		// A failing insert is caught and logged, so the sync loop carries on with the remaining
		// entries.
		try{
			getContentResolver().insert(ShareitLogs.uLog.CONTENT_URI, values);		
		}catch(Exception e){
			e.printStackTrace();
			LogUtils.v(TAG, "onStart insert  error!");
		}
		LogUtils.v(TAG, "onStart");
	}
	@Override
	public void afterTextChanged(Editable s) {
		String inputValue = s.toString();
		getQuryData(inputValue,"d");
		LogUtils.d(TAG, "afterTextChanged="+s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogUtils.d(TAG, " beforeTextChanged s="+s.toString()+" start= "+start+ " count="+count);
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.d(TAG, " onTextChanged s="+s.toString()+" start= "+start+ " count="+count);
	}
	/**
	 * Column order matters: getQuryData reads Name at index 1 and type at index 6, and
	 * getUpdataQuryDate reads _id at 0 and Name at 1.
	 */
	String[] PROJECTION = new String[]{
			"_id",//id
			"Name",//name
			"size",//size
			"path",//path
			"result", //boolean
			"Version",
			"type",//type
	};
	/**
	 * The input is wrapped as "%input%" for a LIKE substring match, so "lo" matches "Hello" and
	 * "Lonely", and a % or _ typed by the user also acts as a wildcard. Empty input restores the
	 * filtered and sorted list through updateUI.
	 */
	private synchronized void getQuryData(String inputValue,String type){
		String Select ="Name like ?";
		String[] SelectArgs = new String[] { "%"+inputValue+"%"};
		if(inputValue.length()>0)
		{
			Cursor cursor = getContentResolver()
					.query(ShareitLogs.uLog.CONTENT_URI, PROJECTION, Select, SelectArgs, "size DESC");
			if(cursor!=null)
			{
				// Cleared only when the query returns a cursor, so a null cursor leaves the
				// previous list on screen.
				musiclist.clear();
				LogUtils.d(TAG, "apklist.clear()");
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();	
					do{
						// A row is shown only if its Name is a loaded title and its type equals
						// the requested one. Every entry with that title is added once, and the
						// results keep the provider's size order rather than being re-sorted or
						// size-filtered.
						if(all_title.contains(cursor.getString(1)))
						{
							if(type.equals(cursor.getString(6)))
								for(int i=0;i<all_title.size();i++)
								{
									if(all_title.get(i).equals(cursor.getString(1)))
										if(!musiclist.contains(allInfo.get(i)))
										{
											musiclist.add(allInfo.get(i));
										}
											
								}
						}
						LogUtils.d(TAG, "all_title.contains(cursor.getString(1) = "+all_title.contains(cursor.getString(1)));
						LogUtils.d(TAG, "(type.equals(cursor.getString(6))) = "+(type.equals(cursor.getString(6))));
						LogUtils.d(TAG, "all_title.size() = "+all_title.size());
						LogUtils.d(TAG,"id = "	+cursor.getString(0));
						LogUtils.d(TAG,"appName = "	+cursor.getString(1));
						LogUtils.d(TAG,"size = "	+cursor.getString(2));
						LogUtils.d(TAG,"path = "	+cursor.getString(3));
						LogUtils.d(TAG,"result = "	+cursor.getString(4));
						LogUtils.d(TAG,"version = "	+cursor.getString(5));
						LogUtils.d(TAG,"type = "	+cursor.getString(6));
						LogUtils.d(TAG,"inputValue = "+inputValue);
						LogUtils.d(TAG,"apklist.size() = "+musiclist.size());	
						
					}while(cursor.moveToNext());
				}
				if(musicAdapter!=null)
					musicAdapter.notifyDataSetChanged();
				cursor.close();
			}
		}
		else
		{
			updateUI();
			LogUtils.d(TAG,"去updateUI()");
		}	
	}

}
