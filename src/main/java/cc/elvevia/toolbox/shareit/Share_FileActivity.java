/*
 * Shows a list of document files and sends the one the user taps, with name search backed by a
 * content provider. onCreate builds the views and then fills temp_fileList in one of two ways: it
 * starts a GetFileInfo scan that reports back through the handler, or it copies a cached list from
 * the SaveAllinfo singleton. onPause writes the list back into that cache when the cache is empty.
 * updateUI rebuilds fileList from temp_fileList using the type toggles and size threshold stored
 * in SettingSave, then sorts it. The adapter holds fileList itself, so edits show after
 * notifyDataSetChanged. An UPDATA_QURY message starts a worker that syncs provider rows with the
 * scan, and typing in the search box refills fileList from those rows.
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
import android.widget.Toast;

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

public class Share_FileActivity extends Activity implements GetBannerAdCallBack, TextWatcher {

	/**
	 * Message codes for shareFileHandler. The menu ids below reuse some of the same integers, but
	 * they are only compared in onOptionsItemSelected, so equal values never meet.
	 */
	private static final int SHOW_MUTIL_SEND = 4;
	private static final int SHOW_ADLIST = 2;
	private static final int UPDATEUI = 1;
	private static final int UPDATEUI_ING = 3;
	private static final int VERSION_UPDATE = 3;
	private static final int SETTING = 2;
	private static final int SHARE = 1, ABOUT = 4, FEEDBACK = 5, QUIT = 6;
	private static final int UPDATA_QURY = 5;
	private static final int PLAY_ANIMATION = 100;
	private TextView sub_presentation, mutilSend , mutil_key;
	private TextView emptyView_soft, autoCloseBtn;
	private TextView ad_title;
	private RelativeLayout autoLayout;
	private EditText autoSearchEdit;
	private String presentation1 = null, presentation2 = null, place = null;
	/**
	 * This is the list the adapter displays, passed by reference in onCreate. Every method changes
	 * it in place with clear and add; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<FileInfo> fileList = new LinkedList<FileInfo>();
	/**
	 * allInfo and all_title are parallel lists: all_title.get(i) is the title of allInfo.get(i).
	 * Only getUpdataQuryDate fills them, so name searches find nothing until that sync has run.
	 */
	private List<FileInfo> allInfo = new LinkedList<FileInfo>();
	private List<String> all_title = new LinkedList<String>();
	private ArrayList<Uri> mutilItem = new ArrayList<Uri>();
	private ImageView sort_key, home_page, sift_key, ad_action, dialog_show;
	private Spinner sort_Spinner, sift_spinner;
	private FileListAdapter Adapter;
	private static boolean sortWithSize;
	private ImageButton adCloseBtn;
	private BannerAd bannerAd;
	private FrameLayout bannerLayout;
	private View headview;
	private SaveAllinfo saveallInfo;
	private static final String TAG = "ShareIt";
	private boolean openSearch = false;
	/**
	 * Full scan result before any filtering or sorting. updateUI and updateUI_ing always rebuild
	 * fileList from this list.
	 */
	private List<FileInfo> temp_fileList = new LinkedList<FileInfo>();
	private Search search;
	private SendProgess sendProgess;
	private boolean LOAD = false, SHOW = false;
	/**
	 * Set when UPDATA_QURY arrives, which comes once temp_fileList is complete; onPause caches
	 * only a complete list.
	 */
	private boolean LOADED = false;
	private AnimationDrawable animation;
	private View qq;
	private Ad ad;
	private Sub_same sub_same;

	private MyProgressDialog hProgressDialog;

	/**
	 * The handler is created while the activity is constructed on the main thread, so its messages
	 * run on the UI thread even when a background scan posts them.
	 */
	private shareFileHandler handler = new shareFileHandler();

	// 发送文件实例
	private Send send = new Send(this);
	private Sorts sort = new Sorts();

	/**
	 * Dispatches messages from the scanner, the adapter and onResume onto the UI thread.
	 */
	private class shareFileHandler extends Handler {
		public shareFileHandler() {
		};

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEUI:
				updateUI();
				break;
			// Interim refresh while the scan is still running: it shows the raw list without
			// filtering.
			case UPDATEUI_ING:
				updateUI_ing();
				break;

			case SHOW_MUTIL_SEND:
				if (Adapter != null)
					Adapter.notifyDataSetChanged();
				break;
			// The provider sync does queries, deletes and inserts, so it runs on its own thread.
			// It runs only when search is enabled in the shared settings.
			case UPDATA_QURY:
				LOADED = true;
				if (saveallInfo.SEARCH_EANBLE) {
					new Thread(new AllInsert()).start();
				}
				break;
			// Posted 500 ms after onResume once the app-wall trigger view is visible.
			case PLAY_ANIMATION:

				SettingSave.playAn(animation, qq);
				break;

			default:
				break;
			}
		}
	}

	private AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Position 0 is the header view added in onCreate, which carries the ad, so file rows
			// are shifted by one. For example, a tap on position 3 sends getfileList().get(2).
			if (position == 0 && ad != null) {
				DownListAd.show(Share_FileActivity.this, ad.getUrl());
			} else if (position > 0) {

				String PATH = Adapter.getfileList().get(position - 1).getPath();
				if (PATH != null) {
					send.sendFile(PATH);
				}
			}

			LogUtils.d(TAG, "id=" + v.getId() + " position=" + position);
		}
	};

	/**
	 * Column order matters: getQuryData reads columns by index, with 1 for Name and 6 for type.
	 */
	String[] PROJECTION = { "_id", "Name",
			"size", // 大小
			"path", "result",
			"Version", "type" };

	public TextView getSelNumText() {
		return sub_presentation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub_shareit);
		MobclickAgent.onEvent(this, "file");
		MobclickAgent.updateOnlineConfig(this);
		mutilSend = (TextView) this.findViewById(R.id.mutilSend);
		mutil_key = (TextView) this.findViewById(R.id.mutil_key);
		home_page = (ImageView) this.findViewById(R.id.home_page);
		sort_key = (ImageView) this.findViewById(R.id.sort_key);
		sift_key = (ImageView) this.findViewById(R.id.sift_key);
		sort_Spinner = (Spinner) this.findViewById(R.id.sort_spinner);
		sift_spinner = (Spinner) this.findViewById(R.id.sift_spinner);
		sub_presentation = (TextView) this.findViewById(R.id.sub_presentation);
		TextView share_title = (TextView) this.findViewById(R.id.share_title);
		share_title.setText(R.string.file);
		presentation1 = this.getString(R.string.presentation_file);
		presentation2 = this.getString(R.string.presentation_add);
		place = this.getString(R.string.place_SD);

		saveallInfo = SaveAllinfo.getInstance();
		// Each new instance starts outside multi-select mode, whatever an earlier screen left in
		// the singleton.
		saveallInfo.multiSelectMode = false;

		if (fileList != null) {
			Adapter = new FileListAdapter(this, fileList, mutilItem, handler,
					0);
		}
		ListView fileListView = (ListView) this.findViewById(R.id.shareit_content);

		LayoutInflater inflater = getLayoutInflater();
		headview = inflater.inflate(R.layout.listview_head, null);
		ad_title = (TextView) headview.findViewById(R.id.ad_title);
		ad_action = (ImageView) headview.findViewById(R.id.ad_action);
		ad_title.setVisibility(View.GONE);
		ad_action.setVisibility(View.GONE);
		// The header is added before setAdapter below, which older ListView versions require.
		fileListView.addHeaderView(headview);

		int FILE = 5;
		String siltKey[] = { "FILE_ALL", "FILE_SD", "FILE_PHONE" };
		TextView textView[] = { mutilSend, mutil_key, sub_presentation };
		RelativeLayout botton_relativeLayout = (RelativeLayout) findViewById(R.id.botton_relativeLayout);

		if (hProgressDialog == null) {
			hProgressDialog = new MyProgressDialog(this, R.style.NewDialog,
					1);
		}

		if (sendProgess == null) {
			sendProgess = new SendProgess(this, hProgressDialog);
		}
		bannerAd = (BannerAd) findViewById(R.id.bannerAd);
		bannerAd.setAppContext((ApplicationAppContext) getApplicationContext());
		bannerAd.setGetBannerAdCallBack(this);
		bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
		adCloseBtn = (ImageButton) findViewById(R.id.adCloseBtn);
		dialog_show = (ImageView) findViewById(R.id.dialog_show);
		sub_same = new Sub_same(this, home_page, sort_key, sift_key, sift_spinner, sort_Spinner, handler,
				FILE, R.array.apk_silt, siltKey, textView, bannerLayout, sendProgess, mutilItem,
				botton_relativeLayout, adCloseBtn, hProgressDialog, dialog_show);
		if (Adapter != null)
			fileListView.setAdapter(Adapter);

		fileListView.setOnItemClickListener(listViewClickListener);
		ApplicationUtils.addActivity(this);
		// On first load, every document type toggle that filter reads is switched on so that all
		// types show. "file_chm" is not in this list. "fileLoaded" records that the first load is
		// past, so a type switched off later stays off.
		if (!SettingSave.getBooleanValue(this, "fileLoaded")) {
			String[] file_key = { "file_txt", "file_pdf", "file_doc",
					"file_ppt", "file_wps", "file_xls", "file_umd" };
			for (int i = 0; i < file_key.length; i++) {
				SettingSave.saveBooleanValue(this, file_key[i], true);
			}
			SettingSave.saveBooleanValue(this, "fileLoaded", true);
			LogUtils.d(TAG, "fileSet");
		}

		// Suffixes handed to the scanner; filter later re-checks extensions against its own list.
		String[] WORDsuffix = new String[] { ".txt", ".pdf", ".doc", ".ppt",
				"wps", "xls", ".chm", ".docx", ".xlsx", ".umd" };

		// The first instance scans and the filled list is cached in onPause. Later instances copy
		// the cache instead of rescanning, and clear first so a recreated activity does not double
		// its entries.
		if (SaveAllinfo.getInstance().temp_fileList.size() <= 0) {
			new GetFileInfo(WORDsuffix, this, handler, temp_fileList);
		} else {
			temp_fileList.clear();
			temp_fileList.addAll(SaveAllinfo.getInstance().temp_fileList);
			handler.sendEmptyMessage(UPDATA_QURY);
		}

		autoSearchEdit = (EditText) findViewById(R.id.autoSearchEdit);
		autoCloseBtn = (TextView) findViewById(R.id.autoCloseBtn);
		autoLayout = (RelativeLayout) findViewById(R.id.autoLayout);
		TextView[] stextView = { autoCloseBtn,
				emptyView_soft };
		search = new Search(autoSearchEdit, stextView, autoLayout, handler);

		// Every edit of the search box re-queries through afterTextChanged.
		autoSearchEdit.addTextChangedListener(this);

	}

	/**
	 * Appends to fileList each entry whose size is strictly above size and whose extension (text
	 * after the last dot) matches an enabled type. It does not clear fileList; updateUI does that
	 * first. A null list adds nothing.
	 */
	private void filter(List<FileInfo> list, long size) {
		String[] Suffixs = new String[] { "txt", "pdf", "doc", "docx", "ppt",
				"wps", "xls", "xlsx", "chm", "umd" };
		String suffix = " ";
		List<FileInfo> temp_list = new LinkedList<FileInfo>();

		String[] ss = new String[] { "file_txt", "file_pdf", "file_doc",
				"file_ppt", "file_wps", "file_xls", "file_umd" };
		boolean TXT = SettingSave.getBooleanValue(this, ss[0]),
				PDF = SettingSave.getBooleanValue(this, ss[1]),
				DOC = SettingSave.getBooleanValue(this, ss[2]),
				PPT = SettingSave.getBooleanValue(this, ss[3]),
				WPS = SettingSave.getBooleanValue(this, ss[4]),
				UMD = SettingSave.getBooleanValue(this, ss[6]),
				XLS = SettingSave.getBooleanValue(this, ss[5]),
				CHM = SettingSave.getBooleanValue(this, "file_chm");

		// Parallel to Suffixs by index: docx shares the DOC toggle and xlsx shares XLS. For
		// example, "notes.docx" at 60000 bytes with a threshold of 51200 gives suffix "docx",
		// which matches index 3; since file_silt[3] is DOC, the file is kept when DOC is on.
		boolean[] file_silt = { TXT, PDF, DOC,
				DOC, // DOCX
				PPT, WPS, XLS,
				XLS, // XLSX
				CHM, UMD };
		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					long sourceSize = list.get(i).getSize();

					int index = list.get(i).getTITLE().lastIndexOf(".");
					if (index > 0)
						suffix = list.get(i).getTITLE().substring(index + 1);
					if (sourceSize > size) {
						for (int j = 0; j < Suffixs.length; j++) {
							// The comparison is case-sensitive, so "A.PDF" does not match "pdf".
							if (file_silt[j] && suffix.equals(Suffixs[j])) {
								temp_list.add(list.get(i));
							}
						}
					}
				}
			}
			// Matches are gathered in temp_list first and then appended in scan order, before any
			// sorting.
			for (int i = 0; i < temp_list.size(); i++) {
				fileList.add(temp_list.get(i));
			}

		}
	}

	public void updateUI() {

		// Thresholds are in bytes: 51200, 102400 and 512000.
		long size = 0L, k50 = 1024 * 50, k100 = 1024 * 100, k500 = 1024 * 500;
		sortWithSize = SettingSave.getBooleanValue(this, "SORT_FILE");
		String filter_value = SettingSave.getFilterValue(this, "FILTER_FILE");
		LogUtils.d(TAG, "UI");
		// Maps the stored filter key to a minimum size: "filter_NO" gives 0, "filter_1" gives 50
		// KB, "filter_2" gives 100 KB, and any other value gives 500 KB.
		size = ((filter_value.equals("filter_NO")) ? 0 : ((filter_value
				.equals("filter_1")) ? k50 : ((filter_value.equals("filter_2")) ? k100
				: k500)));
		if (fileList != null) {
			fileList.clear();
			filter(temp_fileList, size);
			// The order comes from Sorts; the "SORT_FILE" setting chooses whether size drives it.
			sort.sortFile(fileList, sortWithSize);
			if (Adapter != null) {
				Adapter.notifyDataSetChanged();
			}
		}
		// The label is built from resources around the count. For example, 12 files gives
		// presentation1 + "<" + place + ">12" + presentation2.
		if (fileList.size() > 0) {
			sub_presentation.setText(presentation1 + "<" + place + ">"
					+ fileList.size() + presentation2);
			sub_presentation.setTextColor(getResources().getColor(R.color.word_color));
		} else
			sub_presentation.setText(this
					.getString(R.string.presentation_null));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids here must match the cases in onOptionsItemSelected; items appear in the order
		// they are added.
		super.onCreateOptionsMenu(menu);

		menu.add(0, SHARE, 0, this.getString(R.string.share));
		menu.add(0, SETTING, 0, this.getString(R.string.setting));
		menu.add(0, VERSION_UPDATE, 0, this.getString(R.string.update))
				.setShortcut('5', 'b');

		String title = this.getString(R.string.about);
		menu.add(0, ABOUT, 0, title);
		menu.add(0, FEEDBACK, 0, getString(R.string.back));
		menu.add(0, QUIT, 0, R.string.quit);
		return true;
	}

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
		case ABOUT:
			Intent intent_about = new Intent(this, back_Activity.class);
			startActivity(intent_about);
			break;

		case VERSION_UPDATE:
			UpdateService.getInstance().getStrategy(this, true);
			break;

		case FEEDBACK:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case QUIT:
			// Quitting is delegated to Sub_same, which was given this activity's views and
			// dialogs.
			sub_same.quit();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the whole unfiltered, unsorted scan list with an in-progress label, so results appear
	 * before the final UPDATEUI pass.
	 */
	public void updateUI_ing() {
		if (fileList != null) {
			fileList.clear();
			for (int i = 0; i < temp_fileList.size(); i++) {
				fileList.add(temp_fileList.get(i));
			}

			sub_presentation.setText(getString(R.string.updata_ing));
		}
		if (Adapter != null)

			Adapter.notifyDataSetChanged();

	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, "onStart");

	}

	/**
	 * Cache write-back happens only once the scan is complete and only while the singleton's list
	 * is empty, so the first scan's full result is kept and later pauses never overwrite it. The
	 * receiver is released here and registered again in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		LogUtils.d(TAG, "onPause....");
		if (LOADED && SaveAllinfo.getInstance().temp_fileList.size() <= 0) {
			for (int i = 0; i < temp_fileList.size(); i++) {
				SaveAllinfo.getInstance().temp_fileList.add(temp_fileList.get(i));
			}
			
		}
		
		bannerAd.hide();
		bannerLayout.setVisibility(View.GONE);

		if (sendProgess != null)
			sendProgess.unregisterReceiver();

		if (animation != null) {
			animation.stop();
		}

	}

	/**
	 * updateUI runs on every resume so that filter and sort changes made in the settings screen
	 * take effect.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		updateUI();
		if (saveallInfo.AdBannerSwitch != 0)
			bannerAd.show();
		if (saveallInfo.AdBannerSwitch == 1) {
			// The header ad is looked up in the shared ad map under key 4 and fetched only once
			// per instance.
			if (SaveAllinfo.getInstance().adContext.containsKey(4)) {
				if (ad == null) {
					ad = SaveAllinfo.getInstance().adContext.get(4);
				}
				if (ad != null) {
					ad_title.setText(ad.getTitle());
					if (ad.getLogoBitmap() != null) {
						ad_action.setImageBitmap(ad.getLogoBitmap());
					}
					ad_action.setVisibility(View.VISIBLE);
					ad_title.setVisibility(View.VISIBLE);
				}
				LogUtils.d(TAG, "ad_title="+ad.getTitle()+" ad.action="+ad.getLogoBitmap());
			}
		}
		
		if (saveallInfo.AdListSwitch == 1) {
			// The app-wall view and its animation are set up once, and the view is re-shown on
			// each resume.
			if (qq == null) {
				qq = findViewById(R.id.qq);
				QQAppWallSDK.setTriggerView(qq);
				animation = SettingSave.createAn(this);
			}
			qq.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(PLAY_ANIMATION, 500);
		}
		if (sendProgess != null)
			sendProgess.registerReceiver();
		LogUtils.d(TAG, "onResume");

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

	/**
	 * Runs a LIKE query with the input wrapped in %, so "rep" matches "report.pdf", and sorts by
	 * size, largest first. fileList is then refilled with the FileInfo objects whose titles match
	 * rows of the given type. The results skip filter and sort, so they follow the provider's
	 * order. Empty input restores the normal list through updateUI.
	 */
	private synchronized void getQuryData(String inputValue, String type) {

		String Select = "Name like ?";
		String[] SelectArgs = { "%" + inputValue + "%" };
		String sort = "size DESC";
		if (inputValue.length() > 0) {
			Cursor cursor = getContentResolver().query(
					ShareitLogs.uLog.CONTENT_URI, PROJECTION, Select,
					SelectArgs, sort);
			// fileList is cleared only when a cursor comes back, so a null cursor leaves the
			// previous results on screen.
			if (cursor != null) {
				fileList.clear();
				LogUtils.d(TAG,"apklist.clear()");
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {

						if (all_title.contains(cursor.getString(1))) {

							if (type.equals(cursor.getString(6))) {
								// The same title can appear at several indexes; every match is
								// considered, and the contains check keeps each object from being
								// added twice.
								for (int i = 0; i < all_title.size(); i++) {

									if (all_title.get(i).equals(
											cursor.getString(1))
											&& !fileList.contains(allInfo.get(i))) {

										fileList.add(allInfo.get(i));
									}
								}
							}
						}
						LogUtils.d(TAG,"all_title.contains(cursor.getString(1) = "+all_title.contains(cursor.getString(1)));
						LogUtils.d(TAG,"(type.equals(cursor.getString(6))) = "+(type.equals(cursor.getString(6))));
						LogUtils.d(TAG,"all_title.size() = "+all_title.size());
						LogUtils.d(TAG, "id = " + cursor.getString(0));
						LogUtils.d(TAG, "appName = " + cursor.getString(1));
						LogUtils.d(TAG, "size = " + cursor.getString(2));
						LogUtils.d(TAG, "path = " + cursor.getString(3));
						LogUtils.d(TAG, "result = " + cursor.getString(4));
						LogUtils.d(TAG, "version = " + cursor.getString(5));
						LogUtils.d(TAG, "type = " + cursor.getString(6));
						LogUtils.d(TAG,"inputValue = "+ inputValue);
						LogUtils.d(TAG, "apklist.size() = " + fileList.size());
					} while (cursor.moveToNext());
				}
				if (Adapter != null) {
					Adapter.notifyDataSetChanged();

				}
				cursor.close();
			}
		} else {
			updateUI();
			LogUtils.d(TAG,"去updateUI()");
		}
	}

	/**
	 * Brings the provider's type "b" rows in line with the scanned list. temp_all_title starts as
	 * every known title, and each matching row removes one occurrence of its name. A row whose
	 * name is not there is deleted by _id, and whatever titles remain are inserted. For example,
	 * with scanned titles a.txt and b.pdf and rows for a.txt and old.doc, the old.doc row is
	 * deleted and b.pdf is inserted.
	 */
	public void getUpdataQuryDate() {
		List<String> temp_all_title = new LinkedList<String>();
		// Filled under the activity's lock, which getQuryData holds on the main thread, so a
		// search never reads the two lists half-filled.
		synchronized (this) {
			for (int i = 0; i < temp_fileList.size(); i++) {
				all_title.add(temp_fileList.get(i).getTITLE());
			}
			// Appending keeps allInfo aligned with all_title, which was extended by the same items
			// just above.
			allInfo.addAll(temp_fileList);
		}
		temp_all_title.addAll(all_title);
		LogUtils.d(TAG," temp_all_title="+temp_all_title.size());
		Cursor cursor = getContentResolver().query(ShareitLogs.uLog.CONTENT_URI,
				PROJECTION, "type=?", new String[] { "b" },
				"size DESC");

		if (cursor != null) {

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					if (name != null && temp_all_title.contains(name)) {
						temp_all_title.remove(name);
					} else if (id != null) {

						getContentResolver().delete(ShareitLogs.uLog.CONTENT_URI, "_id=?",
								new String[] { id });
						LogUtils.d(TAG," 删除name="+name);
					}

					LogUtils.d(TAG, "id=" + id + " name=" + name);
				} while (cursor.moveToNext());
				// Each remaining title is inserted once for every index in all_title that holds
				// it.
				for (int i = 0; i < temp_all_title.size(); i++) {
					if (all_title.contains(temp_all_title.get(i))) {
						for (int j = 0; j < all_title.size(); j++) {
							if (all_title.get(j).equals(temp_all_title.get(i))) {
								insert(allInfo.get(j));
								LogUtils.d(TAG,"插入查询信息="+ all_title.get(j));
							}
						}
					}

				}
			} else {
				// 写入查询信息
				LogUtils.d(TAG,"全写查询信息");
				// An empty provider means nothing is stored yet, so every known item is inserted.
				for (int i = 0; i < all_title.size(); i++) {
					FileInfo Info = allInfo.get(i);
					if (Info != null) {
						insert(Info);
					}
				}
			}
			cursor.close();
		}

	}

	/**
	 * Writes one row tagged with type "b" and result false, storing the item's author value in the
	 * Version column.
	 */
	public void insert(FileInfo info) {

		ContentValues values = new ContentValues();
		values.clear();
		values.put("Name", info.getTITLE());
		values.put("size", info.getSize());
		values.put("path", info.getPath());
		values.put("type", "b");
		values.put("result", false);
		values.put("Version", info.getAUTHOR());

		// Failures are caught and logged, so one bad row does not stop the sync loop that calls
		// this method.
		try {
			getContentResolver().insert(ShareitLogs.uLog.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.v(TAG, "onStart insert  error!");
		}
		LogUtils.v(TAG, "onStart");

	}

	/**
	 * Keeps the provider sync off the UI thread; the handler starts it for UPDATA_QURY.
	 */
	private class AllInsert implements Runnable {

		@Override
		public void run() {
			LogUtils.d(TAG,"开启更新查询信息的线程");
			getUpdataQuryDate();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String inputValue = s.toString();
		getQuryData(inputValue, "b");
		LogUtils.d(TAG,"afterTextChanged="+ s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtils.d(TAG," beforeTextChanged s="+s.toString()+" start= "+start+ " count="+count);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.d(TAG," onTextChanged s="+s.toString()+" start= "+start+ " count="+count);
	}
	@Override
	public void getBannerAdFinished() {
		bannerLayout.setVisibility(View.VISIBLE);
		headview.setVisibility(View.VISIBLE);
	}

}
