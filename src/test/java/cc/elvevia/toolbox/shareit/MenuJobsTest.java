package cc.elvevia.toolbox.shareit;

import static support.Loopers.idleUntil;
import static cc.elvevia.toolbox.shareit.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.view.Sub_same;

import com.umeng.fb.ConversationActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * Robolectric's spinner reports every setSelection to its listener, and Setting_Activity's
	 * listener selects again, which would loop; a device reports a selection only when it
	 * changes, so a call made from inside the listener is not reported here either.
	 */
	static void reportLikeADevice(Spinner spinner) {
		final AdapterView.OnItemSelectedListener app = spinner.getOnItemSelectedListener();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean inside = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!inside) {
					inside = true;
					app.onItemSelected(parent, view, position, id);
					inside = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				app.onNothingSelected(parent);
			}
		});
	}

	private static final int SHARE = 1, SETTING = 2, ABOUT = 4, FEEDBACK = 5, QUIT = 6;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveAllinfo.getInstance().sys_apklist.clear();
		SaveAllinfo.getInstance().user_apklist.clear();
		Sub_same.multiSelectMode = false;
	}

	private static Intent started(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shareSettingAboutAndFeedbackOpenFromEveryScreen() {
		Class<?>[] screens = { ShareIt_Activity.class, Share_ApkActivity.class, Share_VieoActivity.class,
				Share_MusicActivity.class, Share_ImageActivity.class, Share_FileActivity.class, Share_ZipActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			assertEquals(Share_Activity.class.getName(), started(activity, SHARE).getComponent().getClassName());
			Intent setting = started(activity, SETTING);
			assertEquals(Setting_Activity.class.getName(), setting.getComponent().getClassName());
			assertEquals("ABOUT", setting.getStringExtra("about"));
			assertEquals(back_Activity.class.getName(), started(activity, ABOUT).getComponent().getClassName());
			assertEquals(ConversationActivity.class.getName(), started(activity, FEEDBACK).getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheAboutText() {
		Activity about = Robolectric.buildActivity(back_Activity.class).setup().get();
		assertEquals(about.getString(R.string.about_msg), ((TextView) about.findViewById(R.id.about_tv)).getText().toString());
	}

	@Test
	public void shareSendsTheAppsOwnPackage() throws Exception {
		Activity share = Robolectric.buildActivity(Share_Activity.class).setup().get();
		share.findViewById(R.id.share_myself).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		String own = share.getPackageManager().getPackageInfo(share.getPackageName(), 0).applicationInfo.sourceDir;
		assertEquals(own, ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void aSizeChosenInSettingsIsAppliedByTheListScreen() throws Exception {
		Screens.install("Small", 700 * 1024, true);
		ActivityController<Setting_Activity> controller = Robolectric.buildActivity(Setting_Activity.class).create();
		Setting_Activity setting = controller.get();
		for (int id : new int[] { R.id.spinner_music, R.id.spinner_image, R.id.spinner_video, R.id.spinner_apk,
				R.id.spinner_file, R.id.spinner_zip }) {
			reportLikeADevice((Spinner) setting.findViewById(id));
		}
		controller.start().resume().visible();
		setting.findViewById(R.id.Apk_setting).performClick();
		Spinner spinner = (Spinner) setting.findViewById(R.id.spinner_apk);
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(setting.getString(R.string.filter_apk10M),
				((TextView) setting.findViewById(R.id.Apk_setting_sort)).getText().toString());
		controller.pause();
		assertEquals("filter_1", SettingSave.getFilterValue(setting, "FILTER_APK"));

		Activity apk = Robolectric.buildActivity(Share_ApkActivity.class).setup().get();
		ListView list = (ListView) apk.findViewById(R.id.shareit_content);
		idleUntil(() -> names(list).equals(Arrays.asList("Small")));
	}

	@Test
	public void quitFromAListScreenClosesEveryScreenAfterConfirmation() throws Exception {
		ShareIt_Activity main = StartTest.startApp();
		main.findViewById(R.id.apkMode).performClick();
		Activity apk = Robolectric.buildActivity(Share_ApkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		shadowOf(apk).clickMenuItem(QUIT);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.isFinishing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());

		shadowOf(apk).clickMenuItem(QUIT);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(apk.isFinishing());
		assertTrue(main.isFinishing());
	}
}
