package unnamed;

import static support.Loopers.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import cc.elvevia.toolbox.shareit.R;
import cc.elvevia.toolbox.shareit.Share_ApkActivity;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;

import com.sun.net.httpserver.HttpServer;
import com.tencent.appwallsdk.view.QQAppWallView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] { "appwall.html", "ShareIt-1.1.apk" }) {
			Files.copy(new File("stubs/data", name).toPath(), folder.getRoot().toPath().resolve(name));
		}
		switches(0);
		server = StubServer.startAsProxy(folder.getRoot());
		StubServer.packageLists.clear();
		SaveAllinfo.getInstance().AdListSwitch = 1;
		SaveAllinfo.getInstance().sys_apklist.clear();
	}

	@After
	public void tearDown() {
		SaveAllinfo.getInstance().AdListSwitch = 0;
		server.stop(0);
	}

	private void switches(int switches) throws Exception {
		FileWriter out = new FileWriter(new File(folder.getRoot(), "appwall.properties"));
		out.write("switches=" + switches + "\nck=7\nhurl=http://appwall.example/appwall/s?aid=shareit\n");
		out.close();
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("qqappwall", 0);
	}

	@Test
	public void listScreenHandsItsTriggerToTheWallWhichReportsAndSendsThePackageList() throws Exception {
		File downloaded = new File(DownloadPathUtils.getDownloadDir(), "Notes.apk");
		Files.copy(new File("stubs/data/ad/Notes.apk").toPath(), downloaded.toPath());

		Activity screen = Robolectric.buildActivity(Share_ApkActivity.class).setup().get();
		View qq = screen.findViewById(R.id.qq);
		assertTrue(AppContextHolder.getInstance().entryView == qq);
		idleUntil(() -> "http://appwall.example/appwall/s?aid=shareit".equals(saved().getString("hurl", null)));
		assertEquals(7, AppContextHolder.getInstance().getCk());
		assertEquals(View.VISIBLE, qq.getVisibility());

		qq.performClick();
		String guid = AppContextHolder.getInstance().getGuid();
		idleUntil(() -> StubServer.packageLists.containsKey(guid));
		assertEquals("[\"example.notes\"]", StubServer.packageLists.get(guid));
	}

	@Test
	public void theLowestSwitchHidesTheTrigger() throws Exception {
		switches(1);
		Activity screen = Robolectric.buildActivity(Share_ApkActivity.class).setup().get();
		View qq = screen.findViewById(R.id.qq);
		idleUntil(() -> saved().getInt("switches", 0) == 1 && qq.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void fileDownloadTaskSavesTheServedFileAndResumes() throws Exception {
		AppContextHolder.getInstance().setEntryView(new View(RuntimeEnvironment.getApplication()));
		byte[] served = Files.readAllBytes(new File(folder.getRoot(), "ShareIt-1.1.apk").toPath());
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update/ShareIt-1.1.apk";
		File partial = new File(DownloadPathUtils.getSavePath(url));
		FileOutputStream out = new FileOutputStream(partial);
		out.write(served, 0, 5000);
		out.close();

		List<String> events = new ArrayList<String>();
		FileDownloadTask task = new FileDownloadTask();
		task.setRequest(url, null);
		DownloadListener2 listener = new DownloadListener2() {
			public void onDownloadStart(String u) {
				events.add("start");
			}

			public void onProgressUpdate(String u, int downloaded, int total) {
			}

			public void onDownloadFinish(String u, String filePath) {
				events.add("finish " + filePath);
			}

			public void onDownloadError(String u, int code, String filePath) {
				events.add("error");
			}
		};
		task.setListener(listener);
		new Thread(task).start();
		idleUntil(() -> events.size() == 2);
		assertEquals("start", events.get(0));
		assertEquals("finish " + partial.getPath(), events.get(1));
		assertArrayEquals(served, Files.readAllBytes(partial.toPath()));

		// a file the server does not have is reported as an error
		FileDownloadTask missing = new FileDownloadTask();
		missing.setRequest(url.replace("ShareIt-1.1.apk", "missing.apk"), null);
		missing.setListener(listener);
		new Thread(missing).start();
		idleUntil(() -> events.size() == 4);
		assertEquals("error", events.get(3));
	}

	@Test
	public void wallViewLoadsTheWallPageAndPassesItsProgressOn() {
		AppContextHolder.getInstance().setEntryView(new View(RuntimeEnvironment.getApplication()));
		QQAppWallView wall = new QQAppWallView(RuntimeEnvironment.getApplication());
		List<String> seen = new ArrayList<String>();
		wall.setPageListener(new QQAppWallView.PageListener() {
			public void onPageProgressChanged(int progress) {
				seen.add("progress " + progress);
			}

			public void onReceivePageTitle(String title) {
				seen.add("title " + title);
			}
		});
		new ReloadTask(wall).run();
		assertEquals(AppContextHolder.getInstance().getConfig().hurl, shadowOf(wall).getLastLoadedUrl());
		shadowOf(wall).getWebChromeClient().onProgressChanged(wall, 40);
		shadowOf(wall).getWebChromeClient().onReceivedTitle(wall, "App wall");
		assertEquals("[progress 40, title App wall]", seen.toString());
	}
}
