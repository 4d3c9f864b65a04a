package cc.elvevia.toolbox.shareit;

import static support.Loopers.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final int UPDATE_MENU_ITEM = 3;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private File served;

	@Before
	public void setUp() throws Exception {
		File data = new File("stubs/data");
		Files.copy(new File(data, "update.properties").toPath(), folder.getRoot().toPath().resolve("update.properties"));
		served = new File(data, "ShareIt-1.1.apk");
		Files.copy(served.toPath(), folder.getRoot().toPath().resolve(served.getName()));
		server = StubServer.startAsProxy(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The stand-in holds this version and update type. */
	private void holds(int versionCode, int updateType) throws Exception {
		Properties update = new Properties();
		update.load(new java.io.FileInputStream(new File(folder.getRoot(), "update.properties")));
		update.setProperty("versionCode", String.valueOf(versionCode));
		update.setProperty("updateType", String.valueOf(updateType));
		update.store(new FileOutputStream(new File(folder.getRoot(), "update.properties")), null);
	}

	private static Intent installer() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	private Intent awaitInstaller() throws Exception {
		Intent[] found = new Intent[1];
		idleUntil(() -> (found[0] = installer()) != null);
		assertEquals("application/vnd.android.package-archive", found[0].getType());
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(found[0].getData().getPath()).toPath()));
		return found[0];
	}

	private static AlertDialog awaitDialog() throws Exception {
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void noNewerVersionShowsTheCommentOnlyWhenCheckedByHand() throws Exception {
		holds(1, 1);
		ShareIt_Activity main = StartTest.startApp();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertFalse(ShadowToast.showedToast("ShareIt is up to date"));
		shadowOf(main).clickMenuItem(UPDATE_MENU_ITEM);
		idleUntil(() -> "ShareIt is up to date".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void askTypeDownloadsInTheBackgroundAfterYes() throws Exception {
		holds(2, 1);
		ShareIt_Activity main = StartTest.startApp();
		AlertDialog dialog = awaitDialog();
		assertEquals("ShareIt 1.1 sends several files faster", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(installer());

		shadowOf(main).clickMenuItem(UPDATE_MENU_ITEM);
		awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = awaitInstaller();
		assertTrue(install.getData().getPath().endsWith("/ShareIt/update/ShareIt-1.1.apk"));
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void forceTypeDownloadsInTheForegroundOrClosesTheApp() throws Exception {
		holds(2, 2);
		ShareIt_Activity main = StartTest.startApp();
		awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		awaitInstaller();
		assertTrue(main.isFinishing());

		ShareIt_Activity again = StartTest.startApp();
		awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
	}

	@Test
	public void eachCheckTakesTheTypeTheServerGivesThen() throws Exception {
		holds(2, 1);
		ShareIt_Activity main = StartTest.startApp();
		awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		holds(2, 3);
		shadowOf(main).clickMenuItem(UPDATE_MENU_ITEM);
		awaitInstaller();
	}

	@Test
	public void autoTypeDownloadsAtOnce() throws Exception {
		holds(2, 3);
		StartTest.startApp();
		awaitInstaller();
	}
}
