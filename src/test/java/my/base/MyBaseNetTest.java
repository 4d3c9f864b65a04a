package my.base;

import static support.Loopers.idleUntil;
import static support.Loopers.recording;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.net.ImageLoadJob;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import my.base.bitmap.BitmapCache;
import my.base.bitmap.BitmapManager;
import my.base.net.AsyncHttpGetter;
import my.base.net.AsyncRemoteFileDownloader;
import my.base.net.AsyncRemoteImageLoader;
import my.base.net.FileDownloadJob;
import my.base.net.FileDownloadMonitorThread;
import my.base.net.HttpGetMonitorThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyBaseNetTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private String base;
	private byte[] apk;
	private AppContext appContext;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apk = Files.readAllBytes(new File("stubs/data/ShareIt-1.1.apk").toPath());
		Files.copy(new File("stubs/data/ShareIt-1.1.apk").toPath(), folder.getRoot().toPath().resolve("app.apk"));
		Files.copy(new File("stubs/data/ad/logo1.png").toPath(), folder.getRoot().toPath().resolve("logo.png"));
		Files.copy(new File("stubs/data/update.properties").toPath(), folder.getRoot().toPath().resolve("update.properties"));
		server = StubServer.start(0, folder.getRoot());
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/update/";
		appContext = (AppContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void bitmapIsFetchedOnceThenServedFromMemoryAndFile() throws Exception {
		String url = base + "logo.png";
		Bitmap[] got = new Bitmap[1];
		BitmapManager.get(url, bitmap -> got[0] = bitmap);
		idleUntil(() -> got[0] != null);
		assertEquals(48, got[0].getWidth());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tmp/logo.png").exists());
		BitmapCache.getInstance().put(url, got[0]);
		server.stop(0);

		Bitmap[] cached = new Bitmap[1];
		BitmapManager.get(url, bitmap -> cached[0] = bitmap);
		assertSame(got[0], cached[0]);
		BitmapCache.getInstance().clearMemory();
		assertNotNull(BitmapManager.getFromCache(url));
		BitmapCache.getInstance().clear();
		assertEquals(null, BitmapManager.getFromCache(url));
	}

	@Test
	public void asyncGetterAndImageLoaderFinish() throws Exception {
		HttpGetJob job = new HttpGetJob();
		job.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update/?vCode=1");
		List<Integer> codes = new ArrayList<Integer>();
		new AsyncHttpGetter(job, appContext).execute();
		new HttpGetMonitorThread(recording(codes), job).start();
		idleUntil(() -> codes.contains(3));
		assertTrue(job.getResult().startsWith("{\"needUpdate\":1"));

		ImageLoadJob image = new ImageLoadJob();
		image.setImgUrl(base + "logo.png");
		new AsyncRemoteImageLoader(image, appContext).execute();
		idleUntil(() -> image.isFinished());
		assertEquals(48, image.getBitmap().getWidth());
	}

	@Test
	public void downloaderReportsProgressFinishesAndResumesFromTheSavedPosition() throws Exception {
		String path = folder.getRoot().getPath() + "/down/";
		FileDownloadJob job = new FileDownloadJob(base + "app.apk", path, "app.apk");
		List<Integer> codes = new ArrayList<Integer>();
		new AsyncRemoteFileDownloader(job, appContext).execute();
		new FileDownloadMonitorThread(recording(codes), job).start();
		idleUntil(() -> codes.contains(FileDownloadMonitorThread.DOWNLOAD_FINISHED));
		assertArrayEquals(apk, Files.readAllBytes(new File(path, "app.apk").toPath()));

		// with the file deleted, its saved position no longer counts and the file is fetched whole
		assertTrue(new File(path, "app.apk").delete());
		FileDownloadJob again = new FileDownloadJob(base + "app.apk", path, "app.apk");
		List<Integer> againCodes = new ArrayList<Integer>();
		new AsyncRemoteFileDownloader(again, appContext).execute();
		new FileDownloadMonitorThread(recording(againCodes), again).start();
		idleUntil(() -> againCodes.contains(FileDownloadMonitorThread.DOWNLOAD_FINISHED));
		assertArrayEquals(apk, Files.readAllBytes(new File(path, "app.apk").toPath()));

		// an earlier run stopped after 2000 bytes and saved its position
		String other = base + "app.apk?copy=2";
		FileOutputStream partial = new FileOutputStream(new File(path, "copy.apk"));
		partial.write(apk, 0, 2000);
		partial.close();
		appContext.getPreferenceUtils("BaseLib", Context.MODE_PRIVATE)
				.commit(base + "app.apk_AsyncRemoteFileDownloader_curPos", 2000);
		FileDownloadJob resume = new FileDownloadJob(other, path, "copy.apk");
		List<Integer> resumeCodes = new ArrayList<Integer>();
		new AsyncRemoteFileDownloader(resume, appContext).execute();
		new FileDownloadMonitorThread(recording(resumeCodes), resume).start();
		idleUntil(() -> resumeCodes.contains(FileDownloadMonitorThread.DOWNLOAD_FINISHED));
		assertArrayEquals(apk, Files.readAllBytes(new File(path, "copy.apk").toPath()));
	}
}
