package cc.elvevia.toolbox.shareit;

import static support.Loopers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.view.Sub_same;

import cn.solratra.ad.BannerAd;
import cn.solratra.ad.PageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private SaveAllinfo info;

	@Before
	public void setUp() throws Exception {
		Path data = new File("stubs/data").toPath();
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = folder.getRoot().toPath().resolve(data.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = StubServer.startAsProxy(folder.getRoot());
		// the banner rotation is kept across screens in a static; each test starts without one
		java.lang.reflect.Field adTurn = BannerAd.class.getDeclaredField("adTurn");
		adTurn.setAccessible(true);
		adTurn.set(null, null);
		info = SaveAllinfo.getInstance();
		info.AdBannerSwitch = 0;
		info.AdListSwitch = 0;
		info.adContext.clear();
		info.sys_apklist.clear();
		info.user_apklist.clear();
		Sub_same.multiSelectMode = false;
	}

	/** Screens left open are paused at the end, as leaving them would, which stops their banners. */
	private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<ActivityController<?>>();

	private ShareIt_Activity startApp() throws Exception {
		ActivityController<ShareIt_Activity> main = StartTest.startAppController();
		opened.add(main);
		return main.get();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : opened) {
			controller.pause();
		}
		server.stop(0);
	}

	private void switches(int list, int banner) throws Exception {
		FileWriter out = new FileWriter(new File(folder.getRoot(), "config.properties"));
		out.write("adListSwitch=" + list + "\nadBannerSwitch=" + banner + "\n");
		out.close();
	}

	private static Intent awaitStarted(Class<?> activity) throws Exception {
		Intent[] found = new Intent[1];
		idleUntil(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& activity.getName().equals(intent.getComponent().getClassName())) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void theConfigAnswerShowsTheBannerWhichOpensItsPageAndCloses() throws Exception {
		ShareIt_Activity main = startApp();
		idleUntil(() -> info.AdBannerSwitch == 1 && info.AdListSwitch == 1 && info.adContext.size() == 6);
		assertEquals("Weather Now", info.adContext.get(0).getTitle());
		idleUntil(() -> info.adContext.get(0).getLogoBitmap() != null);
		assertEquals(55, info.adContext.get(0).getLogoBitmap().getWidth());

		View bannerLayout = main.findViewById(R.id.bannerLayout);
		BannerAd banner = (BannerAd) main.findViewById(R.id.bannerAd);
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return bannerLayout.getVisibility() == View.VISIBLE && banner.getChildCount() > 0;
		});
		banner.performClick();
		Intent page = awaitStarted(PageView.class);
		assertTrue(page.getStringExtra("url").startsWith("http://ads.example/ad/list.jsp?adid="));

		// with the ad list switched on, the download-list icon and the app-wall trigger play their frames
		ImageView softLoad = (ImageView) main.findViewById(R.id.soft_load);
		assertTrue(softLoad.isShown() && ((AnimationDrawable) softLoad.getDrawable()).isRunning());
		softLoad.performClick();
		assertEquals("http://ads.example/ad/list.jsp?imei=&imsi=&cid=2001&sid=1001", awaitStarted(PageView.class).getStringExtra("url"));
		View qq = main.findViewById(R.id.qq);
		assertTrue(qq.isShown() && ((AnimationDrawable) qq.getBackground()).isRunning());
		qq.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		main.findViewById(R.id.adCloseBtn).performClick();
		assertEquals(View.GONE, bannerLayout.getVisibility());
		assertEquals(0, info.AdBannerSwitch);
	}

	@Test
	public void listScreensShowTheHeaderAdAndTheAppWallTrigger() throws Exception {
		ActivityController<ShareIt_Activity> main = StartTest.startAppController();
		idleUntil(() -> info.AdBannerSwitch == 1 && info.AdListSwitch == 1 && info.adContext.size() == 6
				&& main.get().findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);
		main.pause();
		ActivityController<Share_ApkActivity> controller = Robolectric.buildActivity(Share_ApkActivity.class).setup();
		opened.add(controller);
		Activity apk = controller.get();
		TextView title = (TextView) apk.findViewById(R.id.ad_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Weather Now", title.getText().toString());
		ListView list = (ListView) apk.findViewById(R.id.shareit_content);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("http://ads.example/ad/list.jsp?from=0", awaitStarted(PageView.class).getStringExtra("url"));

		View qq = apk.findViewById(R.id.qq);
		assertEquals(View.VISIBLE, qq.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(((AnimationDrawable) qq.getBackground()).isRunning());
		qq.performClick();
		Intent wall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wall.getAction());
		assertEquals("http://appwall.example/appwall/s?aid=index&channel=appwallsdk", wall.getDataString());
	}

	@Test
	public void aScreenLeftBeforeItsBannerLoadedLeavesTheAdToTheNextScreen() throws Exception {
		// one ad, so both screens' banners rotate the same ad and its one layout
		Path list = folder.getRoot().toPath().resolve("ad/banner.json");
		String ads = new String(Files.readAllBytes(list), "UTF-8");
		Files.write(list, (ads.substring(0, ads.indexOf("},")) + "}]").getBytes("UTF-8"));
		ActivityController<ShareIt_Activity> main = StartTest.startAppController();
		BannerAd mainBanner = (BannerAd) main.get().findViewById(R.id.bannerAd);
		idleUntil(() -> info.AdBannerSwitch == 1);
		main.pause();
		ActivityController<Share_ApkActivity> apk = Robolectric.buildActivity(Share_ApkActivity.class).setup();
		BannerAd apkBanner = (BannerAd) apk.get().findViewById(R.id.bannerAd);
		idleUntil(() -> apkBanner.getChildCount() > 0);
		// the paused main screen's ads arrive meanwhile; a rotation started then would take the layout
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mainBanner.getChildCount());

		apk.pause().stop();
		main.resume();
		opened.add(main);
		idleUntil(() -> main.get().findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE
				&& mainBanner.getChildCount() > 0);
	}

	@Test
	public void screensDestroyTheirBannersWhenDestroyed() throws Exception {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(ShareIt_Activity.class, Share_ApkActivity.class,
				Share_VieoActivity.class, Share_MusicActivity.class, Share_ImageActivity.class, Share_FileActivity.class,
				Share_ZipActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			BannerAd banner = (BannerAd) controller.get().findViewById(R.id.bannerAd);
			controller.pause().stop().destroy();
			assertTrue(screen.getSimpleName(), (Boolean) ReflectionHelpers.getField(banner, "isDestroy"));
			assertTrue(((ExecutorService) ReflectionHelpers.getField(banner, "sesTurnAd")).isShutdown());
			if (screen == Share_ImageActivity.class) {
				assertTrue(((ExecutorService) ReflectionHelpers.getField(controller.get(), "executorService")).isShutdown());
			}
		}
	}

	@Test
	public void twoScreensShownAtOnceEachShowTheAdsInTheirOwnBanner() throws Exception {
		// one ad, so both banners rotate the same ad
		Path list = folder.getRoot().toPath().resolve("ad/banner.json");
		String ads = new String(Files.readAllBytes(list), "UTF-8");
		Files.write(list, (ads.substring(0, ads.indexOf("},")) + "}]").getBytes("UTF-8"));
		ShareIt_Activity main = startApp();
		BannerAd mainBanner = (BannerAd) main.findViewById(R.id.bannerAd);
		idleUntil(() -> mainBanner.getChildCount() > 0);
		// side by side, as in split screen, the main screen is not paused
		ActivityController<Share_ApkActivity> apk = Robolectric.buildActivity(Share_ApkActivity.class).setup();
		opened.add(apk);
		BannerAd apkBanner = (BannerAd) apk.get().findViewById(R.id.bannerAd);
		idleUntil(() -> apkBanner.getChildCount() > 0);
		assertTrue(apkBanner.getChildAt(0).getContext() == apk.get());
		assertTrue(mainBanner.getChildAt(0).getContext() == main);
	}

	@Test
	public void switchesAtZeroShowNothing() throws Exception {
		switches(0, 0);
		ShareIt_Activity main = startApp();
		idleUntil(() -> info.adContext.size() == 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, main.findViewById(R.id.bannerLayout).getVisibility());
		assertEquals(0, ((BannerAd) main.findViewById(R.id.bannerAd)).getChildCount());
		ActivityController<Share_ApkActivity> controller = Robolectric.buildActivity(Share_ApkActivity.class).setup();
		opened.add(controller);
		Activity apk = controller.get();
		assertEquals(View.GONE, apk.findViewById(R.id.ad_title).getVisibility());
		assertEquals(View.GONE, apk.findViewById(R.id.qq).getVisibility());
	}
}
