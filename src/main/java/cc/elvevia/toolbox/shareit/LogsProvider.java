/*
 * Exposes one SQLite table of log rows (name, size, path, result, version, type) through a content
 * provider. A UriMatcher built in the static block routes each request. A logs URI addresses the
 * whole table, and logs/<id> narrows a query, update or delete to one row by appending an "_id=?"
 * clause and argument. Insert checks the required columns first. Each write notifies observers of
 * its URI, so cursors registered in query can refresh.
 */
package cc.elvevia.toolbox.shareit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.solratra.base.util.LogUtils;

import java.util.HashMap;

public class LogsProvider extends ContentProvider {
	private static final String TAG = "ShareIt";
	/**
	 * Map of column names for the query builder, filled in the static block.
	 */
	private static HashMap<String, String> pathListMap;
	private static final UriMatcher sUriMatcher;
	private DatabaseHelper mOpenHelper;
	/**
	 * Codes returned by sUriMatcher: ulogs for the table URI, ulog for a single-row URI.
	 */
	private static final int ulogs = 1;
	private static final int ulog = 2;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Opens or creates log.db at schema version 1; raising this number makes the helper
			// run onUpgrade.
			super(context, "log.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Dropping the table first lets onUpgrade reuse this method to rebuild it.
			db.execSQL("DROP TABLE IF EXISTS logs");
			db.execSQL("CREATE TABLE logs ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "Name TEXT,"
					+ "size INTEGER,"
					+ "path TEXT,"
					+ "result TEXT,"
					+ "Version TEXT,"
					+ "type TEXT"
					+ ");");
			LogUtils.v(TAG, "create database");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade keeps no data: the table is dropped and recreated empty.
			db.execSQL("DROP TABLE IF EXISTS logs");
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is not opened until a query or write asks for
		// it.
		mOpenHelper = new DatabaseHelper(getContext());
		LogUtils.v(TAG, "onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("logs");

		// Both URI forms get the same projection map; logs/# also keeps only the row with that _id.
		switch (sUriMatcher.match(uri)) {
		case ulogs:
			qb.setProjectionMap(pathListMap);
			break;
		case ulog:
			qb.setProjectionMap(pathListMap);
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
			break;
		default:
			throw new IllegalArgumentException("wrong " + uri);
		}

		String orderBy;
		// With no sort order from the caller, rows come back largest size first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "size DESC";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor c = db.query("logs", projection, selection,
				selectionArgs, null, null, orderBy);
		// Registers the cursor for change notifications on the request URI, which the notifyChange
		// calls in insert, update and delete fire.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		LogUtils.v(TAG, "query " + c.getCount() + " items");
		LogUtils.v(TAG, "mOpenHelper= " + mOpenHelper);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (sUriMatcher.match(uri)) {
		case ulogs:
			// The dir type is for the table URI and the item type is for one row, following the
			// platform's cursor MIME convention.
			type = "vnd.android.cursor.dir/vnd.uninstall.log";
			break;
		case ulog:
			type = "vnd.android.cursor.item/vnd.uninstall.log";
			break;
		default:
			throw new IllegalArgumentException("wrong " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		LogUtils.d(TAG,"insert database");
		// Rows can only be inserted through the table URI; a logs/<id> URI is rejected.
		if (sUriMatcher.match(uri) != ulogs) {
			throw new IllegalArgumentException("wrong " + uri);
		}

		ContentValues values;
		// Copies the caller's values so the checks below work on a private set; null input becomes
		// an empty set and then fails the Name check.
		if (initialValues != null)
			values = new ContentValues(initialValues);
		else
			values = new ContentValues();

		// Name, size, path, type and Version are all required; result may be left out.
		if (values.containsKey("Name") == false) {
			throw new IllegalArgumentException("fail to insert row becase"
					+ "Name" + "is needed:" + uri);
		}

		if (values.containsKey("size") == false) {
			throw new IllegalArgumentException("fail to insert row becase"
					+ "size" + " is needed:" + uri);
		}
		if (values.containsKey("path") == false) {
			throw new IllegalArgumentException("fail to insert row becase"
					+ "path" + " is needed:" + uri);
		}
		if (values.containsKey("type") == false) {
			throw new IllegalArgumentException("fail to insert row becase"
					+ "type" + " is needed:" + uri);
		}
		if (values.containsKey("Version") == false) {
			throw new IllegalArgumentException("fail to insert row becase"
					+ "Version" + " is needed:" + uri); 
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// insertOrThrow throws an SQLException when the insert fails instead of returning -1.
		// "Name" is the column that SQLite is given a null for if values is empty.
		long rowId = db.insertOrThrow("logs",
				"Name", values);
		LogUtils.v(
				TAG,
				"insert an item: " + "Name" + "="
						+ values.getAsString("Name")
						+ " " + "size" + "="
						+ values.getAsString("size")
						+ " " + "path" + "="
						+ values.getAsString("path"));

		// On success the new row's URI is built by appending rowId, so row 7 becomes .../7, and
		// observers of that row URI are notified.
		if (rowId > 0) {
			Uri taskUri = ContentUris.withAppendedId(
					ShareitLogs.uLog.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(taskUri, null);
			LogUtils.v(TAG, "inserted and the returned rowId is " + rowId);
			return taskUri;
		}
		throw new SQLiteException("Insert Error!" + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case ulogs:
			count = db.delete("logs", where, whereArgs);
			break;
		// As in query, logs/# deletes only the row with that _id, within the where clause.
		case ulog:
			count = db.delete("logs", DatabaseUtils.concatenateWhere(where, "_id=?"),
					DatabaseUtils.appendSelectionArgs(whereArgs, new String[] { uri.getLastPathSegment() }));
			break;
		default:
			throw new IllegalArgumentException("Wrong " + uri);
		}
		// Observers are notified even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		LogUtils.v(TAG, "delete " + count + " items");
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case ulogs:
			count = db.update("logs", values, where, whereArgs);
			break;
		case ulog:
			// For logs/12 with where "size>0", this updates the rows matching "(size>0) AND
			// (_id=?)", with "12" appended to whereArgs.
			count = db.update("logs", values, DatabaseUtils.concatenateWhere(where, "_id=?"),
					DatabaseUtils.appendSelectionArgs(whereArgs, new String[] { uri.getLastPathSegment() }));
			break;
		default:
			throw new IllegalArgumentException("Wrong " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		LogUtils.v(TAG,
				"update items: " + "Name" + "="
						+ values.getAsString("Name")
						+ " " + "size" + "="
						+ values.getAsString("size"));
		return count;
	}

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "#" matches only a numeric path segment, so logs/abc matches neither pattern and each
		// method throws IllegalArgumentException.
		sUriMatcher.addURI("com.yiplayer.toolbox.shareit.ShareitLogs", "logs", ulogs);
		sUriMatcher.addURI("com.yiplayer.toolbox.shareit.ShareitLogs", "logs/#", ulog);

		// Each exposed column name maps to itself.
		pathListMap = new HashMap<String, String>();
		pathListMap.put("_id", "_id");
		pathListMap.put("Name", "Name");
		pathListMap.put("path", "path");
		pathListMap.put("size", "size");
		pathListMap.put("result", "result");
		pathListMap.put("Version", "Version");
	}
}
