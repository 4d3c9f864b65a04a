/*
 * Lists the device's zip, rar and 7z archives, lets the user filter them by type and minimum size,
 * sort them, search them by name and send one with a tap. onCreate wires the views and either
 * starts a scan through GetFileInfo or copies a scan cached in the SaveAllinfo singleton into
 * temp_zipList. updateUI then rebuilds the displayed fileList from temp_zipList through filter and
 * Sorts. shareZipHandler, handed to the adapter, Sub_same, GetFileInfo and Search, runs refreshes,
 * and on UPDATA_QURY a worker thread mirrors the list into the ShareitLogs provider. Typing in the
 * search box queries that provider and maps matching rows back to FileInfo objects through the
 * index-aligned all_title and allInfo lists.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import cc.elvevia.toolbox.shareit.utils.GetFileInfo;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Search;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.utils.Sorts;
import cc.elvevia.toolbox.shareit.view.FileInfo;
import cc.elvevia.toolbox.shareit.view.FileListAdapter;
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
 * Acts as its own banner-ad callback and as the search box's TextWatcher, so getBannerAdFinished
 * and afterTextChanged are both invoked on this instance.
 */
public class Share_ZipActivity extends Activity implements GetBannerAdCallBack, TextWatcher
{
	private FileListAdapter	Adapter;
	private EditText autoSearchEdit;
	private TextView sub_presentation, autoCloseBtn, emptyView_soft, mutilSend, mutil_key;
	private String presentation1, presentation2, place;
	private AnimationDrawable animation;
	/**
	 * Returns the same TextView that updateUI writes the file count into, so text set through it
	 * is replaced on the next refresh.
	 */
	public TextView	getSelNumText()
	{
		return sub_presentation;

	}

	private ImageButton adCloseBtn;


	private ImageView home_page, sort_key, sift_key, ad_action,dialog_show;

	private Spinner sort_Spinner, sift_spinner;
	private SaveAllinfo saveallInfo;
	private BannerAd bannerAd;
	private MyProgressDialog hProgressDialog;

	private FrameLayout bannerLayout;

	private SendProgess sendProgess;

	private Sub_same sub_same;

	private View qq;

	private final static String TAG = "ShareIt";




	/**
	 * Static, but updateUI reloads it from the SORT_ZIP preference before every sort, so it only
	 * ever holds the most recent read.
	 */
	private static boolean sortWithSize = false;





	private boolean openSearch = false;





	/**
	 * The same list instance is passed to both FileListAdapter and Sub_same, so they share its
	 * contents; assigning a new list here would break that sharing.
	 */
	private ArrayList<Uri> mutilItem = new ArrayList<Uri>();



	private TextView ad_title;



	/**
	 * Options-menu item ids. Some values overlap with the handler message codes below, but the two
	 * sets are only ever matched in separate switches.
	 */
	private static final int QUIT = 6;
	private static final int FEEDBACK = 5;
	private static final int ABOUT = 4;
	private static final int VERSION_UPDATE = 3;
	private static final int SETTING = 2;
	private static final int SHARE = 1;
	// Message codes for shareZipHandler.
	private static final int UPDATEUI_ING = 3;

	private static final int SHOW_MUTIL_SEND = 4;


	private static final int SHOW_ADLIST = 2;
	private static final int UPDATEUI = 1;

	private static final int PLAY_ANIMATION = 100;
	private static final int UPDATA_QURY = 5;




	private RelativeLayout	autoLayout;
	private View headview;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub_shareit);
		//友盟统计
		MobclickAgent.onEvent(this, "zip");
		//与友盟云平台交互，更新规则配置
		MobclickAgent.updateOnlineConfig(this);

		home_page = (ImageView) findViewById(R.id.home_page);
		sort_key = (ImageView) findViewById(R.id.sort_key);
		sift_key = (ImageView) findViewById(R.id.sift_key);

		sort_Spinner = (Spinner) findViewById(R.id.sort_spinner);
		sift_spinner = (Spinner) findViewById(R.id.sift_spinner);
		sub_presentation = (TextView) findViewById(R.id.sub_presentation);

		TextView share_title = (TextView) findViewById(R.id.share_title);
		share_title.setText(R.string.zip);

		presentation1 = getString(R.string.presentation_file);
		presentation2 = getString(R.string.presentation_add);
		place = getString(R.string.place_SD);
		saveallInfo = SaveAllinfo.getInstance();
		saveallInfo.multiSelectMode = false;

		// fileList is created by its field initializer, so this check passes and the adapter wraps
		// that exact list; later code changes it in place instead of replacing it.
		if (fileList != null)
		{
			Adapter = new FileListAdapter(Share_ZipActivity.this, fileList, mutilItem, handler, 1);
		}

		ListView soft_list = (ListView) findViewById(R.id.shareit_content);

		LayoutInflater inflater = getLayoutInflater();
		headview = inflater.inflate(R.layout.listview_head, null);
		ad_title = (TextView) headview.findViewById(R.id.ad_title);
		ad_action = (ImageView) headview.findViewById(R.id.ad_action);
		ad_title.setVisibility(View.GONE);
		ad_action.setVisibility(View.GONE);
		// The header occupies list position 0, which shifts every file row by one;
		// listViewClickListener undoes that shift with position - 1.
		soft_list.addHeaderView(headview);
		String spinneritem_key[] = new String[] {"ZIP_ALL", "ZIP_SD", "ZIP_PHONE" };//这里是ZIP时这几个分类
		mutilSend = (TextView) findViewById(R.id.mutilSend);
		mutil_key = (TextView) findViewById(R.id.mutil_key);

		TextView[] textView = new TextView[] {mutilSend, mutil_key, sub_presentation };//这里是ZIP时要处理的3个TextView控件

		RelativeLayout botton_relativeLayout = (RelativeLayout) findViewById(R.id.botton_relativeLayout);
		if (hProgressDialog == null)
		{
			hProgressDialog = new MyProgressDialog(Share_ZipActivity.this, R.style.NewDialog, 1);
		}

		if (sendProgess == null)
		{
			sendProgess = new SendProgess(this, hProgressDialog);
		}

		bannerAd = (BannerAd) this.findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext) getApplicationContext()); // 设置Application上下文
		bannerAd.setGetBannerAdCallBack(this); // 设置接收广告点击次数及广告是否获取成功回调函数接口
		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
		adCloseBtn = (ImageButton) findViewById(R.id.adCloseBtn);
		
		dialog_show =  (ImageView)findViewById(R.id.dialog_show);
		//将这些控件集合成一个对象，用于生成Sub_same对象
		sub_same = new Sub_same(Share_ZipActivity.this, home_page, sort_key, sift_key, sift_spinner, sort_Spinner, handler,
		        6, R.array.apk_silt, spinneritem_key, textView, bannerLayout, sendProgess, mutilItem, botton_relativeLayout, adCloseBtn,
		        hProgressDialog, dialog_show);

		if (Adapter != null)
		{
			soft_list.setAdapter(Adapter);
		}
		soft_list.setOnItemClickListener(listViewClickListener);

		ApplicationUtils.addActivity(Share_ZipActivity.this); // 添加Activity方便结束程序运行

		// On first load all three archive types are switched on, so filter shows zip, rar and 7z
		// until the user changes the settings; "zipLoaded" records that the first load is past.
		if (!SettingSave.getBooleanValue(this, "zipLoaded"))
		{//第一次进入
			String[] set =
			{ "file_zip", "file_rar", "file_zZ" };
			for (int i = 0; i < set.length; i++)
			{
				SettingSave.saveBooleanValue(this, set[i], true);
			}
			SettingSave.saveBooleanValue(this, "zipLoaded", true);
			LogUtils.d(TAG, "ZIP first setting");
		}

		String[] WORDsuffix =
		{ ".zip", ".rar", ".7z" };

		// A scan already cached in the singleton is reused; only an empty cache triggers a new
		// GetFileInfo run with these suffixes and the local list.
		if (SaveAllinfo.getInstance().temp_zipList.size() <= 0)
		{
			//调用GetFileInfo类，查找出这些后缀的信息
			new GetFileInfo(WORDsuffix, this, handler, temp_zipList);
		}
		else
		{
			//已经查出来了，直接拷贝数据
			temp_zipList.clear();
			// Copies the entries instead of sharing the list, so clearing temp_zipList later
			// leaves the singleton's cache intact.
			temp_zipList.addAll(SaveAllinfo.getInstance().temp_zipList);
			handler.sendEmptyMessage(UPDATA_QURY);
		}

		autoSearchEdit = (EditText) findViewById(R.id.autoSearchEdit);
		autoCloseBtn = (TextView) findViewById(R.id.autoCloseBtn);
		autoLayout = (RelativeLayout) findViewById(R.id.autoLayout);
		TextView[] stextView = new TextView[] {autoCloseBtn, emptyView_soft };

		search = new Search(autoSearchEdit, stextView, autoLayout, handler);
		autoSearchEdit.addTextChangedListener(this);
	}


	/**
	 * Appends to fileList, without clearing it, every entry larger than size whose extension is
	 * enabled in the settings; updateUI clears fileList first.
	 */
	private void filter(List<FileInfo> list, long size)
	{
		// 过滤

		String[] Suffixs =
		{ "rar", "zip", "7z" };
		String suffix = " ";
		List<FileInfo> temp_list = new LinkedList<FileInfo>();
		boolean ZIP = SettingSave.getBooleanValue(this, "file_zip");
		boolean RAR = SettingSave.getBooleanValue(this, "file_rar");
		boolean ZZ = SettingSave.getBooleanValue(this, "file_zZ");

		// Kept in the same order as Suffixs (rar, zip, 7z), so zip_silt[j] is the switch for
		// Suffixs[j].
		boolean[] zip_silt =
		{ RAR, ZIP, ZZ };
		if (list != null)
		{

			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i) != null)
				{

					long sourceSize = list.get(i).getSize();

					int index = list.get(i).getTITLE().lastIndexOf(".");
					// Only a dot after the first character is used, and the text after the last
					// dot counts, so "a.tar.zip" gives "zip".
					if (index > 0)
					{
						suffix = list.get(i).getTITLE().substring(index + 1);
					}
					LogUtils.d(TAG, " size= " + size + "  sourceSize=  " + sourceSize);
					// Strictly greater, so a file of exactly 1048576 bytes is dropped under the 1
					// MiB filter, and with size 0 empty files are dropped.
					if (sourceSize > size)
					{
						for (int j = 0; j < Suffixs.length; j++)
						{
							LogUtils.d(TAG, "suffix= " + suffix + "  Suffixs[j]= " + Suffixs[j]);
							LogUtils.d(TAG, "file_silt= " + zip_silt[j] + " suffix.equals(Suffixs[j]=" + suffix.equals(Suffixs[j]));
							// equals is case-sensitive, so a name ending in ".ZIP" does not match
							// "zip".
							if (zip_silt[j] && suffix.equals(Suffixs[j]))
							{
								temp_list.add(list.get(i));
							}

						}
					}
				}
			}

			for (int i = 0; i < temp_list.size(); i++)
			{
				fileList.add(temp_list.get(i));
			}

		}
	}



	/**
	 * Rebuilds the visible list: it reads the sort and size preferences, filters temp_zipList into
	 * fileList, sorts it, refreshes the adapter and updates the count text.
	 */
	public void updateUI()
	{
		sortWithSize = SettingSave.getBooleanValue(this, "SORT_ZIP");

		String filter_value = SettingSave.getFilterValue(this, "FILTER_ZIP");
		long size;
		// Maps the stored filter key to a minimum size in bytes: filter_1 gives 1048576, filter_2
		// gives 5242880, and any key other than filter_NO gives 10485760.
		if (filter_value.equals("filter_NO"))
		{
			size = 0;
		}
		else if (filter_value.equals("filter_1"))
		{
			size = 1024 * 1024;
		}
		else if (filter_value.equals("filter_2"))
		{
			size = 1024 * 1024 * 5;
		}
		else
		{
			size = 1024 * 1024 * 10;
		}

		LogUtils.d(TAG, "filelist=" + (fileList == null));
		if (fileList != null)
		{
			fileList.clear();
			//过滤文件
			filter(temp_zipList, size);
			sort.sortFile(fileList, sortWithSize);
			if (Adapter != null)
			{
				Adapter.notifyDataSetChanged();
			}
		}

		if (fileList.size() > 0)
		{
			// With place "SD" and 3 files, this reads presentation1 + "<SD>3" + presentation2.
			sub_presentation.setText(presentation1 + "<" + place + ">" + fileList.size() + presentation2);
			sub_presentation.setTextColor(getResources().getColor(R.color.word_color));
		}
		else
		{
			sub_presentation.setText(getString(R.string.presentation_null));
		}
	}





	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case SETTING:
			{
				Intent shareIntent = new Intent(Share_ZipActivity.this, Setting_Activity.class);
				shareIntent.putExtra("about", "ABOUT");
				startActivity(shareIntent);

				break;

			}

			case SHARE:
			{

				Intent shareIntent = new Intent(Share_ZipActivity.this, Share_Activity.class);
				startActivity(shareIntent);

				break;
			}

			case VERSION_UPDATE:
			{
				UpdateService.getInstance().getStrategy(Share_ZipActivity.this, true);
				break;
			}

			case ABOUT:
			{
				Intent intent_about = new Intent(Share_ZipActivity.this, back_Activity.class);
				startActivity(intent_about);
				break;
			}

			case FEEDBACK:
			{
				FeedbackAgent agent = new FeedbackAgent(Share_ZipActivity.this);
				agent.startFeedbackActivity();
				break;
			}

			case QUIT:
			{
				sub_same.quit();
				break;
			}

			default:
			{
				break;
			}

		}
		return super.onOptionsItemSelected(item);

	}

	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
		{

			// Position 0 is the header view, which opens the list ad only once an ad has been
			// loaded in onResume.
			if (position == 0 && ad != null)
			{
				DownListAd.show(Share_ZipActivity.this, ad.getUrl()); // 列表广告及第三方统计
			}
			else if (position > 0)
			{
				// Subtracts one for the header; the adapter's list is fileList, so a row maps to
				// the same index in the filtered, sorted list.
				String PATH = Adapter.getfileList().get(position - 1).getPath();
				if (PATH != null)
				{
					send.sendFile(PATH);
				}

			}
			LogUtils.d(TAG, "id=" + v.getId() + " position=" + position);
		}

	};

	private Ad ad;

	private Search search;
	private List<FileInfo> temp_zipList = new LinkedList<FileInfo>();
	private List<FileInfo> fileList = new LinkedList<FileInfo>();
	/**
	 * Shows the unfiltered temp_zipList with an "updating" caption, so results can be seen before
	 * updateUI applies the filter and sort.
	 */
	public void updateUI_ing()
	{
		if (fileList != null)
		{
			fileList.clear();

			for (int i = 0; i < temp_zipList.size(); i++)
			{
				fileList.add(temp_zipList.get(i));
			}

			sub_presentation.setText(getString(R.string.updata_ing));
		}
		if (Adapter != null)
		{
			Adapter.notifyDataSetChanged();
		}
	}



	/**
	 * Built during construction with this activity; it is used only after a list click, when the
	 * activity is fully created.
	 */
	private Send	send	= new Send(this);

	@Override
	public void onStart()
	{
		super.onStart();
		LogUtils.d(TAG, "onStart");

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Fills the singleton cache only once the scan is complete and only while the cache is
		// empty, so a later onCreate can skip rescanning; once filled, later pauses leave it
		// unchanged.
		if (LOADED && SaveAllinfo.getInstance().temp_zipList.size() <= 0)
		{
			for (int i = 0; i < temp_zipList.size(); i++)
			{
				SaveAllinfo.getInstance().temp_zipList.add(temp_zipList.get(i));
			}
		}
		MobclickAgent.onPause(this);
		bannerAd.hide(); // 隐藏。
		bannerLayout.setVisibility(View.GONE);
		// Paired with registerReceiver in onResume, so the receiver is registered only while the
		// activity is in the foreground.
		if (sendProgess != null)
		{
			sendProgess.unregisterReceiver();
		}
		if (animation != null)
		{
			animation.stop();
		}

	}



	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so SORT_ZIP or FILTER_ZIP changes made while the activity was
		// paused take effect on return.
		updateUI();
		MobclickAgent.onResume(this);
		if (saveallInfo.AdBannerSwitch != 0)
			bannerAd.show();
		if (saveallInfo.AdBannerSwitch == 1)
		{// 显示广告条开关
			// Key 5 of adContext holds the ad shown in the list header; it is fetched once and
			// kept in ad.
			if (SaveAllinfo.getInstance().adContext.containsKey(5))
			{
				if (ad == null)
				{
					ad = SaveAllinfo.getInstance().adContext.get(5);
				}

				if (ad != null)
				{
					ad_title.setText(ad.getTitle());

					if (ad.getLogoBitmap() != null)
					{
						ad_action.setImageBitmap(ad.getLogoBitmap());
					}
					ad_action.setVisibility(View.VISIBLE);
					ad_title.setVisibility(View.VISIBLE);
					LogUtils.d(TAG, "ad_title=" + ad.getTitle() + " ad.action=" + ad.getLogoBitmap());
				}

			}

		}

		//显示列表广告
		if (saveallInfo.AdListSwitch == 1)
		{//显示广告墙（列别广告）开关
			// The app-wall trigger view and its animation are set up only once; later resumes just
			// show the view again.
			if (qq == null)
			{
				qq = findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq);
				animation = SettingSave.createAn(this);
			}
			qq.setVisibility(View.VISIBLE);
			// Starts the animation 500 ms later through the handler instead of immediately.
			handler.sendEmptyMessageDelayed(PLAY_ANIMATION, 500);
		}

		if (sendProgess != null)
		{
			sendProgess.registerReceiver();
		}
		LogUtils.d(TAG, "onResume...");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LogUtils.d(TAG, "onStop.....");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bannerAd != null)
		{
			bannerAd.destroy();
		}
		LogUtils.d(TAG, "onDestory");
	}

	public void onReStart()
	{
		LogUtils.d(TAG, "onReStart");
		super.onRestart();

	}

	/**
	 * Called when a banner ad has loaded; it reveals the banner container and the list header.
	 */
	@Override
	public void getBannerAdFinished()
	{ // 获取广告成功回调函数，可以在此回调函数中动态显示Banner轮廓条所需要大小
		bannerLayout.setVisibility(View.VISIBLE);
		headview.setVisibility(View.VISIBLE);

	}

	/**
	 * Created by a field initializer while the activity is constructed on the main thread, so it
	 * is non-null in onCreate, bound to the main looper, and can safely touch views.
	 */
	private shareZipHandler handler = new shareZipHandler();

	private Sorts sort = new Sorts();





	/**
	 * Column order matters: cursor reads use index 0 for _id, 1 for Name and 6 for type.
	 */
	String[] PROJECTION = new String[] {
	        "_id",
	        "Name",
	        "size",
	        "path",
	        "result",
	        "Version",
	        "type"
	};







	private class shareZipHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{

				case UPDATEUI:
				{
					updateUI();
					break;

				}

				case UPDATA_QURY:
				{//将信息更新到查询数据库
					LOADED = true;

					// The provider is only synced when search is enabled; the sync runs on a
					// separate thread so its queries and inserts stay off the UI thread.
					if (saveallInfo.SEARCH_EANBLE)
					{
						new Thread(new AllInsert()).start();
					}

					break;
				}

				case SHOW_MUTIL_SEND:
				{
					if (Adapter != null)
					{
						Adapter.notifyDataSetChanged();
					}
					break;
				}
				case PLAY_ANIMATION:
					SettingSave.playAn(animation, qq);
					break;
				case UPDATEUI_ING:
				{
					updateUI_ing();
					break;

				}

				default:
				{
					break;
				}

			}

		}

	}

	/**
	 * Carries getUpdataQuryDate onto a background thread started from the UPDATA_QURY message.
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

	private boolean LOAD = false;
	private boolean SHOW = false;
	/**
	 * Set when UPDATA_QURY arrives, which comes once temp_zipList is complete; onPause caches only
	 * a complete list.
	 */
	private boolean LOADED = false;
	/**
	 * Index-aligned: all_title.get(i) is the title of allInfo.get(i). They are written by the sync
	 * thread and read by getQuryData to map provider rows back to FileInfo objects.
	 */
	private List<String>	all_title		= new LinkedList<String>();
	private List<FileInfo>	allInfo			= new LinkedList<FileInfo>();

	/**
	 * Brings the provider rows in line with temp_zipList. Rows whose name is not in the list are
	 * deleted, and list entries with no row are inserted; if no rows exist, every entry is
	 * inserted.
	 */
	public void getUpdataQuryDate()
	{

		List<String>	temp_all_title	= new LinkedList<String>();//存放列表中还没写入数据库的文件名
		// Filled under the activity's lock, which getQuryData holds on the main thread, so a
		// search never reads the two lists half-filled.
		synchronized (this)
		{
			for (int i = 0; i < temp_zipList.size(); i++)
			{
				all_title.add(temp_zipList.get(i).getTITLE());
			}
			allInfo.addAll(temp_zipList);
		}

		temp_all_title.addAll(all_title);
	
		LogUtils.d(TAG, " temp_all_title=" + temp_all_title.size());

		// Only rows of type "c" are read, largest first; rows of other types are neither deleted
		// nor counted here.
		Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI, PROJECTION, "type=?", new String[] { "c" }, "size DESC");
		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{// 数据库中已有记录
				// 删掉数据库有但LIST没有的值，temp_all_title仅保留LIST有但数据库没有的值
				cursor.moveToFirst();
				do
				{
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					// Each name found in the database is removed from the pending list, and rows
					// whose name is absent from the list are deleted by _id. For example, rows {a,
					// x} against list {a, b} delete x and leave b pending.
					if (name != null && temp_all_title.contains(name))
					{
						temp_all_title.remove(name);//数据库中已有的文件不用再插入
					}
					else
					{
						if (id != null)
						{
							getContentResolver().delete(ShareitLogs.uLog.CONTENT_URI, "_id=?", new String[] { id });
							LogUtils.d(TAG, " 删除name=" + name);
						}
					}
					LogUtils.d(TAG, "id=" + id + " name=" + name);
				} while (cursor.moveToNext());

				for (int i = 0; i < temp_all_title.size(); i++)
				{
					if (all_title.contains(temp_all_title.get(i)))
					{//插入数据库中还没有的文件

						// Inserts every allInfo entry that carries the pending title, so files
						// sharing a name each get a row.
						for (int j = 0; j < all_title.size(); j++)
						{
							if (all_title.get(j).equals(temp_all_title.get(i)))
							{
								insert(allInfo.get(j));
								LogUtils.d(TAG, "插入查询信息=" + all_title.get(j));
							}
						}
					}
				}
			}
			else
			{
				LogUtils.d(TAG, "全写查询信息");
				for (int i = 0; i < all_title.size(); i++)
				{
					FileInfo Info = allInfo.get(i);
					if (Info != null)
					{

						insert(Info);
					}
				}
			}

			cursor.close();
		}

	}

	/**
	 * Writes one FileInfo as a provider row of type "c" with result false, storing the author
	 * field in the Version column.
	 */
	public void insert(FileInfo info)
	{

		ContentValues values = new ContentValues();
		values.clear();
		values.put("Name", info.getTITLE());
		values.put("size", info.getSize());
		values.put("path", info.getPath());
		values.put("type", "c");
		values.put("result", false);
		values.put("Version", info.getAUTHOR());
		// Failures are caught and logged, so one failed insert does not stop the loop in
		// getUpdataQuryDate.
		try
		{
			getContentResolver().insert(ShareitLogs.uLog.CONTENT_URI, values);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.v(TAG, "onStart insert  error!");
		}
		LogUtils.v(TAG, "onStart");

	}



	/**
	 * Replaces fileList with the known files whose provider rows contain inputValue in their name
	 * and have the given type; empty input restores the filtered view through updateUI.
	 */
	private synchronized void getQuryData(String inputValue, String type)
	{// 查询数据库
		String Select = "Name like ?";
		// The input sits inside a LIKE pattern, so any % or _ it contains also acts as a wildcard;
		// "ab" matches "lab.zip".
		String[] SelectArgs =
		{ "%" + inputValue + "%" };
		if (inputValue.length() > 0)
		{
			Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI, PROJECTION, Select, SelectArgs, "size DESC");
			if (cursor != null)
			{
				fileList.clear();
				LogUtils.d(TAG, "apklist.clear()");

				if (cursor.getCount() > 0)
				{// 数据库中有匹配记录

					cursor.moveToFirst();

					do
					{

						// A row counts only if its name is among the scanned titles and its type
						// matches, so rows for files no longer in the list are ignored.
						if (all_title.contains(cursor.getString(1)) && (type.equals(cursor.getString(6))))
						{//第一个条件是文件名，第二个是类型
							for (int i = 0; i < all_title.size(); i++)
							{
								if (all_title.get(i).equals(cursor.getString(1)))
								{
									// Skips entries already added, so several rows with the same
									// name still add each matching FileInfo only once.
									if (!fileList.contains(allInfo.get(i)))
									{
										fileList.add(allInfo.get(i));
									}
								}

							}
						}
						LogUtils.d(TAG, "all_title.contains(cursor.getString(1) = " + all_title.contains(cursor.getString(1)));
						LogUtils.d(TAG, "(type.equals(cursor.getString(6))) = " + (type.equals(cursor.getString(6))));
						LogUtils.d(TAG, "all_title.size() = " + all_title.size());
						LogUtils.d(TAG, "id = " + cursor.getString(0));
						LogUtils.d(TAG, "appName = " + cursor.getString(1));
						LogUtils.d(TAG, "size = " + cursor.getString(2));
						LogUtils.d(TAG, "path = " + cursor.getString(3));
						LogUtils.d(TAG, "result = " + cursor.getString(4));
						LogUtils.d(TAG, "version = " + cursor.getString(5));
						LogUtils.d(TAG, "type = " + cursor.getString(6));
						LogUtils.d(TAG, "inputValue = " + inputValue);
						LogUtils.d(TAG, "apklist.size() = " + fileList.size());
					} while (cursor.moveToNext());
				}

				if (Adapter != null)
				{

					Adapter.notifyDataSetChanged();
				}

				cursor.close();
			}
		}
		else
		{
			// An empty search box rebuilds the normal filtered and sorted list instead of
			// querying.
			updateUI();
			LogUtils.d(TAG, "去updateUI()");
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{

		String inputValue = s.toString();
		// Searches rows of type "c", the type that insert writes.
		getQuryData(inputValue, "c");

		LogUtils.d(TAG, "afterTextChanged=" + s.toString());
	}




	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		LogUtils.d(TAG, " beforeTextChanged s=" + s.toString() + " start= " + start + " count=" + count);
	}





	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		LogUtils.d(TAG, " onTextChanged s=" + s.toString() + " start= " + start + " count=" + count);
	}











}
