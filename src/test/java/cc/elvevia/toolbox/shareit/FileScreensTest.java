package cc.elvevia.toolbox.shareit;

import static support.Loopers.idleUntil;
import static cc.elvevia.toolbox.shareit.Screens.find;
import static cc.elvevia.toolbox.shareit.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.view.Sub_same;

import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {
	private static final int K = 1024;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveAllinfo.getInstance().temp_fileList.clear();
		SaveAllinfo.getInstance().temp_zipList.clear();
		Sub_same.multiSelectMode = false;
		Screens.storageFile("docs/a.txt", 60 * K);
		Screens.storageFile("docs/b.pdf", 200 * K);
		Screens.storageFile("docs/old/c.docx", 600 * K);
		Screens.storageFile("docs/small.txt", 10 * K);
		Screens.storageFile("d.xls", 120 * K);
		Screens.storageFile("photo.jpg", 300 * K);
		Screens.storageFile("Download/x.zip", 2 * K * K);
		Screens.storageFile("Download/y.rar", 6 * K * K);
		Screens.storageFile("z.7z", 3 * K * K / 2);
		Screens.storageFile("tiny.zip", 100 * K);
		// a document over 2 GB, stored sparse
		RandomAccessFile big = new RandomAccessFile(Screens.storageFile("docs/big.pdf", 0), "rw");
		big.setLength(3L * K * K * K);
		big.close();
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_FILE", "filter_1");
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_ZIP", "filter_1");
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "SORT_FILE", true);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "SORT_ZIP", true);
	}

	private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, int count) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.shareit_content);
		idleUntil(() -> names(list).size() == count);
		return controller;
	}

	private static List<String> shown(Activity activity) {
		return names((ListView) activity.findViewById(R.id.shareit_content));
	}

	/** Opens the type screen from the list screen's sift_key and switches one type off there. */
	private static void switchOff(Activity screen, Class<? extends PreferenceActivity> typeScreen, String key) {
		screen.findViewById(R.id.sift_key).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(typeScreen.getName(), intent.getComponent().getClassName());
		PreferenceActivity types = Robolectric.buildActivity(typeScreen, intent).setup().get();
		CheckBoxPreference box = (CheckBoxPreference) types.findPreference(key);
		assertTrue(box.isChecked());
		box.getOnPreferenceChangeListener().onPreferenceChange(box, false);
		assertEquals(false, box.isChecked());
	}

	@Test
	public void documentScreenListsSendsAndFollowsTheTypeScreen() throws Exception {
		ActivityController<? extends Activity> controller = open(Share_FileActivity.class, 5);
		Activity activity = controller.get();
		assertEquals(Arrays.asList("big.pdf", "c.docx", "b.pdf", "d.xls", "a.txt"), shown(activity));
		assertEquals("Files <SD card>5 in all", ((TextView) activity.findViewById(R.id.sub_presentation)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.shareit_content);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Screens.storageFile("docs/b.pdf", 200 * K).getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		find(activity, "doc", "c.docx");
		Screens.selectedRowStaysChecked(activity, 2);

		switchOff(activity, File_sift_Activity.class, "file_pdf");
		controller.pause().resume();
		assertEquals(Arrays.asList("c.docx", "d.xls", "a.txt"), shown(activity));
		controller.pause().stop();
		// the second visit copies the cached list, and its search finds the same
		find(open(Share_FileActivity.class, 3).get(), "doc", "c.docx");
	}

	@Test
	public void archiveScreenListsAndFollowsTheTypeScreen() throws Exception {
		ActivityController<? extends Activity> controller = open(Share_ZipActivity.class, 3);
		Activity activity = controller.get();
		assertEquals(Arrays.asList("y.rar", "x.zip", "z.7z"), shown(activity));
		find(activity, ".7", "z.7z");

		switchOff(activity, Zip_sift_Activity.class, "file_rar");
		controller.pause().resume();
		assertEquals(Arrays.asList("x.zip", "z.7z"), shown(activity));
		controller.pause().stop();
		find(open(Share_ZipActivity.class, 2).get(), ".7", "z.7z");
	}
}
