package cc.elvevia.toolbox.shareit;

import static support.Loopers.idleUntil;
import static cc.elvevia.toolbox.shareit.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.utils.Sorts;
import cc.elvevia.toolbox.shareit.view.Sub_same;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.base.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkScreenTest {
	private static final int K = 1024;

	private ActivityController<Share_ApkActivity> controller;
	private Share_ApkActivity activity;
	private ListView list;
	private TextView status;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveAllinfo.getInstance().sys_apklist.clear();
		SaveAllinfo.getInstance().user_apklist.clear();
		Sub_same.multiSelectMode = false;
		Screens.install("Alpha", 2 * K * K, false);
		Screens.install("Beta", K, false);
		Screens.install("Gamma", 3 * K * K, true);
		Screens.storageFile("Download/Delta.apk", 3 * K * K / 2);
		Screens.storageFile("Download/Alpha.apk", 4 * K * K);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "APK_ALL", true);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "SORT_APK", true);
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_APK", "filter_2");
		open("Delta");
	}

	/** Opens the screen and waits until its scans have listed the given name. */
	private void open(String shown) throws Exception {
		controller = Robolectric.buildActivity(Share_ApkActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.shareit_content);
		status = (TextView) activity.findViewById(R.id.sub_presentation);
		idleUntil(() -> names(list).contains(shown));
	}

	@Test
	public void listsInstalledAndStorageAppsFilteredAndSorted() {
		// Beta is under the 1MB threshold, the storage Alpha.apk is merged with the installed Alpha
		assertEquals(Arrays.asList("Gamma", "Alpha", "Delta"), names(list));
		assertEquals("Apps <system+user>3 in all", status.getText().toString());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Size: 2.00MB Version: 2.2097152\n", ((TextView) row.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void sortAndLocationChoicesApplyAndAreKept() throws Exception {
		activity.findViewById(R.id.sift_key).performClick();
		((Spinner) activity.findViewById(R.id.sift_spinner)).setSelection(1);
		idleUntil(() -> names(list).size() == 2);
		assertEquals(Arrays.asList("Alpha", "Delta"), names(list));
		activity.findViewById(R.id.sort_key).performClick();
		((Spinner) activity.findViewById(R.id.sort_spinner)).setSelection(0);
		idleUntil(() -> !SettingSave.getBooleanValue(activity, "SORT_APK"));
		assertEquals(Arrays.asList("Alpha", "Delta"), names(list));
		((Spinner) activity.findViewById(R.id.sift_spinner)).setSelection(2);
		idleUntil(() -> names(list).equals(Arrays.asList("Gamma")));
		assertEquals("Apps <system>1 in all", status.getText().toString());

		open("Gamma");
		assertEquals(Arrays.asList("Gamma"), names(list));
		assertTrue(SettingSave.getBooleanValue(activity, "APK_PHONE"));
		assertFalse(SettingSave.getBooleanValue(activity, "APK_ALL"));
	}

	@Test
	public void choicesOnAScreenBuiltBeforeAnotherAreKeptUnderItsOwnKeys() throws Exception {
		Robolectric.buildActivity(Share_ZipActivity.class).setup();
		activity.findViewById(R.id.sort_key).performClick();
		((Spinner) activity.findViewById(R.id.sort_spinner)).setSelection(0);
		idleUntil(() -> !SettingSave.getBooleanValue(activity, "SORT_APK"));
		activity.findViewById(R.id.sift_key).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rowTapAndRowIconSendTheFileOverBluetooth() {
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(Send.BT_PACKAGE, sent.getComponent().getPackageName());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().endsWith("installed/Gamma.apk"));

		list.getAdapter().getView(3, null, list).findViewById(R.id.selectIcon).performClick();
		sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/Delta.apk").getPath(), stream.getPath());
	}

	@Test
	public void multiSelectSendsTheChosenFilesWithProgress() throws Exception {
		activity.findViewById(R.id.mutil_key).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.botton_relativeLayout).getVisibility());
		assertEquals("0 selected", status.getText().toString());
		list.getAdapter().getView(1, null, list).findViewById(R.id.selectIcon).performClick();
		View delta = list.getAdapter().getView(3, null, list).findViewById(R.id.selectIcon);
		delta.performClick();
		delta.performClick();
		list.getAdapter().getView(3, null, list).findViewById(R.id.selectIcon).performClick();
		assertEquals("2 selected", status.getText().toString());
		ImageView gamma = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.selectIcon);
		assertEquals(R.drawable.check_on, shadowOf(gamma.getDrawable()).getCreatedFromResId());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		activity.findViewById(R.id.mutilSend).performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, streams.size());
		assertEquals("file", streams.get(0).getScheme());

		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogShow = activity.findViewById(R.id.dialog_show);
		dialog.cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dialogShow.getVisibility());
		dialogShow.performClick();
		assertTrue(dialog.isShowing());
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		idleUntil(() -> !dialog.isShowing());
		assertEquals(View.GONE, dialogShow.getVisibility());
	}

	@Test
	public void sizeSortPutsAnAppOverTwoGigabytesFirst() {
		AppInfo big = new AppInfo();
		big.setSize(3L * K * K * K);
		AppInfo small = new AppInfo();
		small.setSize(K);
		List<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(small, big));
		new Sorts().sortApk(apps, true);
		assertEquals(Arrays.asList(big, small), apps);
	}

	@Test
	public void searchListsTheAppsWhoseNameHoldsTheTextOnEveryVisit() throws Exception {
		search();
		// the second visit in the same process copies the lists that the first one cached
		controller.pause().stop();
		open("Delta");
		search();
	}

	private void search() throws Exception {
		View bar = activity.findViewById(R.id.autoLayout);
		activity.findViewById(R.id.autoCloseBtn).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText edit = (EditText) activity.findViewById(R.id.autoSearchEdit);
		idleUntil(() -> {
			edit.setText("lph");
			return names(list).equals(Arrays.asList("Alpha"));
		});
		edit.setText("nothing");
		assertEquals(0, names(list).size());
		edit.setText("");
		assertEquals(Arrays.asList("Gamma", "Alpha", "Delta"), names(list));
		activity.findViewById(R.id.autoCloseBtn).performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}
}
