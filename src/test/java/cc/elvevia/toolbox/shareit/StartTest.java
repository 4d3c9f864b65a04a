package cc.elvevia.toolbox.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Runs the main looper until the activity has started another one, as the splash thread does. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		return null;
	}

	/** Starts the app from its launcher activity and returns the main screen it opens. */
	static ShareIt_Activity startApp() throws InterruptedException {
		return startAppController().get();
	}

	static ActivityController<ShareIt_Activity> startAppController() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = nextStarted(splash);
		assertNotNull(intent);
		assertEquals(ShareIt_Activity.class.getName(), intent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(ShareIt_Activity.class, intent).setup();
	}

	@Test
	public void splashOpensTheMainScreen() throws InterruptedException {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShareIt_Activity main = startApp();
		assertEquals("1.0", ((TextView) main.findViewById(R.id.appVision_textView)).getText().toString());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(main.getString(R.string.turnon_bluetooth), ShadowToast.getTextOfLatestToast());
		boolean rescan = false;
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			rescan |= Intent.ACTION_MEDIA_MOUNTED.equals(broadcast.getAction());
		}
		assertTrue(rescan);
	}

	@Test
	public void eachModeButtonOpensItsListScreen() throws InterruptedException {
		ShareIt_Activity main = startApp();
		int[] buttons = { R.id.apkMode, R.id.videoMode, R.id.musicMode, R.id.imageMode, R.id.fileMode, R.id.zipMode };
		Class<?>[] screens = { Share_ApkActivity.class, Share_VieoActivity.class, Share_MusicActivity.class,
				Share_ImageActivity.class, Share_FileActivity.class, Share_ZipActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(screen.findViewById(R.id.shareit_content));
		}
	}
}
