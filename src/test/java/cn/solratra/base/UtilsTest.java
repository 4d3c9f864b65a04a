package cn.solratra.base;

import static support.Loopers.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import cn.solratra.base.cache.Cache;
import cn.solratra.base.cache.CacheException;
import cn.solratra.base.cache.MemCacheProvider;
import cn.solratra.base.lang.DelayThread;
import cn.solratra.base.lang.TimerThread;
import cn.solratra.base.security.DES;
import cn.solratra.base.util.DisplayUtils;
import cn.solratra.base.util.ResolutionAdatper;
import cn.solratra.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void singletonContextHandsOutTheServicesAndIds() {
		AppContext context = SingletonAppContextBuilder.getInstance();
		assertSame(context, SingletonAppContextBuilder.getInstance());
		context.fetchData();
		assertEquals(1001, context.getSid());
		assertEquals(2001, context.getCid());
		assertEquals(1, context.getVersionCode());
		assertNotNull(context.getConnectivityManager());
		assertNotNull(context.getNotificationManager());
		assertNotNull(context.getWindowManager());
		assertEquals("cc.elvevia.toolbox.shareit", context.getApplicationContext().getPackageName());
	}

	@Test
	public void memCacheKeepsValuesUntilTheyExpire() throws Exception {
		MemCacheProvider provider = new MemCacheProvider();
		provider.start();
		Cache cache = provider.buildCache("c", null, false);
		cache.put("short", "a", "1s");
		cache.put("long", "b", "5m");
		cache.put("plain", "c", "60");
		cache.put("forever", "d");
		assertEquals(4, cache.size());
		assertEquals("b", cache.get("long"));
		Thread.sleep(2100);
		assertNull(cache.get("short"));
		assertTrue(cache.has("plain"));
		assertEquals("d", cache.get("forever"));
		cache.remove("long");
		assertTrue(!cache.has("long"));
		cache.clear();
		assertEquals(0, cache.size());
		provider.stop();
		try {
			provider.buildCache("c", null, false);
			fail();
		} catch (CacheException expected) {
		}
	}

	@Test
	public void timeUtilsParseAndMeasure() {
		assertEquals(300, TimeUtils.parseToSecond("5m"));
		assertEquals(7200, TimeUtils.parseToSecond("2h"));
		assertEquals(45, TimeUtils.parseToSecond("45s"));
		assertEquals(60, TimeUtils.parseToSecond("60"));
		assertEquals(0, TimeUtils.parseToSecond(" "));
		try {
			TimeUtils.parseToSecond("5d");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(90, TimeUtils.getIntervalInSecond(new Date(0), new Date(90500)));
		assertEquals("1970-01-02", TimeUtils.formatDate(new Date(86400000L + 43200000L), "yyyy-MM-dd"));
	}

	@Test
	public void desEncryptsAndDecryptsBack() throws Exception {
		DES.init("shareit-key");
		String secret = DES.encrypt("hello 世界");
		assertNotEquals("hello 世界", secret);
		assertTrue(secret.matches("[0-9a-f]+"));
		assertEquals("hello 世界", DES.decrypt(secret));
	}

	@Test
	public void displayAndResolutionHelpersFollowTheScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		DisplayUtils display = DisplayUtils.getInstance();
		display.init(activity);
		assertEquals(metrics.widthPixels, display.getWidthPixel());
		assertEquals((int) (10 * metrics.density + 0.5f), display.dip2px(10));
		assertEquals(10, display.px2dip(display.dip2px(10)));

		View image = new View(activity);
		ResolutionAdatper.build(activity).build(metrics.widthPixels, metrics.widthPixels / 2).finishBuild(image);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		assertEquals(metrics.widthPixels, params.width);
		assertEquals(metrics.widthPixels / 2, params.height);
		assertEquals((metrics.heightPixels - params.height) / 2, params.topMargin);
	}

	/** Runs the main looper until the thread has ended and its messages are in. */
	private static List<Integer> codesOf(Thread thread, List<Integer> codes) throws Exception {
		thread.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		return codes;
	}

	@Test
	public void timerAndDelayThreadsTickAndEnd() throws Exception {
		List<Integer> codes = new ArrayList<Integer>();
		TimerThread timer = new TimerThread(recording(codes), 10, 3);
		timer.start();
		assertEquals(List.of(0, 0, 0, TimerThread.TIMER_FINISHED), codesOf(timer, codes));

		List<Integer> endless = new ArrayList<Integer>();
		TimerThread untilStopped = new TimerThread(recording(endless), 10, 0);
		untilStopped.start();
		Thread.sleep(50);
		untilStopped.stopThread();
		codesOf(untilStopped, endless);
		assertEquals(Integer.valueOf(TimerThread.TIMER_CANCELED), endless.get(endless.size() - 1));
		List<Integer> limited = new ArrayList<Integer>();
		TimerThread stoppedEarly = new TimerThread(recording(limited), 10, 1000);
		stoppedEarly.start();
		Thread.sleep(50);
		stoppedEarly.stopThread();
		codesOf(stoppedEarly, limited);
		assertEquals(Integer.valueOf(TimerThread.TIMER_CANCELED), limited.get(limited.size() - 1));

		List<Integer> delayed = new ArrayList<Integer>();
		DelayThread delay = new DelayThread(recording(delayed), 20);
		delay.start();
		assertEquals(List.of(DelayThread.DELAY_FINISHED), codesOf(delay, delayed));
		List<Integer> canceled = new ArrayList<Integer>();
		DelayThread stopped = new DelayThread(recording(canceled), 200);
		stopped.start();
		Thread.sleep(20);
		stopped.stopThread();
		assertEquals(List.of(DelayThread.DELAY_CANCELED), codesOf(stopped, canceled));
	}
}
