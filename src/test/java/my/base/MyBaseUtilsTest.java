package my.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import my.base.model.AppInfo;
import my.base.model.ProcessResult;
import my.base.security.DigestUtils;
import my.base.util.AppUtils;
import my.base.util.AssetsUtils;
import my.base.util.DisplayUtils;
import my.base.util.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBaseUtilsTest {

	private static AppContext appContext() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	@Test
	public void digestsAreHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.doDigest("MD5", "abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtils.doDigest("SHA-1", "abc".toCharArray()));
	}

	@Test
	public void appUtilsReadInstalledAndArchivedPackagesAndCloseTheApp() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "example.notes";
		other.versionName = "3.1";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.nonLocalizedLabel = "Notes";
		other.applicationInfo.sourceDir = "/data/app/example.notes/base.apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

		AppContext context = appContext();
		assertTrue(AppUtils.isPackageInstalled(context, "example.notes"));
		assertFalse(AppUtils.isPackageInstalled(context, "example.none"));
		assertEquals("3.1", AppUtils.getInstalledPackageInfo(context, "example.notes").versionName);
		assertEquals("1.0", AppUtils.getAppVersionName(context));
		assertEquals(1, AppUtils.getAppVersionCode(context));
		assertEquals("ShareIt", AppUtils.getAppName(context));
		boolean listed = false;
		for (AppInfo app : AppUtils.getInstalledApps(context, true)) {
			listed |= "Notes".equals(app.getAppName()) && "base.apk".equals(app.getFileName());
		}
		assertTrue(listed);

		File archive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Notes.apk");
		Files.copy(new File("stubs/data/ad/Notes.apk").toPath(), archive.toPath());
		ApplicationInfo archived = AppUtils.getApkFileApplicationInfo(context, archive.getPath());
		assertEquals("example.notes", archived.packageName);
		assertEquals(archive.getPath(), archived.sourceDir);

		Activity one = Robolectric.buildActivity(Activity.class).setup().get();
		Activity two = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtils.addActivityToCloseList(one);
		AppUtils.addActivityToCloseList(two);
		AppUtils.closeApp();
		assertTrue(one.isFinishing() && two.isFinishing());
		AppUtils.installPackage(one, archive);
		Intent install = shadowOf(one).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void assetsDisplayAndSystemHelpers() throws Exception {
		AppContext context = appContext();
		assertEquals("ShareIt test asset\n", AssetsUtils.getStringForName(context, "hello.txt"));
		assertEquals(48, AssetsUtils.getBitmapForName(context, "logo.png").getWidth());
		File to = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copies");
		to.mkdirs();
		AssetsUtils.copyFileForName(context, "hello.txt", "copy.txt", to.getPath());
		assertEquals("ShareIt test asset\n", new String(Files.readAllBytes(new File(to, "copy.txt").toPath())));
		assertNull(AssetsUtils.getInputStreamForName(context, "missing.txt"));
		assertNull(AssetsUtils.getStringForName(context, "missing.txt"));
		assertNull(AssetsUtils.getBitmapForName(context, "missing.png"));
		AssetsUtils.copyFileForName(context, "missing.txt", "copy.txt", to.getPath());
		assertEquals("ShareIt test asset\n", new String(Files.readAllBytes(new File(to, "copy.txt").toPath())));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		DisplayUtils display = DisplayUtils.getInstance();
		display.init(activity);
		assertEquals((int) (20 * metrics.density + 0.5f), display.dp2px(20));
		assertEquals(20, display.px2dp(display.dp2px(20)));
		// a window at its default brightness is raised from the system's
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		DisplayUtils.setBrightness(activity, 51);
		assertEquals(153 / 255.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		ProcessResult echo = SystemUtils.execCMD("sh", Arrays.asList("echo shareit", "exit"));
		assertNotNull(echo);
		assertEquals("shareit", echo.getStdResult().trim());
		assertTrue(SystemUtils.simpleRun("sh"));
	}

	@Test
	public void commandsWithLongOutputRunToTheirEnd() throws Exception {
		ProcessResult result = within20s(() -> SystemUtils.execCMD("sh",
				Arrays.asList("head -c 200000 /dev/zero | tr '\\0' e >&2", "echo done", "exit")));
		assertEquals("done", result.getStdResult().trim());
		assertEquals(200000, result.getErrResult().length());
		assertTrue(within20s(() -> SystemUtils.simpleRun("seq 1 200000")));
	}

	/** The call's result, from a daemon thread given at most 20 seconds. */
	private static <T> T within20s(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task.get(20, TimeUnit.SECONDS);
	}
}
