/*
 * Lists the device's videos from the media store, from internal storage and, when mounted,
 * external storage. It filters them by a size threshold and a storage location read from saved
 * settings, sorts them, and shows them in a ListView whose header row can carry an ad. onCreate
 * either starts a worker thread that loads both source lists, or copies them from the SaveAllinfo
 * singleton; worker results reach the UI only through shareVideoHandler messages. sd_videoList and
 * phone_videoList are the sources, videoList is what the adapter shows, and all_title/allInfo form
 * a parallel index. That index feeds a content-provider table, which the search box queries
 * through the TextWatcher callbacks.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import cc.elvevia.toolbox.shareit.view.SendProgess;
import cc.elvevia.toolbox.shareit.view.Sub_same;
import cc.elvevia.toolbox.shareit.view.VideoInfo;
import cc.elvevia.toolbox.shareit.view.VideoListAdapter;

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
 * Registers as the banner callback, so getBannerAdFinished runs when a banner loads, and as the
 * search box's TextWatcher.
 */
public class Share_VieoActivity extends Activity implements GetBannerAdCallBack, TextWatcher {
	private static final String TAG = "ShareIt";
	private AnimationDrawable animation;
	private FrameLayout bannerLayout;
	private SendProgess sendProgess;// 进度条有关的所有操作都由sendProgess对象控制
	private Sub_same sub_same;// 此对象用来管理子界面的公共实现
	private TextView sub_presentation, mutil_key, mutilSend, autoCloseBtn,
			emptyView_soft;
	private Spinner sift_spinner, sort_Spinner;// 此界面的Spinner
	private ImageView home_page, sort_key, sift_key, dialog_show,
			ad_action;
	private String phone, sd, presentation1, presentation2;
	private Send send = new Send(this);// 负责发送文件
	private Sorts sort = new Sorts();// 用来管理排序功能
	/**
	 * Static, so it outlives one instance, but updateUI reloads it from settings every time it
	 * runs.
	 */
	private static boolean sortWithSize = false;// 默认情况不根据size排序
	/**
	 * Reloaded by every updateUI; ALL takes precedence over SD, and when neither is set the phone
	 * list is used.
	 */
	private static boolean PHONE, SD, ALL;
	private View qq;
	private RelativeLayout autoLayout;
	/**
	 * Options-menu item ids, dispatched in onOptionsItemSelected.
	 */
	private static final int SHARE = 1;
	private static final int SETTING = 2;
	private static final int VERSION_UPDATE = 3;
	// 关于
	private static final int ABOUT = 4;
	private static final int FEEDBACK = 5;
	private static final int QUIT = 6;
	/**
	 * Context-menu ids; they overlap in value with the options-menu ids, which is harmless because
	 * the two menus are handled by separate callbacks.
	 */
	private static final int CONTEXTMENU_SEND = 1;
	private static final int CONTEXTMENU_CHECK = 2;
	private static final int SHOW_ADLIST = 2;
	/**
	 * Handler message codes; handleMessage switches on UPDATEUI, UPDATEUI_ING, SHOW_MUTIL_SEND,
	 * UPDATA_QURY and PLAY_ANIMATION.
	 */
	private static final int UPDATEUI = 1;
	private static final int UPDATA_QURY = 5;
	private static final int UPDATEUI_ING = 3;
	private static final int SHOW_MUTIL_SEND = 4;
	private EditText autoSearchEdit;
	
	// Ad
	private BannerAd bannerAd;
	private ImageButton adCloseBtn;
	private MyProgressDialog hProgressDialog;
	private Ad ad;
	private TextView ad_title;
	private VideoListAdapter Adapter;
	private View headview;
	private static final int PLAY_ANIMATION = 100;
	private shareVideoHandler handler = new shareVideoHandler();
	// 多选发送的列表
	private ArrayList<Uri> mutilItem = new ArrayList<Uri>();
	/**
	 * Static, so the drawable is loaded once per process and reused by later instances.
	 */
	private static Drawable defaultThumbDrawable;
	// 所有数据的缓存信息
	private SaveAllinfo saveallInfo;
	/**
	 * Parallel to allInfo: entry i is the title of allInfo.get(i), and getQuryData and
	 * getUpdataQuryDate rely on that index match.
	 */
	private List<String> all_title = new LinkedList<String>();
	// 联合查询统计的列
	String[] PROJECTION = new String[] { "_id", "Name", "size",
			"path", "result", "Version", "type" };

	/**
	 * Exposes the summary TextView, which updateUI and updateUI_ing rewrite.
	 */
	public TextView getSelNumText() {
		return sub_presentation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.sub_shareit);
		MobclickAgent.onEvent(this, "video");// 友盟
		MobclickAgent.updateOnlineConfig(this);

		home_page = (ImageView) this.findViewById(R.id.home_page);// 返回Main界面
		sort_key = (ImageView) this.findViewById(R.id.sort_key);
		sift_key = (ImageView) this.findViewById(R.id.sift_key);
		sort_Spinner = (Spinner) this.findViewById(R.id.sort_spinner);
		sift_spinner = (Spinner) this.findViewById(R.id.sift_spinner);
		dialog_show = (ImageView) this.findViewById(R.id.dialog_show);
		sub_presentation = (TextView) this.findViewById(R.id.sub_presentation);
		// 顶部图标操作
		TextView share_title = (TextView) findViewById(R.id.share_title);
		share_title.setText(R.string.video);
		// 文字说明模板
		presentation1 = this.getString(R.string.presentation_video);
		presentation2 = this.getString(R.string.presentation_add);
		sd = this.getString(R.string.place_SD);
		phone = this.getString(R.string.place_phone);

		saveallInfo = SaveAllinfo.getInstance();
		// The singleton outlives this screen, so multi-select mode is reset every time the screen
		// opens.
		saveallInfo.multiSelectMode = false;
		/**
		 * 默认icon只加载一次
		 */
		if (defaultThumbDrawable == null) {
			defaultThumbDrawable = this.getApplicationContext().getResources()
					.getDrawable(R.drawable.video);
		}

		// Adapter
		Adapter = new VideoListAdapter(this, videoList, handler,
				defaultThumbDrawable, mutilItem);
		ListView videoListView = (ListView) findViewById(R.id.shareit_content);
		LayoutInflater inflater = getLayoutInflater();
		// The header takes list position 0, so every row position is one more than its index in
		// the adapter's list; its ad views stay hidden until onResume finds an ad.
		headview = inflater.inflate(R.layout.listview_head, null);
		ad_title = (TextView) headview.findViewById(R.id.ad_title);
		ad_action = (ImageView) headview.findViewById(R.id.ad_action);
		ad_title.setVisibility(View.GONE);
		ad_action.setVisibility(View.GONE);
		videoListView.addHeaderView(headview);
		// The category code and the three settings keys go to Sub_same; the keys are the same ones
		// updateUI reads.
		int VIDEO = 3;
		String[] siltKey = { "VIDEO_ALL", "VIDEO_SD", "VIDEO_PHONE" };

		mutilSend = (TextView) findViewById(R.id.mutilSend);
		mutil_key = (TextView) findViewById(R.id.mutil_key);
		TextView[] textView = { mutilSend, mutil_key, sub_presentation };
		RelativeLayout botton_relativeLayout = (RelativeLayout) findViewById(R.id.botton_relativeLayout);
		// One dialog instance is shared by SendProgess and Sub_same, so both drive the same
		// progress display.
		if (hProgressDialog == null) {
			hProgressDialog = new MyProgressDialog(Share_VieoActivity.this,
					R.style.NewDialog, 1);
		}
		if (sendProgess == null) {
			sendProgess = new SendProgess(Share_VieoActivity.this, hProgressDialog);
		}
		// 广告刷新
		bannerAd = (BannerAd) findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext) this
				.getApplicationContext());
		bannerAd.setGetBannerAdCallBack(this);
		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
		adCloseBtn = (ImageButton) findViewById(R.id.adCloseBtn);
		sub_same = new Sub_same(this, home_page, sort_key,
				sift_key, sift_spinner, sort_Spinner, handler, VIDEO,
				R.array.video_silt, siltKey, textView, bannerLayout,
				sendProgess, mutilItem, botton_relativeLayout, adCloseBtn,
				hProgressDialog, dialog_show);
		if (Adapter != null) {
			videoListView.setAdapter(Adapter);// 绑定Adapter
		}
		videoListView.setOnItemClickListener(listViewClickListener);// 设置ListView点击事件
		this.registerForContextMenu(videoListView);// 注册上下文
		// 注册Activity 以便于关闭Activity以及相应事件
		ApplicationUtils.addActivity(this);

		// Only the SD cache decides whether to reload; a non-empty cache is copied in, and
		// updateUI in onResume then shows it without a scan.
		if (SaveAllinfo.getInstance().sd_videoList.size() <= 0)
			new Thread(new getVideoInfo()).start();
		else {
			sd_videoList.addAll(SaveAllinfo.getInstance().sd_videoList);
			phone_videoList.addAll(SaveAllinfo.getInstance().phone_videoList);
			handler.sendEmptyMessage(UPDATA_QURY);
		}
		
		autoSearchEdit = (EditText) this.findViewById(R.id.autoSearchEdit);
		autoCloseBtn = (TextView) this.findViewById(R.id.autoCloseBtn);
		autoLayout = (RelativeLayout) this.findViewById(R.id.autoLayout);
		search = new Search(autoSearchEdit, new TextView[] { autoCloseBtn,
				emptyView_soft }, autoLayout, handler);
		// Every edit in the search box now reaches afterTextChanged.
		autoSearchEdit.addTextChangedListener(this);
	}

	private List<VideoInfo> sd_videoList = new LinkedList<VideoInfo>();
	private List<VideoInfo> phone_videoList = new LinkedList<VideoInfo>();
	private boolean LOAD = false;
	private boolean SHOW = false;
	/**
	 * Set when UPDATA_QURY arrives, which comes once the scan has filled both lists; onPause
	 * caches only complete lists.
	 */
	private boolean LOADED = false;

	/**
	 * Created during construction on the main thread, so it is bound to the main Looper; worker
	 * threads post here to get list and adapter updates run on the UI thread.
	 */
	private class shareVideoHandler extends Handler {
		public shareVideoHandler() {
		};

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEUI_ING:
				updateUI_ing();
				break;
			case UPDATEUI:
				updateUI();
				break;
			case SHOW_MUTIL_SEND:
				if (Adapter != null)
					Adapter.notifyDataSetChanged();
				break;

			case PLAY_ANIMATION:
				SettingSave.playAn(animation, qq);
				break;
			case UPDATA_QURY:
				LOADED = true;
				// Rebuilds the search table only when the singleton's flag allows it, and does so
				// on a new thread so the provider I/O stays off the main thread.
				if(saveallInfo.SEARCH_EANBLE)
				     new Thread(new AllInsert()).start();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Background wrapper that lets the search-table sync run off the UI thread.
	 */
	private class AllInsert implements Runnable {
		@Override
		public void run() {
			LogUtils.d(TAG, "开启更新查询信息的线程");
			getUpdataQuryDate();
		}
	}

	/**
	 * 此线程获取视频信息
	 */
	private class getVideoInfo implements Runnable {
		/**
		 * The main thread handles the messages in order: first the filtered list is drawn, then
		 * the search table is synced from the fully loaded lists.
		 */
		public void run() {
			getVideoInfo();
			handler.sendEmptyMessage(UPDATEUI);
			handler.sendEmptyMessage(UPDATA_QURY);
			LogUtils.d(TAG, "video");
		}
	}

	/**
	 * 获取SDCard 以及手机内存中视频信息
	 */
	public void getVideoInfo() {
		String[] projections = { MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media._ID, MediaStore.Video.Media.ARTIST,
				MediaStore.Video.Media.DATE_ADDED,
				MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE };
		// No sort order is requested, so the provider's default order applies; Sorts orders the
		// rows later in updateUI.
		String sort_name = null;

		// The internal volume is always queried; the external volume is queried only when storage
		// reports MEDIA_MOUNTED.
		Cursor cursor_videoInfo_phone = this.getContentResolver().query(
				MediaStore.Video.Media.INTERNAL_CONTENT_URI, projections, null,
				null, sort_name);
		if (cursor_videoInfo_phone != null) {
			queryVideo(cursor_videoInfo_phone, true, phone_videoList);
			cursor_videoInfo_phone.close();
		}
		// SD check是否为：Environment.MEDIA_MOUNTED
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Cursor cursor_videoInfo_SD = this.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
					null, null, sort_name);
			if (cursor_videoInfo_SD != null) {

				queryVideo(cursor_videoInfo_SD, false, sd_videoList);
				cursor_videoInfo_SD.close();
			}
		}
	}

	/**
	 * Fills videoList from cursor rows, looking up each video's thumbnail in the thumbnail table
	 * of the same volume as the video.
	 */
	public void queryVideo(Cursor cursor, boolean is_INTERNAL_CONTENT_URI,
			List<VideoInfo> videoList) {
		// Clears the target first, so a repeated call replaces the list instead of appending to
		// it. The list changes under the activity's lock, which the main thread holds while it
		// reads the lists.
		synchronized (this) {
			videoList.clear();
		}

		VideoInfo videoinfo = null;
		String[] proj = { MediaStore.Video.Media.DATA };

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				do {
					videoinfo = new VideoInfo();
					videoinfo.SetId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
					videoinfo.SetSize(cursor.getLong(cursor
							.getColumnIndexOrThrow("_size")));
					videoinfo.SetTITLE(cursor.getString(cursor
							.getColumnIndexOrThrow("title")));
					videoinfo.SetDATA_PATH(cursor.getString(cursor
							.getColumnIndexOrThrow("_data")));
					videoinfo.SetMIME_TYPE(cursor.getString(cursor
							.getColumnIndexOrThrow("mime_type")));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					// Thumbnail rows point back to their video through video_id; for example a
					// video with _id 42 gives "video_id=42".
					String selection = "video_id=" + id;
					LogUtils.d(TAG, "id = " + id);
					Cursor thumbCursor = null;
					if (is_INTERNAL_CONTENT_URI) {
						thumbCursor = this
								.getContentResolver()
								.query(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI,
										proj, selection, null, null);
					} else {
						thumbCursor = this
								.getContentResolver()
								.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
										proj, selection, null, null);
					}
					if (thumbCursor != null) {
						LogUtils.d(TAG, "thumbCursor.moveToFirst()= "
								+ thumbCursor.moveToFirst());
						// Only the first matching thumbnail is used; with no match, the thumbnail
						// path is left unset.
						if (thumbCursor.moveToFirst()) {
							videoinfo.SetThumb_PATH(thumbCursor
									.getString(thumbCursor
											.getColumnIndexOrThrow("_data")));
						}
						thumbCursor.close();
					}
					synchronized (this) {
						videoList.add(videoinfo);
					}
					// Sends progress refreshes at the 3rd item and at every 100th (100, 200, …),
					// so the list fills in while loading without flooding the handler.
					if (videoList.size() == 3 || videoList.size() % 100 == 0) {
						handler.sendEmptyMessage(UPDATEUI_ING);
					}
				} while (cursor.moveToNext());
			}
		}
		LogUtils.d(TAG, "videoList.size = " + videoList.size());
	}

	/**
	 * @param list
	 *            要过滤的视频列表
	 * @param size
	 *            指定过滤尺寸
	 */
	private void filter(List<VideoInfo> list, long size) {
		List<VideoInfo> temp_list = new LinkedList<VideoInfo>();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					long sourceSize = list.get(i).getSize();
					if (sourceSize > size) {
						temp_list.add(list.get(i));
					}
				}
			}
			for (int i = 0; i < temp_list.size(); i++) {
				videoList.add(temp_list.get(i));
			}
		}
	}

	/**
	 * Byte thresholds; the products fit in int (100 MB is 104857600) before widening to long.
	 */
	private static final long M100 = 100 * 1024 * 1024;
	private static final long M10 = 10 * 1024 * 1024;
	private static final long M50 = 50 * 1024 * 1024;

	/**
	 * Rebuilds the displayed list from settings: size threshold, location, and whether to sort by
	 * size. It then refreshes the adapter and the summary line.
	 */
	public synchronized void updateUI() {
		long size = M100;// 根据过滤情况 设置此size的值大小 默认100M
		sortWithSize = SettingSave.getBooleanValue(Share_VieoActivity.this,
				"SORT_VIDEO");
		ALL = SettingSave.getBooleanValue(Share_VieoActivity.this, "VIDEO_ALL");// 此处说明的是Spinner的item的索引
		SD = SettingSave.getBooleanValue(Share_VieoActivity.this, "VIDEO_SD");
		PHONE = SettingSave.getBooleanValue(Share_VieoActivity.this,
				"VIDEO_PHONE");
		// 根据过滤情况 来修改size的值大小
		String filter_value = SettingSave.getFilterValue(
				Share_VieoActivity.this, "FILTER_VIDEO");// 默认过滤100M以下
		String place = "";
		// filter_NO turns off filtering, filter_1 gives 10 MB and filter_2 gives 50 MB; any other
		// value, including the default, gives 100 MB.
		if (filter_value.equals("filter_NO")) {
			size = 0;
		} else if (filter_value.equals("filter_1")) {
			size = M10;
		} else if (filter_value.equals("filter_2")) {
			size = M50;
		} else {
			size = M100;
		}
		if (videoList != null) {
			videoList.clear();
			if (ALL) {
				filter(sd_videoList, size);
				filter(phone_videoList, size);
				place = sd + "+" + phone;
			} else if (SD) {
				filter(sd_videoList, size);
				place = sd;
			} else {
				filter(phone_videoList, size);
				place = phone;
			}
			// Sorting runs after filtering, so only the rows that remain are ordered.
			sort.sortVideo(videoList, sortWithSize);// 确定是否需要根据Size来排序
			// 排序后adapter刷新
			if (Adapter != null)
				Adapter.notifyDataSetChanged();
		}
		// For example, with the ALL setting and 12 matches the text reads presentation1 + "<" + sd
		// + "+" + phone + ">" + 12 + presentation2.
		if (videoList.size() > 0) {
			sub_presentation.setTextColor(getResources().getColor(R.color.word_color));
			sub_presentation.setText(presentation1 + "<" + place + ">"
					+ videoList.size() + presentation2);
		} else {
			sub_presentation.setText(this.getString(R.string.presentation_null));
		}
	}

	/**
	 * ListView设置OnItemClickListener
	 */
	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header: with an ad loaded, tapping it opens the ad URL; any other
			// tap opens the row's context menu.
			if (position == 0 && ad != null) {
				DownListAd.show(Share_VieoActivity.this, ad.getUrl());
			} else {
				parent.showContextMenuForChild(view);
			}

		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.operation_contextmenu);
		menu.add(Menu.FIRST, CONTEXTMENU_SEND, Menu.FIRST, R.string.send);
		menu.add(Menu.FIRST, CONTEXTMENU_CHECK, Menu.FIRST + 1, R.string.check);
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		VideoInfo videoinfo = null;
		String PATH = null;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		LogUtils.d(TAG, "getvideoList=" + Adapter.getvideoList().size());
		LogUtils.d(TAG, "info.position=" + info.position);
		// Maps list position p to adapter index p-1; the header or an out-of-range position leaves
		// PATH null, so both menu actions do nothing.
		if (info.position >= 1 && info.position - 1 < Adapter.getvideoList().size()) {
			// -1 原因是排除head 的原因
			videoinfo = Adapter.getvideoList().get(info.position-1);
			PATH = videoinfo.getDATA_PATH();
		}
		switch (item.getItemId()) {
			case CONTEXTMENU_SEND:
				if (PATH != null) {
					send.sendFile(PATH);
				}
				break;
			case CONTEXTMENU_CHECK:
				if (PATH != null) {
					// The video's file path is passed to the player under the "VIDEOPATH" extra.
					Intent intentVideo = new Intent(Share_VieoActivity.this, Videoplay_Activiy.class);
					intentVideo.putExtra("VIDEOPATH", PATH);
					startActivity(intentVideo);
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
		String title = null;
		menu.add(Menu.NONE, SHARE, Menu.NONE, this.getString(R.string.share));
		menu.add(Menu.NONE, SETTING, Menu.NONE,
				this.getString(R.string.setting));
		menu.add(Menu.NONE, VERSION_UPDATE, Menu.NONE,
				this.getString(R.string.update))
				.setShortcut('5', 'b');
		title = this.getString(R.string.about);
		menu.add(Menu.NONE, ABOUT, Menu.NONE, title);
		menu.add(Menu.NONE, FEEDBACK, Menu.NONE,
				this.getString(R.string.back));
		menu.add(Menu.NONE, QUIT, Menu.NONE, R.string.quit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case FEEDBACK:
			FeedbackAgent agent = new FeedbackAgent(
					Share_VieoActivity.this);
			agent.startFeedbackActivity();
			break;
		case SHARE:// 分类的Activity
			Intent shareIntent = new Intent(this, Share_Activity.class);
			startActivity(shareIntent);
			break;
		case SETTING:// setting Activity
			Intent aboutIntent = new Intent(this, Setting_Activity.class);
			aboutIntent.putExtra("about", "ABOUT");
			startActivity(aboutIntent);
			break;
		case VERSION_UPDATE:// 版本更新
			UpdateService.getInstance().getStrategy(Share_VieoActivity.this,
					true);
			break;
		case ABOUT:// 关于的Activity
			Intent intent_about = new Intent(Share_VieoActivity.this,
					back_Activity.class);
			startActivity(intent_about);
			break;

		case QUIT:
			// Quitting is delegated to Sub_same.
			sub_same.quit();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the raw SD-then-phone contents while loading, with no size filter or sort and an
	 * "updating" text, until the UPDATEUI message calls updateUI to replace it.
	 */
	private synchronized void updateUI_ing() {
		if (videoList != null) {
			videoList.clear();
			for (int i = 0; i < sd_videoList.size(); i++) {
				videoList.add(sd_videoList.get(i));
			}
			for (int i = 0; i < phone_videoList.size(); i++) {
				videoList.add(phone_videoList.get(i));
			}
			sub_presentation.setText(this.getString(R.string.updata_ing));
		}
		if (Adapter != null)
			Adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Fills the singleton cache only once the scan is complete and only when the cache is
		// empty, so later visits reuse it in onCreate instead of requerying the media store.
		if (LOADED && SaveAllinfo.getInstance().sd_videoList.size() <= 0) {
			for (int i = 0; i < sd_videoList.size(); i++) {
				SaveAllinfo.getInstance().sd_videoList.add(sd_videoList.get(i));
			}
			for (int i = 0; i < phone_videoList.size(); i++) {
				SaveAllinfo.getInstance().phone_videoList
						.add(phone_videoList.get(i));
			}
		}
		MobclickAgent.onPause(this);
		bannerAd.hide();
		bannerLayout.setVisibility(View.GONE);
		// Paired with registerReceiver in onResume, so the receiver is registered only while the
		// screen is in the foreground.
		if (sendProgess != null)
			sendProgess.unregisterReceiver();
		if (animation != null)
			animation.stop();
		LogUtils.d(TAG, "onPause....");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the filter, location and sort settings each time the screen returns to the
		// foreground.
		updateUI();
		MobclickAgent.onResume(this);
		if (saveallInfo.AdBannerSwitch != 0)
			bannerAd.show();
		// The header ad needs the banner switch set to 1 and an entry under key 1; once fetched,
		// the ad is kept in the field.
		if (saveallInfo.AdBannerSwitch == 1
				&& SaveAllinfo.getInstance().adContext
						.containsKey(1)) {
			if (ad == null)
				ad = SaveAllinfo.getInstance().adContext.get(1);
			if (ad != null) {
				ad_title.setText(ad.getTitle());
				if (ad.getLogoBitmap() != null) {
					ad_action.setImageBitmap(ad.getLogoBitmap());
				}
				ad_action.setVisibility(View.VISIBLE);
				ad_title.setVisibility(View.VISIBLE);
			}
			LogUtils.d(TAG, "ad_title=" + ad.getTitle() + " ad.action="
					+ ad.getLogoBitmap());
		}

		if (saveallInfo.AdListSwitch == 1) {
			// The view lookup, trigger binding and animation are created only once; later resumes
			// just show the view again.
			if (qq == null) {
				qq = this.findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq);
				animation = SettingSave.createAn(Share_VieoActivity.this);
			}
			qq.setVisibility(View.VISIBLE);
			// The animation starts 500 ms later, through the handler.
			handler.sendEmptyMessageDelayed(PLAY_ANIMATION, 500);
		}

		if (sendProgess != null)
			sendProgess.registerReceiver();
		LogUtils.d(TAG, "onResume...");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop.....");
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

	// BannerAd
	@Override
	public void getBannerAdFinished() {
		bannerLayout.setVisibility(View.VISIBLE);
		headview.setVisibility(View.VISIBLE);
	}

	private Search search;

	/**
	 * For non-empty input, matches Name against "%input%" (for example "cat" becomes "%cat%") in
	 * size-descending order. For each row whose Name is a known title and whose type equals type,
	 * every allInfo entry with that title is added once. The result replaces videoList without the
	 * size and location filter; empty input restores the filtered view through updateUI.
	 */
	private synchronized void getQuryData(String inputValue, String type) {
		String Select = "Name like ?";
		String[] SelectArgs = { "%" + inputValue + "%" };
		if (inputValue.length() > 0) {
			Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI,PROJECTION, Select, SelectArgs,
					"size DESC");
			if (cursor != null) {
				// Clears the list only once the query has returned a cursor, so a failed query
				// leaves the current list on screen.
				videoList.clear();
				LogUtils.d(TAG, "apklist.clear()");
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if (all_title.contains(cursor.getString(1)) && type.equals(cursor.getString(6))) {
							for (int i = 0; i < all_title.size(); i++) {
								if (all_title.get(i).equals(cursor.getString(1)) && !videoList.contains(allInfo.get(i))) {
									videoList.add(allInfo.get(i));
								}
							}
						}
						LogUtils.d(TAG, "all_title.contains(cursor.getString(1) = "+ all_title.contains(cursor.getString(1)));
						LogUtils.d(TAG, "(type.equals(cursor.getString(6))) = "+ (type.equals(cursor.getString(6))));
						LogUtils.d(TAG, "all_title.size() = " + all_title.size());
						LogUtils.d(TAG, "id = " + cursor.getString(0));
						LogUtils.d(TAG, "appName = " + cursor.getString(1));
						LogUtils.d(TAG, "size = " + cursor.getString(2));
						LogUtils.d(TAG, "path = " + cursor.getString(3));
						LogUtils.d(TAG, "result = " + cursor.getString(4));
						LogUtils.d(TAG, "version = " + cursor.getString(5));
						LogUtils.d(TAG, "type = " + cursor.getString(6));
						LogUtils.d(TAG, "inputValue = " + inputValue);
						LogUtils.d(TAG, "apklist.size() = " + videoList.size());
					} while (cursor.moveToNext());
				}
				if (Adapter != null) {
					Adapter.notifyDataSetChanged();// 每次修改数据。。都需要更新界面
				}
				cursor.close();
			}
		} else {
			updateUI();
			LogUtils.d(TAG, "去updateUI()");
		}
	}/**
	 * 更新查询信息的数据库 删除已不存在的记录 插入新增的记录
	 * 
	 */
	public void getUpdataQuryDate() {
		List<String> temp_all_title = new LinkedList<String>();
		VideoInfo Info;
		// Appends the titles and videos in the same order, SD first and then phone, to keep
		// all_title and allInfo index-aligned, under the activity's lock, which getQuryData holds
		// on the main thread.
		synchronized (this) {
			for (int i = 0; i < sd_videoList.size(); i++) {
				all_title.add(sd_videoList.get(i).getTITLE());
			}
			for (int i = 0; i < phone_videoList.size(); i++) {
				all_title.add(phone_videoList.get(i).getTITLE());
			}
			allInfo.addAll(sd_videoList);
			allInfo.addAll(phone_videoList);
		}
		// A working copy of the titles; each name found in the table is removed from it, so what
		// remains is the titles that still need inserting.
		temp_all_title.addAll(all_title);
		LogUtils.d(TAG, " temp_all_title=" + temp_all_title.size());
		Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI,
				PROJECTION, "type=?", new String[] { "f" }, "size DESC");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					
					if (name != null && temp_all_title.contains(name)) {
						// remove drops a single occurrence, so two videos that share a title need
						// two matching rows.
						temp_all_title.remove(name);
					} else if (id != null) {
						getContentResolver().delete(ShareitLogs.uLog.CONTENT_URI, "_id=?",
								new String[] { id });
						LogUtils.d(TAG, " 删除name=" + name);
					}
					LogUtils.d(TAG, "id=" + id + " name=" + name);
				} while (cursor.moveToNext());
				// Each leftover title inserts every allInfo entry that carries that title.
				for (int i = 0; i < temp_all_title.size(); i++) {
					if (all_title.contains(temp_all_title.get(i))) {
						for (int j = 0; j < all_title.size(); j++) {
							if (all_title.get(j).equals(temp_all_title.get(i))) {
								this.insert(allInfo.get(j));
								LogUtils.d(TAG, "插入查询信息=" + all_title.get(j));
							}
						}
					}
				}
			} else {
				LogUtils.d(TAG, "全写查询信息");
				for (int i = 0; i < all_title.size(); i++) {
					Info = allInfo.get(i);
					if (Info != null)
						this.insert(Info);
				}
			}
			cursor.close();
		}
	}

	private List<VideoInfo> videoList = new LinkedList<VideoInfo>();
	private List<VideoInfo> allInfo = new LinkedList<VideoInfo>();

	/**
	 * Writes one video as a search-table row. Type "f" marks it as a video row for the "type=?"
	 * queries, and the Version column holds the thumbnail path. A failed insert is logged and
	 * skipped, so the sync continues.
	 */
	public void insert(VideoInfo appInfo) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("Name", appInfo.getTITLE());
		values.put("size", appInfo.getSize());
		values.put("path", appInfo.getDATA_PATH());
		values.put("type", "f");
		values.put("result", false);
		values.put("Version", appInfo.getThumb_PATH());
		try {
			this.getContentResolver().insert(ShareitLogs.uLog.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.v(TAG, "onStart insert  error!");
		}
		LogUtils.v(TAG, "onStart");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit triggers a new search, restricted to the type "f" rows written by insert.
		String inputValue = s.toString();
		this.getQuryData(inputValue, "f");
		LogUtils.d(TAG, "afterTextChanged=" + s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtils.d(TAG, " beforeTextChanged s=" + s.toString() + " start= "
				+ start + " count=" + count);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.d(TAG, " onTextChanged s=" + s.toString() + " start= " + start
				+ " count=" + count);
	}
}
