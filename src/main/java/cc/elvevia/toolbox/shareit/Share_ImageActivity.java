/*
 * Lists the device's images, lets the user send or view one, and narrows the list with a search
 * box. onCreate either starts a background scan of the internal and external MediaStore image
 * tables into phone_imageList and sd_imageList, or copies lists cached in the SaveAllinfo
 * singleton. The scan thread posts UPDATEUI and UPDATA_QURY to shareImageHandler. On the main
 * thread these rebuild the displayed imageList and, when search is enabled, mirror image titles
 * into the ShareitLogs provider. The adapter holds the same imageList instance, so every change to
 * it must be followed by notifyDataSetChanged. Each edit of the search box queries the provider
 * and replaces imageList with the matching entries.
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
import android.provider.MediaStore.Images.Media;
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
import android.widget.Toast;

import cc.elvevia.toolbox.shareit.utils.RwFile;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Search;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.utils.Sorts;
import cc.elvevia.toolbox.shareit.utils.progressDialog;
import cc.elvevia.toolbox.shareit.view.ImageInfo;
import cc.elvevia.toolbox.shareit.view.ImageListAdapter;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the banner callback so the banner and list header appear once an ad has loaded, and
 * TextWatcher so every search edit re-filters the list.
 */
public class Share_ImageActivity extends Activity implements
		GetBannerAdCallBack, TextWatcher {

	private TextView autoCloseBtn;
	private boolean openSearch = false;
	private RelativeLayout autoLayout;
	private EditText autoSearchEdit;
	private TextView emptyView_soft;
	/**
	 * Created once in onCreate and handed to both SendProgess and Sub_same, which show send
	 * progress through it.
	 */
	private MyProgressDialog hProgressDialog;// 多发时的进度条

	private SendProgess sendProgess;
	
	private Search search;

	private boolean SEND;
	/**
	 * The same list instance is given to the adapter and to Sub_same, so multi-send selections
	 * made in one are seen by the other.
	 */
	private ArrayList<Uri> mutilItem = new ArrayList<Uri>();// 多发
	private TextView mutilSend;
	private TextView mutil_key;
	private BannerAd bannerAd;
	private FrameLayout bannerLayout;

	private View headview;
	private TextView ad_title;
	private ImageView ad_action;

	private ImageButton adCloseBtn;

	private progressDialog dialog;

	private Ad ad;

	private View qq;

	private ImageView dialog_show;

	private AnimationDrawable animation;
	/**
	 * 用来作为侧滑栏和主界面的公共部分
	 * */
	private Sub_same sub_same;
	/**
	 * Option menu ids; the context menu ids below reuse the same values, which is harmless because
	 * each set reaches a different callback.
	 */
	private static final int SHARE = Menu.FIRST;
	private static final int SETTING = Menu.FIRST + 1;
	private static final int VERSION_UPDATE = Menu.FIRST + 2;
	private static final int ABOUT = Menu.FIRST + 3;
	private static final int FEEDBACK = Menu.FIRST + 4;
	private static final int QUIT = Menu.FIRST + 5;
	/**
	 * Message codes dispatched by shareImageHandler; worker threads use them to get list work done
	 * on the main thread.
	 */
	private static final int UPDATEUI = 1;
	private static final int SHOW_ADLIST = 2;
	private static final int UPDATEUI_ING = 3;
	private static final int SHOW_MUTIL_SEND = 4;
	private static final int UPDATA_QURY = 5;
	private static final int PLAY_ANIMATION = 100;
	private static final int CONTEXTMENU_SEND = Menu.FIRST;
	private static final int CONTEXTMENU_CHECK = Menu.FIRST + 1;
	private static final String TAG = "ShareIt";
	/**
	 * Static, so the default thumbnail is loaded once and shared by every instance of this
	 * activity.
	 */
	private static Drawable defaultThumbDrawable;
	/**
	 * Static flags refreshed from settings at the start of every updateUI.
	 */
	private static boolean sortWithSize;
	private static boolean ALL ;
	
	private static boolean SD ;
	
	private static boolean PHONE ;

	private SaveAllinfo saveallInfo;

	// 对ImageInfo列表进行初始化
	private List<ImageInfo> sd_imageList = new LinkedList<ImageInfo>();
	/**
	 * Every scanned image of at least 60 KB stored on internal storage; sd_imageList holds the
	 * external ones.
	 */
	private List<ImageInfo> phone_imageList = new LinkedList<ImageInfo>();
	/**
	 * The filtered, sorted list the adapter displays; it is rebuilt by updateUI, updateUI_ing and
	 * getQuryData.
	 */
	private List<ImageInfo> imageList = new LinkedList<ImageInfo>();
	/**
	 * allInfo and all_title run in parallel: all_title.get(i) is the title of allInfo.get(i), and
	 * the search code relies on that index match.
	 */
	private List<ImageInfo> allInfo = new LinkedList<ImageInfo>();
	private List<String> all_title = new LinkedList<String>();

	/**
	 * Built during field initialisation on the main thread, so its messages are handled there even
	 * when background threads post them.
	 */
	private shareImageHandler handler = new shareImageHandler();
	private ImageListAdapter imageAdapter;

	private Send send = new Send(this);
	// 创建排序
	private Sorts sort = new Sorts();

	private TextView sub_presentation;
	private ImageView home_page, sort_key, sift_key;
	private String presentation1, presentation2;
	private String sd;
	private String phone;

	private Spinner sort_Spinner, sift_spinner;

	private boolean LOAD = false;
	/**
	 * Set when UPDATA_QURY arrives, which comes once the scan has filled both lists; onPause
	 * caches only complete lists.
	 */
	private boolean LOADED = false;

	/**
	 * Three worker threads that render missing thumbnails through RwFile.makeBitmap.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private RwFile rwfile = new RwFile();

	public TextView getSelNumText() {
		return sub_presentation;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub_shareit);
		MobclickAgent.onEvent(Share_ImageActivity.this, "image");
		MobclickAgent.updateOnlineConfig(Share_ImageActivity.this);
		home_page = (ImageView) findViewById(R.id.home_page);
		sort_key = (ImageView) findViewById(R.id.sort_key);
		sift_key = (ImageView) findViewById(R.id.sift_key);
		sort_Spinner = (Spinner) findViewById(R.id.sort_spinner);
		sift_spinner = (Spinner) findViewById(R.id.sift_spinner);
		sub_presentation = (TextView) findViewById(R.id.sub_presentation);
		TextView share_title = (TextView) findViewById(R.id.share_title);
		share_title.setText(R.string.image);
		presentation1 = getString(R.string.presentation_image);
		presentation2 = getString(R.string.presentation_add);
		sd = getString(R.string.place_SD);
		phone = getString(R.string.place_phone);
		bannerAd = (BannerAd) findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext) getApplicationContext());
		bannerAd.setGetBannerAdCallBack(this);
		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
		adCloseBtn = (ImageButton) findViewById(R.id.adCloseBtn);
		dialog_show = (ImageView) findViewById(R.id.dialog_show);
		// Loaded only by the first instance; later instances reuse the static drawable.
		if (defaultThumbDrawable == null) {
			defaultThumbDrawable = getApplicationContext().getResources()
					.getDrawable(R.drawable.image);
		}
		saveallInfo = SaveAllinfo.getInstance();
		// Each new screen starts outside multi-select mode.
		saveallInfo.multiSelectMode = false;
		imageAdapter = new ImageListAdapter(this, imageList, handler,
				defaultThumbDrawable, mutilItem);
		ListView imageListView = (ListView) findViewById(R.id.shareit_content);
		imageListView.setOnItemClickListener(listViewClickListener);
		registerForContextMenu(imageListView);
		LayoutInflater inflater = getLayoutInflater();
		// The header becomes list position 0, so the click and context-menu handlers subtract one
		// to reach imageList.
		headview = inflater.inflate(R.layout.listview_head, null);
		ad_title = (TextView) headview.findViewById(R.id.ad_title);
		ad_action = (ImageView) headview.findViewById(R.id.ad_action);
		ad_title.setVisibility(View.GONE);
		ad_action.setVisibility(View.GONE);
		imageListView.addHeaderView(headview);
		// IMAGE and the three sift keys are passed to Sub_same; the same key strings are read back
		// in updateUI to pick the storage place.
		int IMAGE = 2;
		String[] siftKye = { "IMAGE_ALL", "IMAGE_SD", "IMAGE_PHONE" };
		mutilSend = (TextView) findViewById(R.id.mutilSend);
		mutil_key = (TextView) findViewById(R.id.mutil_key);
		TextView[] textView = { mutilSend, mutil_key, sub_presentation };
		if (hProgressDialog == null) {
			hProgressDialog = new MyProgressDialog(
					Share_ImageActivity.this,
					R.style.NewDialog, 1);// 用来实现多发时，显示进度条
		}
		//用来接受广播，获取其中的信息加以判断是否发送完成
		if (sendProgess == null) {
			// Its broadcast receiver is registered in onResume and unregistered in onPause.
			sendProgess = new SendProgess(Share_ImageActivity.this,
					hProgressDialog);
		}
		RelativeLayout botton_relativeLayout = (RelativeLayout) findViewById(R.id.botton_relativeLayout);
		sub_same = new Sub_same(Share_ImageActivity.this, home_page, sort_key,
				sift_key, sift_spinner, sort_Spinner, handler, IMAGE, R.array.image_silt, siftKye,
				textView, bannerLayout, sendProgess, mutilItem,
				botton_relativeLayout, adCloseBtn, hProgressDialog,dialog_show);
		if (imageAdapter != null) {
			imageListView.setAdapter(imageAdapter);
		}
		// 用来保存Activity，用来在进行退出操作的时候一键退出
		ApplicationUtils.addActivity(Share_ImageActivity.this);
		
		// An empty cached SD list means no earlier scan was saved, so a new scan starts. Otherwise
		// the lists saved by an earlier onPause are copied, and onResume's updateUI shows them
		// without querying MediaStore.
		if(SaveAllinfo.getInstance().sd_imageList.size()<=0){
			new Thread(new getImageInfo()).start();
			LOAD = true;
		}else{
			sd_imageList.clear();
			phone_imageList.clear();
			phone_imageList.addAll(SaveAllinfo.getInstance().phone_imageList);
			sd_imageList.addAll(SaveAllinfo.getInstance().sd_imageList);
			handler.sendEmptyMessage(UPDATA_QURY);
		}
		
		//用以完成对关键字查询
		autoSearchEdit = (EditText) findViewById(R.id.autoSearchEdit);
		autoCloseBtn = (TextView) findViewById(R.id.autoCloseBtn);
		autoLayout = (RelativeLayout) findViewById(R.id.autoLayout);
		// Search gets the edit box, the close button, the layout and the handler, so it can drive
		// the search bar and post back to this activity.
		search = new Search(autoSearchEdit,new TextView[]{autoCloseBtn,emptyView_soft}, autoLayout, handler);
		
		// The activity is its own watcher; afterTextChanged runs the query on every edit.
		autoSearchEdit.addTextChangedListener(this);
	}

	//获取图片的信息
	public void getImageInfo() {
		String IMAGE_PROJECION[] = new String[] { Media._ID,
				Media.DATE_ADDED, Media.DATE_MODIFIED,
				Media.DISPLAY_NAME, Media.SIZE, Media.TITLE,
				Media.DATA, Media.MIME_TYPE,
				Media.MINI_THUMB_MAGIC };
		// Runs on the scan thread. Internal images go to phone_imageList first; external images go
		// to sd_imageList only when the external storage reports MEDIA_MOUNTED.
		Cursor cursorInternal = getContentResolver().query(
				Media.INTERNAL_CONTENT_URI, IMAGE_PROJECION, null,
				null, null);
		if (cursorInternal != null) {
			queryImage(IMAGE_PROJECION, cursorInternal, true, phone_imageList);
			cursorInternal.close();
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Cursor cursorExternal = getContentResolver()
					.query(Media.EXTERNAL_CONTENT_URI,
							IMAGE_PROJECION, null, null, null);
			if (cursorExternal != null) {
				queryImage(IMAGE_PROJECION, cursorExternal, false, sd_imageList);
				cursorExternal.close();
			}
		}
	}

	public void queryImage(String[] IMAGE_PROJECION, Cursor cursor,
			boolean is_INTERNAL_CONTENT_URI, List<ImageInfo> targetList) {
		// Clearing the target first means a rescan replaces the list rather than appending to it.
		// The list changes under the activity's lock, which the main thread holds while it reads
		// the lists.
		synchronized (this) {
			targetList.clear();
		}
		String[] THUMB_PROJECTION = new String[] { "_data" };
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImageInfo imageInfo = new ImageInfo();
				// Only images of at least 60 * 1024 = 61440 bytes are kept. A 40 KB image never
				// enters any list, so the 50 KB filter_1 level in updateUI gives the same result
				// as filter_NO.
				if (cursor.getInt(cursor.getColumnIndexOrThrow(Media.SIZE)) >= 60 * 1024) {
					String size = (cursor.getString(cursor
							.getColumnIndexOrThrow(Media.SIZE)));
					if (size != null) {
						imageInfo.SetSize(size);
					}
					String title = (cursor.getString(cursor
							.getColumnIndexOrThrow(Media.TITLE)));
					if (title != null) {
						imageInfo.SetTITLE(title);
					}
					String data = (cursor.getString(cursor
							.getColumnIndexOrThrow(Media.DATA)));
					if (data != null) {
						imageInfo.SetDATA_PATH(data);
					}
					imageInfo.SetMIME_TYPE(cursor.getString(cursor
							.getColumnIndexOrThrow(Media.MIME_TYPE)));
					// The thumbnail is looked up in the Thumbnails table of the same volume as the
					// image, with the image id written straight into the where clause.
					Cursor cursorThumb = null;
					int id = cursor.getInt(cursor
							.getColumnIndex(Media._ID));
					String where = MediaStore.Images.Thumbnails.IMAGE_ID + "="
							+ id;

					if (is_INTERNAL_CONTENT_URI) {
						cursorThumb = getContentResolver().query(
								MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI,
								THUMB_PROJECTION, where, null, null);

					} else {
						cursorThumb = getContentResolver().query(
								MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
								THUMB_PROJECTION, where, null, null);
					}

					if (cursorThumb != null && cursorThumb.moveToFirst()) {
						String path = (cursorThumb.getString(cursorThumb
								.getColumnIndexOrThrow("_data")));
						if (path != null) {
							imageInfo.SetThumb_PATH(path);
						}

						LogUtils.d(TAG, " Thumb_PATH=...................."
								+ path);

					}
					if (cursorThumb != null) {
						cursorThumb.close();
					}
					LogUtils.d(TAG,
							" imageInfo.getThumb_PATH()=...................."
									+ (imageInfo.getThumb_PATH() + ".exists()"
									+ !new File(SaveAllinfo.getInstance().sDir
												 + title + ".png").exists()==null));
					// With no system thumbnail and no png rendered by RwFile under sDir for this
					// title, a message carrying title and data path is posted. Its what is 0, so
					// the switch skips it and the handler passes the bundle to getBitmap.
					if (imageInfo.getThumb_PATH() == null && !new File(SaveAllinfo.getInstance().sDir + title + ".png").exists()) {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("title", imageInfo.getTITLE());
						bundle.putString("path", imageInfo.getDATA_PATH());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					synchronized (this) {
						targetList.add(imageInfo);
					}

					// Shows partial results during a long scan: the list is refreshed when it
					// reaches 7 entries and again at 150, 300, 450 and so on.
					if (targetList.size() == 7
							|| targetList.size() % 150 == 0) {
						handler.sendEmptyMessage(UPDATEUI_ING);
					}
					LogUtils.d(TAG, "倍数=" + targetList.size() % 5);
				}
			} while (cursor.moveToNext());
		}

	}

	/**
	 * Appends to imageList every entry whose size is strictly greater than size, without clearing
	 * it first, so callers clear imageList before calling. Sizes are the SIZE strings read from
	 * the cursor and parsed as long.
	 */
	private void filter(List<ImageInfo> list, long size) {
		// 对获取的信息进行过滤
		List<ImageInfo> temp_list = new LinkedList<ImageInfo>();
		long sourceSize = 0;
		if (list != null) {
			// 去除小于设定值的信息
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					sourceSize = Long.parseLong(list.get(i).getSize());
					if (sourceSize > size) {
						temp_list.add(list.get(i));
					}
				}
			}
			for (int i = 0; i < temp_list.size(); i++) {
				imageList.add(temp_list.get(i));
			}
		}
	}

	/**
	 * Maps the FILTER_IMAGE setting to a threshold: filter_NO gives 0, filter_1 gives 51200,
	 * filter_2 gives 512000, and any other value gives 1048576 bytes. The place is chosen in
	 * order: IMAGE_ALL, then IMAGE_SD, otherwise phone. That includes the case where all three are
	 * false.
	 */
	public synchronized void updateUI() {
		sortWithSize = SettingSave.getBooleanValue(
				Share_ImageActivity.this, "SORT_IMAGE");
		ALL =   SettingSave.getBooleanValue(Share_ImageActivity.this,
				"IMAGE_ALL");
		SD   =  SettingSave.getBooleanValue(Share_ImageActivity.this,
				"IMAGE_SD") ;
		PHONE= 	SettingSave.getBooleanValue(Share_ImageActivity.this,
				"IMAGE_PHONE");
		String filter_value = SettingSave
				.getFilterValue(this, "FILTER_IMAGE");
		String place = "";
		long size;
		if (filter_value.equals("filter_NO")) {
			size = 0;
		} else if (filter_value.equals("filter_1")) {
			size = 50 * 1024;
		} else if (filter_value.equals("filter_2")) {
			size = 500 * 1024;
		} else {
			size = 1024 * 1024;
		}
		if (imageList != null) {
			imageList.clear();
			if (ALL) {
				filter(sd_imageList, size);
				filter(phone_imageList, size);
				place = sd + "+" + phone;
			} else if(SD){
				filter(sd_imageList, size);
				place = sd;
			}else{
				filter(phone_imageList, size);
				place = phone;
			}
			// Sorting happens after filtering; the SORT_IMAGE setting picks sorting by size.
			sort.sortImage(imageList, sortWithSize);
			if (imageAdapter != null) {
				imageAdapter.notifyDataSetChanged();
			}
		}
		// For example, 12 SD images give presentation1 + "<" + sd + ">" + "12" + presentation2.
		if (imageList.size() > 0) {
			sub_presentation.setText(presentation1 + "<" + place + ">"
					+ imageList.size() + presentation2);
			sub_presentation.setTextColor(getResources().getColor(R.color.word_color));
		} else {
			sub_presentation.setText(getString(R.string.presentation_null));
		}
	}

	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header. It opens the ad list only when an ad was loaded in
			// onResume; otherwise it falls through and, like any row, opens the context menu.
			if (position == 0 && ad != null) {
				DownListAd.show(Share_ImageActivity.this, ad.getUrl());
			} else {
				parent.showContextMenuForChild(view);
			}

		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.operation_contextmenu);
		menu.add(Menu.FIRST, CONTEXTMENU_SEND, 1, R.string.send);
		menu.add(Menu.FIRST, CONTEXTMENU_CHECK, 2, R.string.check);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		String PATH = null;
		ImageInfo imageInfo = null;
		// 第0项是列表头部，不对应图片
		if (info.position > 0 && info.position - 1 < imageAdapter.getImageList().size())
			imageInfo = imageAdapter.getImageList().get(info.position - 1);
		if (null != imageInfo) {
			PATH = imageInfo.getDATA_PATH();
		}
		switch (item.getItemId()) {
		case CONTEXTMENU_SEND:
			if (PATH != null) {
				send.sendFile(PATH);
			}
			break;
		// An image is viewed only when it has a system thumbnail or a rendered png; otherwise a
		// toast is shown. The viewer receives the full data path.
		case CONTEXTMENU_CHECK:
			if (imageInfo != null && (imageInfo.getThumb_PATH() != null ||new File(SaveAllinfo.getInstance().sDir
					 + imageInfo.getTITLE() + ".png").exists())) {
				//创建一个意图来查看大图
				Intent intentImage = new Intent(Share_ImageActivity.this,
						ImagePlay_Activity.class);
				intentImage.putExtra("IMAGEPATH", PATH);
				startActivity(intentImage);
			} else {
				Toast.makeText(Share_ImageActivity.this, R.string.no_play,
						Toast.LENGTH_SHORT).show();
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
		// Six entries are added, with ids Menu.FIRST through Menu.FIRST + 5, which
		// onOptionsItemSelected switches on.
		super.onCreateOptionsMenu(menu);
		menu.add(0, SHARE, 0, getString(R.string.share));
		menu.add(0, SETTING, 0, getString(R.string.setting));
		menu.add(0, VERSION_UPDATE, 0, getString(R.string.update)).setShortcut(
				'5', 'b');
		String title = getString(R.string.about);
		menu.add(0, ABOUT, 0, title);
		menu.add(0, FEEDBACK, 0, getString(R.string.back));
		menu.add(0, QUIT, 0, R.string.quit);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SHARE:
			Intent shareIntent = new Intent(Share_ImageActivity.this,
					Share_Activity.class);
			startActivity(shareIntent);
			break;

		case SETTING:
			Intent aboutIntent = new Intent(this, Setting_Activity.class);
			aboutIntent.putExtra("about", "ABOUT");
			startActivity(aboutIntent);
			break;
		case VERSION_UPDATE:
			UpdateService.getInstance().getStrategy(this, true);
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
			// Sub_same handles quitting; onCreate registered this activity with ApplicationUtils
			// so it can be closed in one step.
			sub_same.quit();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows everything scanned so far, SD entries then phone entries, with no size or place filter
	 * and an "updating" caption. The UPDATEUI message at the end of the scan replaces this with
	 * the filtered list.
	 */
	private synchronized void updateUI_ing() {
		if (imageList != null) {
			imageList.clear();
			for (int i = 0; i < sd_imageList.size(); i++) {
				imageList.add(sd_imageList.get(i));
			}
			for (int i = 0; i < phone_imageList.size(); i++) {
				imageList.add(phone_imageList.get(i));
			}
			sub_presentation.setText(getString(R.string.updata_ing));
		}
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rendering runs on the three-thread pool so the main thread is not blocked; RwFile.makeBitmap
	 * gets the title and source path. Once onDestroy has shut the pool down, a scan still running
	 * renders nothing more.
	 */
	public void getBitmap(final String title, final String path) {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				rwfile.makeBitmap(title, path);
				LogUtils.d(TAG, "run PAHT=" + path);
			}

		};
		if (!executorService.isShutdown()) {
			executorService.submit(r);
		}
	}

	private class shareImageHandler extends Handler {

		public shareImageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEUI:
				updateUI();
				break;
			case UPDATEUI_ING:
				updateUI_ing();
				break;
			case SHOW_MUTIL_SEND:
				if (imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
				break;
			case UPDATA_QURY:
				LOADED = true;
				if(saveallInfo.SEARCH_EANBLE){
					// Mirroring titles into the provider touches every row, so it runs on its own
					// thread, and only when SaveAllinfo enables search.
					new Thread(new AllInsert()).start();
				}
				break;
			case PLAY_ANIMATION:
				SettingSave.playAn(animation, qq);
				break;
			default:
				break;
			}
			if (msg.peekData() != null) {
				// Only messages built by queryImage carry a bundle, with a title and a path; these
				// are what trigger thumbnail rendering.
				Bundle bundle = msg.getData();
				bundle.get("title");
				getBitmap((String) bundle.get("title"),
						(String) bundle.get("path"));
				LogUtils.d(TAG, "title=" + bundle.get("title") + "  path="
						+ bundle.get("path"));
			}
		}
	}

	private class getImageInfo implements Runnable {

		@Override
		public void run() {
			// 获取相对应的信息，包括大小，类型，所在的路径
			getImageInfo();
			// The order matters. The scan completes first, then UPDATEUI swaps the interim
			// unfiltered list for the filtered one, and only then does UPDATA_QURY mirror the
			// complete lists into the provider.
			handler.sendEmptyMessage(UPDATEUI);
			handler.sendEmptyMessage(UPDATA_QURY);
			LogUtils.d(TAG, "image");

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the first instance to pause with a complete scan and an empty cache slot fills the
		// singleton; later instances reuse those lists in onCreate.
		if(LOADED&&SaveAllinfo.getInstance().sd_imageList.size()<=0){
			if(sd_imageList!=null){
				for(int i=0;i<sd_imageList.size();i++){
					SaveAllinfo.getInstance().sd_imageList.add(sd_imageList.get(i));
				}
			}
			if(phone_imageList!=null){
				for(int i=0;i<phone_imageList.size();i++){
					SaveAllinfo.getInstance().phone_imageList.add(phone_imageList.get(i));
				}
			}
		}
		MobclickAgent.onPause(this);
		LogUtils.d(TAG, "onPause....");
		bannerAd.hide();
		bannerLayout.setVisibility(View.GONE);
		// Pairs with the registerReceiver call in onResume.
		if (sendProgess!=null) {//取消注册广播接收
			sendProgess.unregisterReceiver();
		}
		if (animation!=null) {
			animation.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so setting changes made in another screen apply on return.
		updateUI();//更新列表
		MobclickAgent.onResume(this);
		LogUtils.d(TAG, "onResume...");
		LogUtils.d(TAG, "saveallInfo=" + (saveallInfo == null));
		
		if (saveallInfo.AdBannerSwitch != 0)
			bannerAd.show();
		// The header ad is entry 3 of the shared ad map and is shown only when the banner switch
		// equals 1.
		if (saveallInfo.AdBannerSwitch == 1
				&& SaveAllinfo.getInstance().adContext
						.containsKey(3)) {
			if (ad == null) {
				ad = SaveAllinfo.getInstance().adContext
						.get(3);
			}
			// 启动Action广告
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
			
			// The trigger view is looked up and the animation created only once; each resume shows
			// the view and plays the animation 500 ms later through the handler.
			if (qq==null) {
				qq = findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq);
				animation = SettingSave.createAn(this);
			}
		
			qq.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(PLAY_ANIMATION, 500);
		}

		if (sendProgess != null) {// 注册广播接收
			sendProgess.registerReceiver();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		executorService.shutdown();
		LogUtils.d(TAG, "onDestory");
	}

	public void onReStart() {
		LogUtils.d(TAG, "onReStart");
		super.onRestart();
	}

	@Override
	public void getBannerAdFinished() {
		// Reveals the banner container that onPause hides, along with the list header.
		bannerLayout.setVisibility(View.VISIBLE);
		headview.setVisibility(View.VISIBLE);
	}
		
	private class AllInsert implements Runnable {

		@Override
		public void run() {
			LogUtils.d(TAG, "开启更新查询信息的线程");
			getUpdataQuryDate();
		}
		
	}
	
	//查询数据库的对象
	String PROJECTION[] = new String[] {"_id", "Name", "size", "path", "result", "Version", "type"};
	
	/**
	 * Empty input restores the normal filtered list through updateUI. Otherwise rows whose Name
	 * contains the input, such as "cat" matching "cat1" and "bobcat", are read largest first. Each
	 * row of the given type adds every allInfo entry with that title, skipping entries already
	 * added.
	 */
	private synchronized void getQuryData(String inputValue,String type){
		String Select="Name like ?" ;
		String[] SelectArgs= new String[]{"%"+inputValue+"%"};
		if (inputValue.length()>0) {
			Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI, PROJECTION,Select, SelectArgs, "size DESC");
			if (cursor!=null) {
				imageList.clear();
				LogUtils.d(TAG, "apklist.clear()");
				if (cursor.getCount()>0) {
					cursor.moveToFirst();
					do{
						if ((all_title.contains(cursor.getString(1))&&(type.equals(cursor.getString(6))))) {
							for(int i=0;i<all_title.size();i++){
								// Matches depend on allInfo and all_title having been filled by
								// getUpdataQuryDate; if they are empty, any non-empty search
								// leaves the list empty.
								if (all_title.get(i).equals(cursor.getString(1))&&!imageList.contains(allInfo.get(i))) {
									imageList.add(allInfo.get(i));
								}
							}
							
						}
						LogUtils.d(TAG, "all_title.contains(cursor.getString(1) = "+all_title.contains(cursor.getString(1)));
						LogUtils.d(TAG, "(type.equals(cursor.getString(6))) = "+(type.equals(cursor.getString(6))));
						LogUtils.d(TAG, "all_title.size() = "+all_title.size());
						LogUtils.d(TAG, "id = "+cursor.getString(0));
						LogUtils.d(TAG, "appName = "+cursor.getString(1));
						LogUtils.d(TAG, "size = "+cursor.getString(2));
						LogUtils.d(TAG, "path = "+cursor.getString(3));
						LogUtils.d(TAG, "result = "+cursor.getString(4));
						LogUtils.d(TAG, "version = "+cursor.getString(5));
						LogUtils.d(TAG, "type = "+cursor.getString(6));
						LogUtils.d(TAG, "inputValue = "+inputValue);
						LogUtils.d(TAG, "apklist.size() = "+imageList.size());
					}while(cursor.moveToNext());
				}
				if (imageAdapter!=null) {
					imageAdapter.notifyDataSetChanged();
				}
				cursor.close();
			}
		}else{
			updateUI();
			LogUtils.d(TAG, "去updateUI()");
		}
	}
	
	//获取需要从新插入的数据，目的是要求增加新数据
	public void getUpdataQuryDate(){
		List<String> temp_all_title=new LinkedList<String>();
		// Filled under the activity's lock, which getQuryData holds on the main thread, so a
		// search never reads all_title ahead of allInfo.
		synchronized (this) {
			for(int i=0;i<sd_imageList.size();i++){
				all_title.add(sd_imageList.get(i).getTITLE());
			}
			for(int j=0;j<phone_imageList.size();j++){
				all_title.add(phone_imageList.get(j).getTITLE());
			}
			allInfo.addAll(sd_imageList);
			allInfo.addAll(phone_imageList);
		}
		// The working copy is consumed as rows match. If the scan found a, b and c and the table
		// holds a and x, then a is removed from the copy, row x is deleted, and b and c are
		// inserted.
		temp_all_title.addAll(all_title);
		LogUtils.d(TAG, " temp_all_title="+temp_all_title.size());
		Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI, 
				PROJECTION,"type=?", new String[]{"e"},"size DESC");
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				cursor.moveToFirst();
				do{
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					// remove(name) takes out one occurrence, so two rows with the same name use up
					// two scanned images with that title.
					if(name!=null&&temp_all_title.contains(name)){
						temp_all_title.remove(name);
					}else{
						if(id!=null){
							getContentResolver().delete(ShareitLogs.uLog.CONTENT_URI, "_id=?", new String[]{id});
							LogUtils.d(TAG, " 删除name="+name);
						}
					}
					LogUtils.d(TAG, "id="+id+" name="+name);
				}while(cursor.moveToNext());
				// Each title left in the copy inserts every allInfo entry with that title.
				for(int i=0;i<temp_all_title.size();i++){
					if (all_title.contains(temp_all_title.get(i))) {
						for(int j=0;j<all_title.size();j++){
							if(all_title.get(j).equals(temp_all_title.get(i))){
								insert(allInfo.get(j));
								LogUtils.d(TAG,"插入查询信息="+all_title.get(j));
							}
						}
					}
				}
			}else{
				LogUtils.d(TAG,"全写查询信息");
				for(int i=0;i<all_title.size();i++){
					ImageInfo appInfo = allInfo.get(i);
					if (appInfo!=null) {
						insert(appInfo);
					}
				}
			}
			cursor.close();
		}
	}
	
	/**
	 * Writes one provider row: title, size string and data path, type "e" (the type the search
	 * filters on), result false, and the thumbnail path stored in the Version column.
	 */
	public void insert(ImageInfo appInfo) {
		ContentValues values=new ContentValues();
		values.clear();
		values.put("Name", appInfo.getTITLE());
		values.put("size", appInfo.getSize());
		values.put("path", appInfo.getDATA_PATH());
		values.put("type", "e");
		values.put("result", false);
		values.put("Version", appInfo.getThumb_PATH());
		// Provider errors are caught and logged, so one failed row does not stop the loop in
		// getUpdataQuryDate.
		try {
			getContentResolver().insert(
					ShareitLogs.uLog.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.v(TAG, "onStart insert  error!");
		}
		LogUtils.v(TAG, "onStart");
	}

	
	@Override
	public void afterTextChanged(Editable s) {
		// The whole current text is searched on each edit, not only the changed part.
		String inputValue = s.toString();
		getQuryData(inputValue, "e");
		LogUtils.d(TAG,"afterTextChanged="+s.toString());
	}

	/**
	 * Only logs; filtering is done in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtils.d(TAG,""+" beforeTextChanged s="+s.toString()+" start= "+start+" count="+count);		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.d(TAG,""+" onTextChanged s="+s.toString()+" start= "+start+" count="+count);		
	}
}
