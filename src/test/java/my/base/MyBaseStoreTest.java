package my.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import java.lang.ref.SoftReference;

import java.util.List;

import my.base.bitmap.BitmapCache;
import my.base.bitmap.BitmapFileSimpleCache;
import my.base.bitmap.BitmapMemLruCache;
import my.base.bitmap.BitmapMemLruSoftRefCache;
import my.base.cache.CacheProvider;
import my.base.cache.MemLruSoftRefCache;
import my.base.cache.MemSimpleCache;
import my.base.cache.MemSimpleExpiringCache;
import my.base.db.DBLinkedList;
import my.base.db.DbInfo;
import my.base.db.DbProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyBaseStoreTest {

	/** A row of the notes table, filled by DbProvider.select by column name. */
	public static class Note {
		int _id;
		String title;
		long size;
	}

	@Test
	public void memoryCachesPutGetEvictExpireAndRemove() throws Exception {
		CacheProvider<String, String> provider = new CacheProvider<String, String>();
		provider.setMemCache("simple", new MemSimpleCache<String, String>());
		MemSimpleCache<String, String> simple = (MemSimpleCache<String, String>) provider.getMemCache("simple");
		simple.put("a", "1");
		assertEquals("1", simple.get("a"));
		assertEquals("1", simple.remove("a"));
		assertFalse(simple.has("a"));

		MemLruSoftRefCache<String, String> lru = new MemLruSoftRefCache<String, String>(2);
		lru.put("a", "1");
		lru.put("b", "2");
		lru.get("a");
		lru.put("c", "3");
		assertNull(lru.get("b"));
		assertEquals("1", lru.get("a"));
		assertEquals(2, lru.size());

		Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		BitmapMemLruCache<String> bitmaps = new BitmapMemLruCache<String>(small.getRowBytes() * 10 * 2);
		bitmaps.put("x", small);
		bitmaps.put("y", small);
		bitmaps.put("z", small);
		assertNull(bitmaps.get("x"));
		assertSame(small, bitmaps.get("z"));
		BitmapMemLruSoftRefCache<String> soft = new BitmapMemLruSoftRefCache<String>(1024 * 1024);
		soft.put("s", small);
		assertSame(small, soft.remove("s"));
		assertNull(soft.get("s"));
		// an entry whose bitmap was collected is taken off with the size it was put with
		soft.put("s", small);
		LruCache<String, SoftReference<Bitmap>> held = ReflectionHelpers.getField(soft, "cache");
		held.get("s").clear();
		assertNull(soft.remove("s"));
		assertEquals(0, soft.size());
		soft.put("t", small);
		assertSame(small, soft.get("t"));
		// after evict the shared cache takes puts without its memory cache
		BitmapCache.getInstance().evict();
		BitmapCache.getInstance().put("http://127.0.0.1/e.png", small);
		assertNull(BitmapCache.getInstance().getFromMemory("http://127.0.0.1/e.png"));

		MemSimpleExpiringCache<String, String> expiring = new MemSimpleExpiringCache<String, String>();
		expiring.put("short", "1", "1s");
		expiring.put("long", "2", "1h");
		Thread.sleep(2100);
		assertNull(expiring.get("short"));
		assertEquals("2", expiring.get("long"));
		provider.removeMemCache("simple");
		assertNull(provider.getMemCache("simple"));
	}

	@Test
	public void bitmapFileCacheKeepsBitmapsByUrl() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BitmapFileSimpleCache files = new BitmapFileSimpleCache("/cache/", 10);
		String url = "http://127.0.0.1/img/a.png?size=2";
		files.put(url, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		assertNotNull(files.get(url));
		assertTrue(files.getCacheCurrentSizeMB() > 0);
		files.remove(url);
		assertNull(files.get(url));
		files.put(url, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		files.clear();
		assertNull(files.get(url));
	}

	@Test
	public void databaseRowsSurviveAReopen() {
		DbInfo.setDbName("my.db");
		DbInfo.setDbVersion(1);
		DbInfo.addTable("notes", "CREATE TABLE notes (_id INTEGER PRIMARY KEY, title TEXT, size INTEGER)");
		DbProvider provider = new DbProvider(RuntimeEnvironment.getApplication());
		provider.open();
		assertTrue(provider.testDb());
		ContentValues values = new ContentValues();
		values.put("title", "first");
		values.put("size", 10);
		assertEquals(1, provider.insert("notes", null, values));
		provider.execute("INSERT INTO notes (title, size) VALUES (?, ?)", new String[] { "second", "20" });
		provider.close();
		assertFalse(provider.testDb());

		provider.open(false);
		DBLinkedList<String> rows = provider.select("notes", null, null, null, null, null, "_id");
		assertEquals(2, rows.size());
		assertEquals("second", rows.get(1).get("title"));
		List<Note> notes = provider.select("SELECT * FROM notes WHERE size > ?", new String[] { "15" }, Note.class);
		assertEquals(1, notes.size());
		assertEquals("second", notes.get(0).title);
		assertEquals(20, notes.get(0).size);
		provider.free();
		provider.close();
		new DbProvider(RuntimeEnvironment.getApplication()).close();
	}
}
