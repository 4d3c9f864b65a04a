package cn.solratra.ad;

import static support.Loopers.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cc.elvevia.toolbox.shareit.R;

import cn.solratra.base.ApplicationAppContext;
import cn.solratra.config.ConfigService;
import cn.solratra.config.model.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdLibTest {
	private HttpServer server;
	private ApplicationAppContext appContext;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startAsProxy(new File("stubs/data"));
		appContext = (ApplicationAppContext) RuntimeEnvironment.getApplication();
		appContext.fetchData();
		AdService.configJsonCache = new java.lang.ref.SoftReference<String>(null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void initReadsTheDeviceTheAdConfigAndTheNotificationResources() throws Exception {
		AdService.INTERVAL_AD_TAKE_TURN = 99;
		AdService.getInstance().init(appContext);
		assertEquals(1001, AdService.SID);
		assertEquals(2001, AdService.CID);
		assertEquals("1.0", AdService.APP_VERSION);
		assertTrue(AdService.DEVICE_RESOLUTION.matches("\\d+x\\d+"));
		assertEquals(R.layout.wap3_adlib_notification_down, AdService.getInstance().getWap3_adlib_notification_down());
		assertEquals(R.id.wap3_adlib_notification_pb, AdService.getInstance().getWap3_adlib_notification_pb());
		idleUntil(() -> AdService.INTERVAL_AD_TAKE_TURN == 15);
		assertEquals("banner.jsp", AdService.GET_AD_LIST_URI);
	}

	@Test
	public void configServiceDecodesAnObjectAndAList() throws Exception {
		ConfigService service = ConfigService.getInstance();
		service.init(appContext);
		List<Object[]> answers = new ArrayList<Object[]>();
		service.getConfig(new Config(), ConfigService.CONFIG_OBJECT, "http://shareit.example/config/",
				(configer, status) -> answers.add(new Object[] { configer, status }));
		cc.elvevia.toolbox.shareit.Ad ads = new cc.elvevia.toolbox.shareit.Ad();
		service.getConfig(ads, ConfigService.CONFIG_LIST, "http://shareit.example/adlist/",
				(configer, status) -> answers.add(new Object[] { configer, status }));
		idleUntil(() -> answers.size() == 2);
		for (Object[] answer : answers) {
			assertEquals(ConfigService.CONFIG_GET_SUCCESS, answer[1]);
		}
		Config config = (Config) (answers.get(0)[0] instanceof Config ? answers.get(0)[0] : answers.get(1)[0]);
		assertEquals(1, config.getAdBannerSwitch());
		assertEquals(6, ads.adList.size());
		assertEquals("http://ads.example/ad/logo1.png", ads.adList.get(0).getLogoUrl());

		// a request that gets no answer is reported as failed
		server.stop(0);
		List<Integer> failed = new ArrayList<Integer>();
		service.getConfig(new Config(), ConfigService.CONFIG_OBJECT, "http://shareit.example/config/",
				(configer, status) -> failed.add(status));
		idleUntil(() -> failed.equals(List.of(ConfigService.CONFIG_GET_FAILED)));
	}

	@Test
	public void bannerLoadsRotatesAndOpensTheAdPage() throws Exception {
		java.lang.reflect.Field adTurn = BannerAd.class.getDeclaredField("adTurn");
		adTurn.setAccessible(true);
		adTurn.set(null, null);
		AdService.INTERVAL_AD_TAKE_TURN = 1;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAd banner = new BannerAd(activity);
		banner.setAppContext(appContext);
		boolean[] finished = new boolean[1];
		banner.setGetBannerAdCallBack(() -> finished[0] = true);
		activity.setContentView(banner);
		banner.show();
		Set<View> shown = new HashSet<View>();
		idleUntil(() -> {
			if (banner.getChildCount() > 0) {
				shown.add(banner.getChildAt(0));
			}
			return shown.size() == 2;
		});
		assertTrue(finished[0]);
		banner.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PageView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("http://ads.example/ad/list.jsp?adid="));
		banner.hide();
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void downloadPageDownloadsAnApkInstallsAndStartsIt() throws Exception {
		AdService.getInstance().init(appContext);
		DownListAd.show(Robolectric.buildActivity(Activity.class).setup().get());
		Intent[] opened = new Intent[1];
		idleUntil(() -> (opened[0] = shadowOf(appContext).getNextStartedActivity()) != null);
		assertEquals("http://ads.example/ad/list.jsp?imei=&imsi=&cid=2001&sid=1001", opened[0].getStringExtra("url"));
		ActivityController<PageView> controller = Robolectric.buildActivity(PageView.class, opened[0]).setup();
		WebView web = findWebView(controller.get().findViewById(android.R.id.content));
		assertEquals(opened[0].getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

		// the user taps the page's link to an APK
		String apk = "http://ads.example/ad/WeatherNow.apk?adid=1&appname=Weather%20Now&from=ad/list";
		shadowOf(web).getWebViewClient().onPageStarted(web, apk, null);
		Intent[] installer = new Intent[1];
		idleUntil(() -> {
			Intent intent = shadowOf(appContext).getNextStartedActivity();
			if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
				installer[0] = intent;
			}
			return installer[0] != null;
		});
		File saved = new File(installer[0].getData().getPath());
		assertTrue(saved.getPath().endsWith("/wap3/WeatherNow.apk"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/ad/WeatherNow.apk").toPath()), Files.readAllBytes(saved.toPath()));
		NotificationManager notifications = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).size() >= 1);

		PackageInfo installed = new PackageInfo();
		installed.packageName = "example.weathernow";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(appContext.getPackageManager()).installPackage(installed);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName);
		shadowOf(appContext.getPackageManager()).addResolveInfoForIntent(launcher,
				resolve(installed.packageName, installed.packageName + ".Main"));
		appContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:example.weathernow")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(appContext).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("example.weathernow", started.getComponent().getPackageName());
	}

	private static android.content.pm.ResolveInfo resolve(String pkg, String name) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
