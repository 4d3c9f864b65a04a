/*
 * Lists the phone's installed apps and APK files found on storage, filters them by size and
 * location, sorts them, searches them by name and sends an entry's file. onCreate either starts a
 * worker thread that scans PackageManager or copies lists cached in the SaveAllinfo singleton.
 * Worker threads and helpers post to shareApkHandler, which runs the UI updates on the main
 * thread: partial lists while scanning, the filtered list when done, and the merging of storage
 * APKs. A search table in a content provider is kept in step with the app lists by AllInsert, and
 * typing in the search box queries that table and maps names back to AppInfo objects. apklist is
 * the one list the adapter reads, so every rebuild clears and refills it in place.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import cc.elvevia.toolbox.shareit.utils.GetSdApkInfo;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Search;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.utils.Sorts;
import cc.elvevia.toolbox.shareit.view.ApkListAdapter;
import cc.elvevia.toolbox.shareit.view.SendInfos;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.base.model.AppInfo;

/**
 * Implements GetBannerAdCallBack so the banner is shown once it has loaded, and TextWatcher so its
 * own search box drives the name queries.
 */
public class Share_ApkActivity extends Activity implements
		GetBannerAdCallBack, TextWatcher {
	private static final String TAG = "ShareIt";

	// 加载应用信息
	private static final int UPDATEUI = 1;

	// 加载application的信息
	private static final int SD_COMPLEMENT = 2;

	// 正在更新的信息
	private static final int UPDATEUI_ING = 3;

	private static final int SHOW_MUTIL_SEND = 4;

	// 开始发送
	private static final int BEGING_SEND_PROGRESS = 5;
	// 正在发送
	private static final int SENDING = 6;

	// 发送完毕
	private static final int SEND_END = 7;
	// 跳转至查询界面
	private static final int GO_QURY = 8;
	// 开始线程
	private static final int START_THREAD = 9;
	// 播放动画
	private static final int PLAY_ANIMATION = 100;

	// 分享应用
	private static final int SHARE = 1;

	// 菜单设置
	private static final int SETTING = 2;

	// 检查更新
	private static final int VERSION_UPDATE = 3;

	/**
	 * Menu item ids reuse the values of the message codes above; the two sets never meet, since
	 * one is matched against MenuItem ids and the other against Message.what.
	 */
	private static final int ABOUT = 4;

	private static final int FEEDBACK = 5;

	private static final int QUIT = 6;

	public static boolean multiSelectMode = false;
	private TextView mutil_key, mutilSend;

	private TextView autoCloseBtn;
	private EditText autoSearchEdit;
	private RelativeLayout autoLayout;

	private boolean openSearch = false;

	/**
	 * Static, so shared by every instance; updateUI reloads all four from SettingSave at its
	 * start, so between calls they only hold the last refresh's values.
	 */
	private static boolean PHONE;
	private static boolean SD;
	private static boolean ALL;

	private static boolean sortWithSize;

	private ImageView home_page;
	private Spinner sort_Spinner;
	private Spinner sift_spinner;
	private ImageView sort_key;
	private ImageView sift_key;

	/**
	 * Holds the Uris picked for multi-send; the same list object is handed to ApkListAdapter and
	 * Sub_same, and onResume empties it.
	 */
	private ArrayList<Uri> mutilItem = new ArrayList<Uri>();
	// 已安装的apk应用包括系统应用与用户应用
	// 分别存放系统应用和用户应用
	private List<AppInfo> sys_apklist = new LinkedList<AppInfo>();
	/**
	 * Filled on the worker thread by getAllApkInfo or copied from the SaveAllinfo cache; AddSdApk
	 * also appends storage-only APKs here, so they are listed with the user apps.
	 */
	private List<AppInfo> user_apklist = new LinkedList<AppInfo>();
	/**
	 * sd_apklist and sd_title are handed to GetSdApkInfo; AddSdApk reads them by the same index,
	 * so the two lists must stay parallel.
	 */
	private List<AppInfo> sd_apklist = new LinkedList<AppInfo>();
	// apklist数据列表
	private List<AppInfo> apklist = new LinkedList<AppInfo>();
	/**
	 * all_appInfo and all_title are parallel: getUpdataQuryDate appends user then system entries
	 * to both, so index j of all_title is the name of all_appInfo j, and getQuryData depends on
	 * that alignment.
	 */
	private List<AppInfo> all_appInfo = new LinkedList<AppInfo>();

	private List<String> all_title = new LinkedList<String>();
	/**
	 * user_title and sys_title collect the names of installed apps so AddSdApk can skip storage
	 * APKs that have the same name.
	 */
	private List<String> user_title = new LinkedList<String>();
	private List<String> sys_title = new LinkedList<String>();
	private List<String> sd_title = new LinkedList<String>();

	private ImageView dialog_show;

	private boolean LOAD = false;
	private boolean SHOW = false;
	/**
	 * Set by AddSdApk, the scan's last step; onStop caches only lists that are complete.
	 */
	private boolean LOADED = false;

	private SaveAllinfo saveallInfo;

	private ListView apkListView;
	private ApkListAdapter Adapter;
	private ImageView ad_action;

	private TextView sub_presentation;

	private FrameLayout bannerLayout;
	private BannerAd bannerAd;

	private TextView ad_title;

	private Ad ad;

	/**
	 * Built during field initialisation, so it binds to the Looper of the thread creating the
	 * activity, the main thread, and its messages run there.
	 */
	private shareApkHandler handler = new shareApkHandler();
	private Send send = new Send(this);
	private Sorts sort = new Sorts();
	private Sub_same sub_same;

	private TextView emptyView_soft;

	private View headview;

	// 强大发送进度对象
	private SendProgess sendProgess;

	private String presentation1;
	private String presentation2;
	private String sys;
	private String user;
	private ImageButton adCloseBtn;

	private Search search;

	private AnimationDrawable animation;
	private View qq;
	// 动态加载进度对话框
	private MyProgressDialog hProgressDialog;

	/**
	 * Exposes the status TextView that updateUI and updateUI_ing also write to.
	 */
	public TextView getSelNumText() {
		return sub_presentation;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub_shareit);
		MobclickAgent.onEvent(this, "apk");
		MobclickAgent.updateOnlineConfig(this);
		dialog_show = (ImageView) findViewById(R.id.dialog_show);
		mutilSend = (TextView) findViewById(R.id.mutilSend);
		mutil_key = (TextView) findViewById(R.id.mutil_key);
		home_page = (ImageView) findViewById(R.id.home_page);
		sort_key = (ImageView) findViewById(R.id.sort_key);
		sift_key = (ImageView) findViewById(R.id.sift_key);
		sort_Spinner = (Spinner) findViewById(R.id.sort_spinner);
		sift_spinner = (Spinner) findViewById(R.id.sift_spinner);
		bannerAd = (BannerAd) findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext) this
				.getApplicationContext());
		bannerAd.setGetBannerAdCallBack(this);
		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
		adCloseBtn = (ImageButton) findViewById(R.id.adCloseBtn);

		sub_presentation = (TextView) findViewById(R.id.sub_presentation);
		TextView share_title = (TextView) findViewById(R.id.share_title);
		share_title.setText(R.string.apk);
		presentation1 = getString(R.string.presentation_apk);
		presentation2 = getString(R.string.presentation_add);
		sys = getString(R.string.place_sys);
		user = getString(R.string.place_user);
		saveallInfo = SaveAllinfo.getInstance();
		// Resets the singleton's multi-select flag every time this screen is created.
		saveallInfo.multiSelectMode = false;
		// The adapter gets apklist and mutilItem by reference, so later in-place changes show up
		// after notifyDataSetChanged.
		Adapter = new ApkListAdapter(this, apklist, mutilItem, handler);
		apkListView = (ListView) findViewById(R.id.shareit_content);
		apkListView.setOnItemClickListener(listViewClickListener);
		// One dialog is created and shared by SendProgess and Sub_same.
		if (hProgressDialog == null)
			hProgressDialog = new MyProgressDialog(this, R.style.NewDialog, 1);
		if (sendProgess == null)
			sendProgess = new SendProgess(this, hProgressDialog);

		// siltKey holds the same preference keys that updateUI reads, so the filter choices made
		// through Sub_same and the list building use the same names.
		int APK = 4;
		String[] siltKey = new String[] { "APK_ALL", "APK_SD", "APK_PHONE" };
		TextView[] textView = new TextView[] { mutilSend, mutil_key,
				sub_presentation };
		RelativeLayout botton_relativeLayout = (RelativeLayout) findViewById(R.id.botton_relativeLayout);
		sub_same = new Sub_same(this, home_page, sort_key, sift_key,
				sift_spinner, sort_Spinner, handler, APK, R.array.apk_silt,
				siltKey, textView, bannerLayout, sendProgess, mutilItem,
				botton_relativeLayout, adCloseBtn, hProgressDialog, dialog_show);
		// 进行图片的获取
		LayoutInflater inflater = getLayoutInflater();
		// The header takes list position 0, so every item position is shifted by one, which the
		// click listener undoes with position - 1. Older Android versions require addHeaderView
		// before setAdapter.
		headview = inflater.inflate(R.layout.listview_head, null);
		ad_title = (TextView) headview.findViewById(R.id.ad_title);
		ad_action = (ImageView) headview.findViewById(R.id.ad_action);
		ad_title.setVisibility(View.GONE);
		ad_action.setVisibility(View.GONE);

		apkListView.addHeaderView(headview);
		if (Adapter != null)
			apkListView.setAdapter(Adapter);

		apkListView.setOnItemClickListener(listViewClickListener);
		ApplicationUtils.addActivity(this);

		LogUtils.d(TAG, "sys_apklist.size()="
				+ SaveAllinfo.getInstance().sys_apklist.size());
		// An empty system-app cache means no earlier scan has been stored by onStop, so a full
		// scan runs; otherwise the cached lists are copied and no scan runs.
		if (SaveAllinfo.getInstance().sys_apklist.size() <= 0) {
			// The thread runs getAllApkInfo and only then posts UPDATEUI, so the final filtered
			// list replaces the partial lists shown while scanning.
			new Thread(new getApkInfo(handler)).start();
		} else {
			user_apklist.clear();
			sys_apklist.clear();
			user_apklist.addAll(SaveAllinfo.getInstance().user_apklist);
			sys_apklist.addAll(SaveAllinfo.getInstance().sys_apklist);
			if (saveallInfo.SEARCH_EANBLE)
				new Thread(new AllInsert()).start();
		}
		autoSearchEdit = (EditText) findViewById(R.id.autoSearchEdit);
		autoCloseBtn = (TextView) findViewById(R.id.autoCloseBtn);
		autoLayout = (RelativeLayout) findViewById(R.id.autoLayout);
		TextView[] stextView = new TextView[] { autoCloseBtn, emptyView_soft };
		search = new Search(autoSearchEdit, stextView, autoLayout, handler);
		autoSearchEdit.addTextChangedListener(this);
	}

	/**
	 * Rebuilds apklist from the user and system lists according to the location preference and
	 * size threshold, sorts it, refreshes the adapter and writes a status line such as
	 * presentation1 + "<" + place + ">" + count + presentation2.
	 */
	public synchronized void updateUI() {

		ALL = SettingSave.getBooleanValue(this, "APK_ALL");
		SD = SettingSave.getBooleanValue(this, "APK_SD");
		PHONE = SettingSave.getBooleanValue(this, "APK_PHONE");
		sortWithSize = SettingSave.getBooleanValue(this, "SORT_APK");

		// Thresholds in bytes: 512 * 1000 = 512000, 1 * 1024 * 1024 = 1048576, 5 * 1024 * 1024 =
		// 5242880.
		long filterValue = 512 * 1000;
		long filterValue_1 = 1 * 1024 * 1024;
		long filterValue_2 = 5 * 1024 * 1024;

		long size = 0;
		final String filter_value = SettingSave.getFilterValue(this,
				"FILTER_APK");
		final String filter_no = "filter_NO";
		final String filter_1 = "filter_1";
		final String filter_2 = "filter_2";

		// "filter_NO" gives 0, "filter_1" gives 512000, "filter_2" gives 1048576 and any other
		// value gives 5242880. For example, an 800000-byte app passes under "filter_1" but is
		// dropped under "filter_2".
		if (filter_value.equals(filter_no))
			size = 0;
		else if (filter_value.equals(filter_1))
			size = filterValue;
		else if (filter_value.equals(filter_2))
			size = filterValue_1;
		else
			size = filterValue_2;
		String place = "";
		if (apklist != null) {
			apklist.clear();
			// ALL takes precedence over SD, and SD over everything else; when neither is set, only
			// the system list is used whatever PHONE holds. Under ALL, user entries are appended
			// before system ones, and sorting then reorders them.
			if (ALL) {
				filter(user_apklist, size);
				filter(sys_apklist, size);
				place = sys + "+" + user;
			} else if (SD) {
				filter(user_apklist, size);
				place = user;
			} else {
				filter(sys_apklist, size);
				place = sys;
			}
			sort.sortApk(apklist, sortWithSize);
			if (Adapter != null)
				Adapter.notifyDataSetChanged();

			// A non-empty result gets the count line in word_color; an empty one gets the
			// presentation_null text instead.
			if (apklist.size() > 0) {
				sub_presentation.setText(presentation1 + "<" + place + ">"
						+ apklist.size() + presentation2);
				sub_presentation.setTextColor(getResources().getColor(
						R.color.word_color));
			} else {
				sub_presentation.setText(getString(R.string.presentation_null));
			}
		}
		LogUtils.d(TAG, "apklist.size=" + apklist.size());
	}

	/**
	 * 进行相关apk信息的搜搜
	 * */
	private void getAllApkInfo() {
		// Runs on the worker thread and rebuilds both lists from getInstalledPackages(0); only
		// packages whose sourceDir file exists are recorded, and the size is that file's length.
		// The lists change under the activity's lock, which the main thread holds while it reads
		// them.
		synchronized (this) {
			user_apklist.clear();
			sys_apklist.clear();
		}
		PackageManager pm = getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);

		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pkgInfo = pkgList.get(i);
			// 判断是否为非系统预装的应用程序
			AppInfo appInfo = new AppInfo();
			String appName = pm.getApplicationLabel(pkgInfo.applicationInfo)
					.toString().trim();
			appInfo.setAppName(appName);
			appInfo.setPackageName(pkgInfo.packageName);
			String sourceDir = pkgInfo.applicationInfo.sourceDir;
			File file = new File(sourceDir);
			if (file.exists()) {
				appInfo.setAppFile(file);
				appInfo.setSize(file.length());

				// The file name is the text after the last '/', e.g. "/data/app/x.apk" gives
				// "x.apk"; a path with no '/' is used whole.
				int index = sourceDir.lastIndexOf("/");

				if (sourceDir != null)
					appInfo.setInstallPath(sourceDir);

				if (index >= 0)
					appInfo.setFileName(sourceDir.substring(index + 1));
				else
					appInfo.setFileName(sourceDir);

				appInfo.setVersionName(pkgInfo.versionName);
				appInfo.setVersionCode(pkgInfo.versionCode);
				appInfo.setPkgInfo(pkgInfo);
				// A set FLAG_SYSTEM bit sends the app to the system list, otherwise to the user
				// list; the name goes to the matching title list as well.
				synchronized (this) {
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						if (appInfo != null) {
							sys_apklist.add(appInfo);
							sys_title.add(appName);
						}

					} else {
						user_apklist.add(appInfo);
						user_title.add(appName);
					}
				}
				// Posts UPDATEUI_ING at index 3 and at every index divisible by 50, e.g. 0, 3, 50
				// and 100 for 120 packages, so partial lists appear during the scan. The post is
				// skipped when that package's file does not exist.
				if (i == 3 || i % 50 == 0) {
					handler.sendEmptyMessage(UPDATEUI_ING);
				}
			}
		}
	}

	/**
	 * 过滤部分应用
	 * */
	private void filter(List<AppInfo> list, long size) {
		List<AppInfo> temp_list = new LinkedList<AppInfo>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					long sourceSize = list.get(i).getSize();

					if (sourceSize > size)
						temp_list.add(list.get(i));
				}
			}
			for (int i = 0; i < temp_list.size(); i++) {
				apklist.add(temp_list.get(i));
			}
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// 添加菜单栏内容
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		String share = getString(R.string.share);
		menu.add(0, SHARE, 0, share);
		String setting = getString(R.string.setting);
		menu.add(0, SETTING, 0, setting);
		String update = getString(R.string.update);
		menu.add(0, VERSION_UPDATE, 0, update).setShortcut('5', 'b');

		String about = getString(R.string.about);
		menu.add(0, ABOUT, 0, about);
		String back = getString(R.string.back);
		menu.add(0, FEEDBACK, 0, back);
		menu.add(0, QUIT, 0, R.string.quit);
		return true;
	}

	/**
	 * 菜单项的选择
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SHARE:
			Intent shareIntent = new Intent(this, Share_Activity.class);
			startActivity(shareIntent);
			break;
		case SETTING:
			Intent aboutIntent = new Intent(this, Setting_Activity.class);
			aboutIntent.putExtra("about", "ABOUT");

			startActivity(aboutIntent);
			break;
		case VERSION_UPDATE:
			UpdateService updateService = UpdateService.getInstance();
			updateService.getStrategy(this, true);
			break;
		case ABOUT:
			Intent intent_about = new Intent(this, back_Activity.class);
			startActivity(intent_about);
			break;
		case FEEDBACK:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case QUIT:
			sub_same.quit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the unfiltered, unsorted user-then-system lists with an "updating" status; called for
	 * each UPDATEUI_ING message during the scan.
	 */
	private synchronized void updateUI_ing() {
		if (apklist != null) {
			apklist.clear();
			for (int i = 0; i < user_apklist.size(); i++) {
				apklist.add(user_apklist.get(i));
			}

			for (int i = 0; i < sys_apklist.size(); i++) {
				apklist.add(sys_apklist.get(i));
			}
			sub_presentation.setText(getString(R.string.updata_ing));
		}
		if (Adapter != null)
			Adapter.notifyDataSetChanged();
	}

	/**
	 * An APK found on storage is added to the user list only when the name at the same index in
	 * sd_title is in neither installed title list. For example, "Foo" is skipped if an installed
	 * app is named "Foo". Afterwards the search-table sync starts on a new thread if the singleton
	 * allows it. This is the scan's last step, so the lists are complete from here on.
	 */
	private void AddSdApk() {
		if (sd_apklist != null) {
			LogUtils.d(TAG, "sd_apklist.size() " + sd_apklist.size());
			for (int i = 0; i < sd_apklist.size(); i++) {
				AppInfo sdappInfo = sd_apklist.get(i);
				if (!user_title.contains(sd_title.get(i))
						&& !sys_title.contains(sd_title.get(i)))
					user_apklist.add(sdappInfo);
			}
		}
		LOADED = true;
		if (saveallInfo.SEARCH_EANBLE)
			new Thread(new AllInsert()).start();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "onStart");
	}

	@Override
	public void onPause() {
		// Undoes onResume: hides the banner, unregisters the send-progress receiver and stops the
		// animation.
		super.onPause();
		MobclickAgent.onPause(this);
		bannerAd.hide();
		bannerLayout.setVisibility(View.GONE);
		if (sendProgess != null)
			sendProgess.unregisterReceiver();
		if (animation != null)
			animation.stop();
		LogUtils.d(TAG, "广告关闭");
		LogUtils.d(TAG, "onPause....");
	}

	@Override
	protected void onResume() {
		// Binds SendInfos.apk to this activity's context and dialog view, rebuilds the list, shows
		// the header entry when the banner switch is 1 and key 0 exists, clears the multi-send
		// selection and registers the send-progress receiver.
		super.onResume();
		MobclickAgent.onResume(this);
		SendInfos.apk.getSendInfo().setDialog_show(dialog_show);
		SendInfos.apk.getSendInfo().setContext(this);
		updateUI();
		if (saveallInfo.AdBannerSwitch != 0)
			bannerAd.show();
		if (saveallInfo.AdBannerSwitch == 1
				&& SaveAllinfo.getInstance().adContext.containsKey(0)) {
			if (ad == null)
				ad = SaveAllinfo.getInstance().adContext.get(0);
			if (ad != null) {
				ad_title.setText(ad.getTitle());
				if (ad.getLogoBitmap() != null)
					ad_action.setImageBitmap(ad.getLogoBitmap());
				ad_action.setVisibility(View.VISIBLE);
				ad_title.setVisibility(View.VISIBLE);
			}
			LogUtils.d(TAG, "ad_title=" + ad.getTitle() + " ad.action="
					+ ad.getLogoBitmap());
		}
		if (saveallInfo.AdListSwitch == 1) {
			// The view lookup, trigger setup and animation creation happen only on the first
			// resume; later resumes reuse them.
			if (qq == null) {
				qq = findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq);
				animation = SettingSave.createAn(this);
			}
			qq.setVisibility(View.VISIBLE);
			// The animation is started 500 ms later through the handler rather than directly.
			handler.sendEmptyMessageDelayed(PLAY_ANIMATION, 500);
		}
		mutilItem.clear();
		if (sendProgess != null)
			sendProgess.registerReceiver();
		LogUtils.d(TAG, "onResume...");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop.....");
		// Stores the scanned lists in the singleton only once the scan is complete and only while
		// its system list is empty, so it is filled once and later onCreate calls take the cached
		// path; a screen left before its scan ended leaves the next visit to scan again.
		if (LOADED && SaveAllinfo.getInstance().sys_apklist.size() <= 0) {
			for (int i = 0; i < user_apklist.size(); i++) {
				SaveAllinfo.getInstance().user_apklist.add(user_apklist.get(i));
			}
			for (int i = 0; i < sys_apklist.size(); i++) {
				SaveAllinfo.getInstance().sys_apklist.add(sys_apklist.get(i));
			}
		}
		LogUtils.d(TAG, "SaveAllinfo.sys_apklist.size="
				+ SaveAllinfo.getInstance().sys_apklist.size());
		LogUtils.d(TAG, "SaveAllinfo.user_apklist.size="
				+ SaveAllinfo.getInstance().user_apklist.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		LogUtils.d(TAG, "onDestory");
	}

	public void onReStart() {
		LogUtils.d(TAG, "onReStart");
		super.onRestart();
	}

	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			// Position 0 is the header: when the ad field is set, its getUrl() is passed to
			// DownListAd.show. Higher positions map to adapter index position - 1, e.g. position 3
			// sends the file at index 2's install path.
			if (position == 0 && ad != null) {
				DownListAd.show(Share_ApkActivity.this, ad.getUrl());
			} else if (position > 0) {
				String PATH = Adapter.getAppslist().get(position - 1)
						.getInstallPath();
				if (PATH != null)
					send.sendFile(PATH);
			}
			LogUtils.d(TAG, "saveallInfo.AdListSwitch=" + saveallInfo.AdListSwitch);
			LogUtils.d(TAG, "id=" + v.getId() + " position=" + position);
		}
	};

	@Override
	public void getBannerAdFinished() {
		bannerLayout.setVisibility(View.VISIBLE);
		headview.setVisibility(View.VISIBLE);
	}

	private class shareApkHandler extends Handler {
		public shareApkHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// SD_COMPLEMENT merges the storage APKs before updateUI so the merged user list is
			// filtered and sorted; codes without a case are ignored.
			switch (msg.what) {
			case UPDATEUI:
				LogUtils.d(TAG, "SYS UI");
				updateUI();
				break;
			case UPDATEUI_ING:
				updateUI_ing();
				break;
			case SD_COMPLEMENT:
				AddSdApk();
				updateUI();
				break;
			case SHOW_MUTIL_SEND:
				if (Adapter != null)
					Adapter.notifyDataSetChanged();
				break;
			case PLAY_ANIMATION:
				SettingSave.playAn(animation, qq);
				break;
			}
		}

	}

	/**
	 * Keeps the handler passed in so the result message goes to the activity's main-thread
	 * handler.
	 */
	private class getApkInfo implements Runnable {
		private Handler handler;

		public getApkInfo(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			getAllApkInfo();
			handler.sendEmptyMessage(UPDATEUI);
			// 搜索SDCARD中的以.apk结尾的相关文件, after the installed titles AddSdApk compares with
			new GetSdApkInfo(".apk", Share_ApkActivity.this, handler,
					sd_apklist, sd_title);
		}

	}

	// 自动插入数据
	private class AllInsert implements Runnable {

		public AllInsert() {

		}

		@Override
		public void run() {
			LogUtils.d(TAG, "开启更新查询信息的线程");
			getUpdataQuryDate();
		}

	}

	/**
	 * Column order matters: getString(0) is _id, 1 is Name and 6 is type.
	 */
	String[] PROJECTION = new String[] { "_id", "Name", "size", "path",
			"result", "Version", "type" };

	// 进行查询数据表的动态更新
	public void getUpdataQuryDate() {
		List<String> temp_all_title = new LinkedList<String>();
		// Filled under the activity's lock, so a search on the main thread never sees all_title
		// ahead of all_appInfo.
		synchronized (this) {
			for (int i = 0; i < user_apklist.size(); i++) {
				all_title.add(user_apklist.get(i).getAppName());
			}
			for (int j = 0; j < sys_apklist.size(); j++) {
				all_title.add(sys_apklist.get(j).getAppName());
			}
			all_appInfo.addAll(user_apklist);
			all_appInfo.addAll(sys_apklist);
		}
		temp_all_title.addAll(all_title);
		LogUtils.d(TAG, " temp_all_title=" + temp_all_title.size());
		Cursor cursor = this.getContentResolver().query(
				ShareitLogs.uLog.CONTENT_URI, PROJECTION,
				"type=?", new String[] { "a" },
				"size DESC");
		String id;
		String name;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					id = cursor.getString(0);
					name = cursor.getString(1);
					if (name != null && temp_all_title.contains(name))
						temp_all_title.remove(name);
					else {
						if (id != null) {
							this.getContentResolver().delete(
									ShareitLogs.uLog.CONTENT_URI,
									"_id=?",
									new String[] { id });
							LogUtils.d(TAG, " 删除name=" + name);
						}
					}
					LogUtils.d(TAG, "id=" + id + " name=" + name);
				} while (cursor.moveToNext());

				for (int i = 0; i < temp_all_title.size(); i++) {

					if (all_title.contains(temp_all_title.get(i))) {
						for (int j = 0; j < all_title.size(); j++) {
							if (all_title.get(j).equals(temp_all_title.get(i))) {
								insert(all_appInfo.get(j));
								LogUtils.d(TAG, "插入查询信息=" + all_title.get(j));
							}
						}
					}
				}
			} else {
				LogUtils.d(TAG, "全写查询信息");
				for (int i = 0; i < all_title.size(); i++) {
					AppInfo appInfo = all_appInfo.get(i);
					if (appInfo != null && appInfo.getAppFile() != null)
						insert(appInfo);
				}
			}
			cursor.close();
		}
	}

	/**
	 * Writes one row of type "a", with result false and the install path. A failing insert is
	 * caught and logged, so one bad row does not stop the sync loop.
	 */
	public void insert(AppInfo appInfo) {

		ContentValues values = new ContentValues();
		values.clear();
		values.put("Name", appInfo.getAppName());
		values.put("size", appInfo.getSize());
		values.put("path", appInfo.getInstallPath());
		values.put("type", "a");
		values.put("result", Boolean.valueOf(false));
		values.put("Version", appInfo.getVersionName());
		try {
			this.getContentResolver().insert(ShareitLogs.uLog.CONTENT_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.v(TAG, "onStart insert  error!");
		}
		LogUtils.v(TAG, "onStart");
	}

	// 获取查询信息
	private synchronized void getQuryData(String inputValue, String type) {
		StringBuilder Select = new StringBuilder();
		// 模糊查询
		Select.append("Name like ?");
		String[] SelectArgs = new String[] { "%" + inputValue + "%" };

		if (inputValue.length() > 0) {
			Cursor cursor = this.getContentResolver().query(
					ShareitLogs.uLog.CONTENT_URI, PROJECTION,
					Select.toString(), SelectArgs, "size DESC");
			if (cursor != null) {
				apklist.clear();
				LogUtils.d(TAG, "apklist.clear()");
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if (!all_title.contains(cursor.getString(1))
								|| !type.equals(cursor.getString(6))) {
						} else {
							for (int i = 0; i < all_title.size(); i++) {
								if (all_title.get(i).equals(
										cursor.getString(1))) {
									// Several rows with the same name would add the same AppInfo
									// again; the contains check keeps each one once.
									if (!apklist.contains(all_appInfo.get(i))) {
										apklist.add(all_appInfo.get(i));
									}
								}
							}
						}
						LogUtils.d(TAG,
								"all_title.contains(cursor.getString(1) = "
										+ all_title
												.contains(cursor.getString(1)));
						LogUtils.d(TAG,
								"(type.equals(cursor.getString(6))) = "
										+ type.equals(cursor.getString(6)));
						LogUtils.d(TAG, "all_title.size() = " + all_title.size());
						LogUtils.d(TAG, "id = " + cursor.getString(0));
						LogUtils.d(TAG, "appName = " + cursor.getString(1));
						LogUtils.d(TAG, "size = " + cursor.getString(2));
						LogUtils.d(TAG, "path = " + cursor.getString(3));
						LogUtils.d(TAG, "result = " + cursor.getString(4));
						LogUtils.d(TAG, "version = " + cursor.getString(5));
						LogUtils.d(TAG, "type = " + cursor.getString(6));
						LogUtils.d(TAG, "inputValue = " + inputValue);
						LogUtils.d(TAG, "apklist.size() = " + apklist.size());
					} while (cursor.moveToNext());
				}
				if (Adapter != null)
					Adapter.notifyDataSetChanged();
				cursor.close();
			}
		} else {
			updateUI();
			LogUtils.d(TAG, "去updateUI()");
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		String inputValue = s.toString();
		// Runs the name query after every edit with type "a", the same type that insert writes, so
		// only app rows match.
		getQuryData(inputValue, "a");
		LogUtils.d(TAG, "afterTextChanged=" + s.toString());

	}

	/**
	 * The before and on callbacks only log; all query work happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtils.d(TAG, " beforeTextChanged s=" + s.toString() + " start= " + start
				+ " count=" + count);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.d(TAG, " onTextChanged s=" + s.toString() + " start= " + start
				+ " count=" + count);
	}
}
