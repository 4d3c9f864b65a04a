package cn.solratra.base.net;

import static support.Loopers.idleUntil;
import static support.Loopers.recording;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.solratra.base.AppContext;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer echo;
	private HttpServer files;
	private String base;
	private String fileBase;
	private byte[] apk;
	private AppContext appContext;

	@Before
	public void setUp() throws Exception {
		// a local server answering what it was sent: method, query, header X-Test and body
		echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			String body = new String(in.readAllBytes(), "UTF-8");
			byte[] answer = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getQuery() + "|"
					+ exchange.getRequestHeaders().getFirst("X-Test") + "|" + body + "\nend").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		// a chunked body whose connection drops after its first chunk
		echo.createContext("/cut", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("cut short\n".getBytes("UTF-8"));
			exchange.getResponseBody().flush();
			throw new IOException("dropped");
		});
		echo.start();
		base = "http://127.0.0.1:" + echo.getAddress().getPort();
		apk = Files.readAllBytes(new File("stubs/data/ShareIt-1.1.apk").toPath());
		Files.copy(new File("stubs/data/ShareIt-1.1.apk").toPath(), folder.getRoot().toPath().resolve("app.apk"));
		Files.copy(new File("stubs/data/ad/logo1.png").toPath(), folder.getRoot().toPath().resolve("logo.png"));
		files = StubServer.start(0, folder.getRoot());
		fileBase = "http://127.0.0.1:" + files.getAddress().getPort() + "/update/";
		appContext = (AppContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		echo.stop(0);
		files.stop(0);
	}

	@Test
	public void httpManagerGetsPostsAndDownloads() throws Exception {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("X-Test", "yes");
		assertEquals("GET|a=1|yes|end", HttpManager.doGet(base + "/echo?a=1", headers, appContext));
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("name", "x y");
		assertEquals("POST|null|null|name=x+yend", HttpManager.doPost(base + "/echo", form, null, appContext));
		assertNull(HttpManager.doGet(fileBase + "missing", null, appContext));
		assertNull(HttpManager.doGet(base + "/cut", null, appContext));

		Bitmap logo = HttpManager.downloadBitmap(fileBase + "logo.png", appContext);
		assertEquals(48, logo.getWidth());
		File saved = new File(folder.getRoot(), "saved.apk");
		assertTrue(HttpManager.downloadToFile(fileBase + "app.apk", saved.getPath(), appContext));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void asyncGetterAndImageLoaderReportThroughTheirMonitors() throws Exception {
		HttpGetJob job = new HttpGetJob();
		job.setUrl(base + "/echo?q=2");
		List<Integer> codes = new ArrayList<Integer>();
		new AsyncHttpGetter(job, appContext).execute();
		new HttpGetMonitorThread(recording(codes), job).start();
		idleUntil(() -> codes.contains(HttpGetMonitorThread.DOWNLOAD_FINISHED));
		assertEquals("GET|q=2|null|end", job.getResult());

		ImageLoadJob image = new ImageLoadJob();
		image.setId(7);
		image.setImgUrl(fileBase + "logo.png");
		image.setImageView(new ImageView(RuntimeEnvironment.getApplication()));
		List<Integer> imageCodes = new ArrayList<Integer>();
		new AsyncRemoteImageLoader(image, appContext).execute();
		new ImageLoadMonitorThread(recording(imageCodes), image).start();
		idleUntil(() -> imageCodes.contains(ImageLoadMonitorThread.DOWNLOAD_FINISHED));
		assertNotNull(image.getBitmap());
		assertNotNull(image.getImageView().getDrawable());
	}

	@Test
	public void fileDownloaderReportsProgressFinishesAndResumes() throws Exception {
		String path = folder.getRoot().getPath() + "/down/";
		FileDownloadJob job = new FileDownloadJob(fileBase + "app.apk", path, "app.apk");
		List<Integer> codes = new ArrayList<Integer>();
		new AsyncRemoteFileDownloader(job, appContext).execute();
		new FileDownloadMonitorThread(recording(codes), job).start();
		idleUntil(() -> codes.contains(FileDownloadMonitorThread.DOWNLOAD_FINISHED));
		assertEquals(FileDownloadJob.STATUS_FINISHED, job.getStatus());
		assertEquals(apk.length, job.getTotalSize());
		assertArrayEquals(apk, Files.readAllBytes(job.getFile().toPath()));

		// a partial file is completed from where it stops
		File partial = new File(path, "resumed.apk");
		FileOutputStream out = new FileOutputStream(partial);
		out.write(apk, 0, 1000);
		out.close();
		FileDownloadJob resume = new FileDownloadJob(fileBase + "app.apk", path, "resumed.apk");
		resume.setCurPos(1000);
		resume.setDownloadedSize(1000);
		List<Integer> resumeCodes = new ArrayList<Integer>();
		new AsyncRemoteFileDownloader(resume, appContext).execute();
		new FileDownloadMonitorThread(recording(resumeCodes), resume).start();
		idleUntil(() -> resumeCodes.contains(FileDownloadMonitorThread.DOWNLOAD_FINISHED));
		assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));

		FileDownloadJob missing = new FileDownloadJob(fileBase + "missing.apk", path, "missing.apk");
		List<Integer> missingCodes = new ArrayList<Integer>();
		new AsyncRemoteFileDownloader(missing, appContext).execute();
		new FileDownloadMonitorThread(recording(missingCodes), missing).start();
		idleUntil(() -> missingCodes.contains(FileDownloadMonitorThread.DOWNLOAD_EXCEPTION));

		// a monitor stopped before it runs exits at once, though its job never ends
		List<Integer> stoppedCodes = new ArrayList<Integer>();
		FileDownloadMonitorThread stopped = new FileDownloadMonitorThread(recording(stoppedCodes), new FileDownloadJob());
		stopped.stopMonitor();
		stopped.start();
		idleUntil(() -> stoppedCodes.contains(FileDownloadMonitorThread.DOWNLOAD_EXIT));
	}
}
