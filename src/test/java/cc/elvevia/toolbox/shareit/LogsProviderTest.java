package cc.elvevia.toolbox.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogsProviderTest {

	private static ContentValues row(String name, long size) {
		ContentValues values = new ContentValues();
		values.put("Name", name);
		values.put("size", size);
		values.put("path", "/sdcard/" + name);
		values.put("type", "b");
		values.put("Version", "1");
		return values;
	}

	@Test
	public void indexRowsAreInsertedQueriedUpdatedAndDeleted() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = ShareitLogs.uLog.CONTENT_URI;
		Uri small = resolver.insert(uri, row("small.txt", 10));
		resolver.insert(uri, row("big.txt", 99));
		assertEquals(uri.toString(), small.toString().substring(0, small.toString().lastIndexOf('/')));

		Cursor cursor = resolver.query(uri, new String[] { "Name" }, "type=?", new String[] { "b" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("big.txt", cursor.getString(0));
		assertEquals(2, cursor.getCount());
		cursor.close();

		ContentValues renamed = new ContentValues();
		renamed.put("Name", "small.doc");
		assertEquals(1, resolver.update(uri, renamed, "_id=?", new String[] { String.valueOf(ContentUris.parseId(small)) }));
		assertEquals(1, resolver.delete(uri, "Name=?", new String[] { "small.doc" }));
		cursor = resolver.query(uri, new String[] { "Name" }, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();

		// a row's own URI reaches that row alone
		Uri other = resolver.insert(uri, row("other.txt", 5));
		ContentValues touched = new ContentValues();
		touched.put("Version", "2");
		assertEquals(1, resolver.update(other, touched, null, null));
		cursor = resolver.query(other, new String[] { "Name", "Version" }, null, null, null);
		assertEquals(1, cursor.getCount());
		assertTrue(cursor.moveToFirst());
		assertEquals("other.txt", cursor.getString(0));
		assertEquals("2", cursor.getString(1));
		cursor.close();
		assertEquals(1, resolver.delete(other, null, null));
		cursor = resolver.query(uri, new String[] { "Name", "Version" }, null, null, null);
		assertEquals(1, cursor.getCount());
		assertTrue(cursor.moveToFirst());
		assertEquals("big.txt", cursor.getString(0));
		assertEquals("1", cursor.getString(1));
		cursor.close();

		ContentValues incomplete = row("x", 1);
		incomplete.remove("Version");
		try {
			resolver.insert(uri, incomplete);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.query(ShareitLogs.uLog.CONTENT_QURY, null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
