package cc.elvevia.toolbox.shareit;

import static cc.elvevia.toolbox.shareit.Screens.contextItem;
import static support.Loopers.idleUntil;
import static cc.elvevia.toolbox.shareit.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.SettingSave;
import cc.elvevia.toolbox.shareit.view.Sub_same;
import cc.elvevia.toolbox.shareit.view.VideoInfo;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
	private static final long M = 1024 * 1024;
	private FakeMediaStore media;
	private ActivityController<? extends Activity> opened;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveAllinfo info = SaveAllinfo.getInstance();
		info.sd_videoList.clear();
		info.phone_videoList.clear();
		info.sd_musiclist.clear();
		info.phone_musiclist.clear();
		info.sd_imageList.clear();
		info.phone_imageList.clear();
		Sub_same.multiSelectMode = false;
		media = FakeMediaStore.register();
	}

	private static String path(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).getPath();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> screen, String shown) throws Exception {
		opened = Robolectric.buildActivity(screen).setup();
		ListView list = (ListView) opened.get().findViewById(R.id.shareit_content);
		idleUntil(() -> names(list).contains(shown));
		return screen.cast(opened.get());
	}

	/** Searches on the open screen, then again on a second visit, whose lists come from the cache. */
	private void findOnBothVisits(String text, String name) throws Exception {
		Screens.find(opened.get(), text, name);
		opened.pause().stop();
		Screens.find(open(opened.get().getClass(), name), text, name);
	}

	@Test
	public void videoScreenListsSendsAndPlaysVideos() throws Exception {
		Uri sd = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		media.row(sd, "_id", 5, "_size", 60 * M, "title", "Holiday", "_data", path("Movies/Holiday.mp4"), "mime_type", "video/mp4")
				.row(sd, "_id", 7, "_size", 20 * M, "title", "Clip", "_data", path("Movies/Clip.3gp"), "mime_type", "video/3gpp")
				.row(sd, "_id", 9, "_size", 5 * M, "title", "Tiny", "_data", path("Movies/Tiny.mp4"), "mime_type", "video/mp4")
				.row(sd, "_id", 11, "_size", 3 * 1024 * M, "title", "Film", "_data", path("Movies/Film.mkv"), "mime_type", "video/x-matroska")
				.row(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "video_id", 7, "_data", path("thumbs/7.jpg"))
				.row(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "video_id", 11, "_data", path("thumbs/11.jpg"))
				.row(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "_id", 3, "_size", 30 * M, "title", "Intro",
						"_data", "/system/media/Intro.mp4", "mime_type", "video/mp4")
				.answersNull(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI);
		Screens.storageFile("thumbs/7.jpg", 10);
		Screens.storageFile("thumbs/11.jpg", 10);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "VIDEO_ALL", true);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "SORT_VIDEO", true);
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_VIDEO", "filter_1");

		Share_VieoActivity activity = open(Share_VieoActivity.class, "Intro");
		ListView list = (ListView) activity.findViewById(R.id.shareit_content);
		// a video over 2 GB keeps its size, so it passes the threshold and sorts first
		assertEquals(Arrays.asList("Film", "Holiday", "Intro", "Clip"), names(list));
		assertEquals("Videos <SD card+phone>4 in all", ((TextView) activity.findViewById(R.id.sub_presentation)).getText().toString());
		VideoInfo clip = (VideoInfo) list.getAdapter().getItem(4);
		assertEquals(7, clip.getId());
		assertEquals(path("thumbs/7.jpg"), clip.getThumb_PATH());

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		activity.onContextItemSelected(contextItem(1, 2));
		Intent sent = nextStarted();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(path("Movies/Holiday.mp4"), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		activity.onContextItemSelected(contextItem(2, 4));
		Intent play = nextStarted();
		assertEquals(path("Movies/Clip.3gp"), play.getStringExtra("VIDEOPATH"));
		Videoplay_Activiy player = Robolectric.buildActivity(Videoplay_Activiy.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.video);
		assertEquals(path("Movies/Clip.3gp"), shadowOf(video).getVideoPath());
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// rows drawn after the list is sorted anew show their own video's thumbnail
		list.getAdapter().getView(1, null, list);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "SORT_VIDEO", false);
		activity.updateUI();
		assertEquals(Arrays.asList("Clip", "Film", "Holiday", "Intro"), names(list));
		ImageView icon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.icon);
		assertEquals(path("thumbs/7.jpg"), shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromPath());
		Screens.selectedRowStaysChecked(activity, 1);

		findOnBothVisits("ida", "Holiday");
	}

	/** Opens the screen and goes back while its scan waits at the held query, then lets the scan go on. */
	private void leaveDuringScan(Class<? extends Activity> screen) throws Exception {
		ActivityController<? extends Activity> left = Robolectric.buildActivity(screen).setup();
		media.reached.await();
		left.pause().stop().destroy();
		media.release.countDown();
	}

	@Test
	public void screensLeftDuringTheirScanLeaveTheNextVisitToScanAgain() throws Exception {
		// each scan has listed the first file and is still looking up the second when the user goes back
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		media.row(videos, "_id", 5, "_size", 60 * M, "title", "Holiday", "_data", path("Movies/Holiday.mp4"), "mime_type", "video/mp4")
				.row(videos, "_id", 7, "_size", 20 * M, "title", "Clip", "_data", path("Movies/Clip.3gp"), "mime_type", "video/3gpp")
				.holds("video_id=7");
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "VIDEO_SD", true);
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_VIDEO", "filter_NO");
		leaveDuringScan(Share_VieoActivity.class);
		open(Share_VieoActivity.class, "Clip");

		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		media.row(images, "_id", 1, "_size", 700 * 1024, "title", "Beach", "_data", path("DCIM/beach.png"), "mime_type", "image/png")
				.row(images, "_id", 2, "_size", 80 * 1024, "title", "Cat", "_data", path("DCIM/cat.png"), "mime_type", "image/png")
				.holds("image_id=2");
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "IMAGE_SD", true);
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_IMAGE", "filter_NO");
		leaveDuringScan(Share_ImageActivity.class);
		open(Share_ImageActivity.class, "Cat");
	}

	@Test
	public void musicScreenListsAndPlaysMusic() throws Exception {
		media.row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "Song A", "artist", "Singer A",
				"_data", path("Music/a.mp3"), "_size", 300 * 1024)
				.row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "Ring", "artist", "Phone",
						"_data", path("Music/ring.mp3"), "_size", 50 * 1024)
				.row(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "title", "Song B", "artist", "Singer B",
						"_data", "/system/media/b.mp3", "_size", 2 * M);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "MUSIC_ALL", true);
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "SORT_MUSIC", false);
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_MUSIC", "filter_1");

		Share_MusicActivity activity = open(Share_MusicActivity.class, "Song B");
		ListView list = (ListView) activity.findViewById(R.id.shareit_content);
		assertEquals(Arrays.asList("Song A", "Song B"), names(list));

		activity.onContextItemSelected(contextItem(1, 2));
		assertEquals("/system/media/b.mp3", ((Uri) nextStarted().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		activity.onContextItemSelected(contextItem(2, 1));
		Intent play = nextStarted();
		assertEquals(path("Music/a.mp3"), play.getStringExtra("MUSICPATH"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path("Music/a.mp3")), new ShadowMediaPlayer.MediaInfo(180000, 0));
		ActivityController<MusicPlay_Activity> playing = Robolectric.buildActivity(MusicPlay_Activity.class, play).setup();
		MusicPlay_Activity player = playing.get();
		assertEquals("Song A", ((TextView) player.findViewById(R.id.musicName)).getText().toString());
		assertEquals("Singer A", ((TextView) player.findViewById(R.id.songer)).getText().toString());
		SeekBar bar = (SeekBar) player.findViewById(R.id.musicBar);
		assertEquals(180000, bar.getMax());
		ImageView pause = (ImageView) player.findViewById(R.id.pauseImage);
		pause.performClick();
		assertEquals(R.drawable.music_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		assertEquals(R.drawable.music_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
		assertTrue(bar.getProgress() >= 60000);
		// leaving the player releases it; a file that cannot be played closes the player with a message
		MediaPlayer released = ReflectionHelpers.getField(player, "mediaplay");
		playing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
		play.putExtra("MUSICPATH", path("Music/gone.mp3"));
		assertTrue(Robolectric.buildActivity(MusicPlay_Activity.class, play).setup().get().isFinishing());
		assertEquals(activity.getString(R.string.no_play), ShadowToast.getTextOfLatestToast());

		Screens.selectedRowStaysChecked(activity, 1);
		findOnBothVisits("ng B", "Song B");
	}

	@Test
	public void imageScreenMakesMissingThumbnailsAndShowsImages() throws Exception {
		Uri sd = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		media.row(sd, "_id", 1, "_size", 700 * 1024, "title", "Beach", "_data", path("DCIM/beach.png"), "mime_type", "image/png")
				.row(sd, "_id", 2, "_size", 80 * 1024, "title", "Cat", "_data", path("DCIM/cat.png"), "mime_type", "image/png")
				.row(sd, "_id", 3, "_size", 30 * 1024, "title", "Icon", "_data", path("DCIM/icon.png"), "mime_type", "image/png")
				.row(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image_id", 1, "_data", path("DCIM/.thumbnails/1.png"))
				.answersNull(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI)
				.row(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "_id", 4, "_size", 90 * 1024, "title", "Wallpaper",
						"_data", "/system/media/wallpaper.png", "mime_type", "image/png");
		for (String name : new String[] { "DCIM/beach.png", "DCIM/cat.png", "DCIM/.thumbnails/1.png" }) {
			File file = Screens.storageFile(name, 0);
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		SettingSave.saveBooleanValue(RuntimeEnvironment.getApplication(), "IMAGE_SD", true);
		SettingSave.saveFilterValue(RuntimeEnvironment.getApplication(), "FILTER_IMAGE", "filter_1");

		Share_ImageActivity activity = open(Share_ImageActivity.class, "Cat");
		ListView list = (ListView) activity.findViewById(R.id.shareit_content);
		assertEquals(Arrays.asList("Beach", "Cat"), names(list));
		File made = new File(SaveAllinfo.getInstance().sDir, "Cat.png");
		idleUntil(() -> made.exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "shareIt/Cat.png").equals(made));
		// a thumbnail is made for each scanned image that lacks one, and for no other message
		ExecutorService pool = ReflectionHelpers.getField(activity, "executorService");
		pool.shutdown();
		assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
		assertFalse(new File(SaveAllinfo.getInstance().sDir, "null.png").exists());
		ImageView thumb = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.icon);
		assertTrue(thumb.getDrawable() instanceof BitmapDrawable);

		// Beach has a system thumbnail, Cat the one made above; without that one Cat has none
		for (int row = 1; row <= 2; row++) {
			activity.onContextItemSelected(contextItem(2, row));
			Intent show = nextStarted();
			assertEquals(path(row == 1 ? "DCIM/beach.png" : "DCIM/cat.png"), show.getStringExtra("IMAGEPATH"));
			ImagePlay_Activity viewer = Robolectric.buildActivity(ImagePlay_Activity.class, show).setup().get();
			assertNotNull(((ImageView) viewer.findViewById(R.id.imageview)).getDrawable());
		}
		assertTrue(made.delete());
		activity.onContextItemSelected(contextItem(2, 2));
		assertEquals(null, nextStarted());
		assertEquals(activity.getString(R.string.no_play), ShadowToast.getTextOfLatestToast());
		activity.onContextItemSelected(contextItem(1, 2));
		assertEquals(path("DCIM/cat.png"), ((Uri) nextStarted().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		Screens.selectedRowStaysChecked(activity, 1);
		findOnBothVisits("Bea", "Beach");
		assertFalse(names(list).contains("Wallpaper"));
	}
}
