package cc.elvevia.toolbox.shareit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.robolectric.shadows.ShadowContentResolver;

/** The MediaStore of the tests: rows per content URI; a thumbnail query is filtered by its "x_id=N" selection. */
class FakeMediaStore extends ContentProvider {
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final List<String> nullAnswers = new ArrayList<String>();
	/** A query with the held selection counts reached down, then waits for release. */
	CountDownLatch reached;
	CountDownLatch release;
	private String held;

	static FakeMediaStore register() {
		FakeMediaStore store = new FakeMediaStore();
		ShadowContentResolver.registerProviderInternal("media", store);
		return store;
	}

	/** Adds a row given as column, value, column, value ... */
	FakeMediaStore row(Uri uri, Object... columnsAndValues) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		if (!tables.containsKey(uri.toString())) {
			tables.put(uri.toString(), new ArrayList<Map<String, Object>>());
		}
		tables.get(uri.toString()).add(row);
		return this;
	}

	/** Queries of this URI answer null, as a provider may. */
	FakeMediaStore answersNull(Uri uri) {
		nullAnswers.add(uri.toString());
		return this;
	}

	/** Queries with this selection wait, as a slow scan does, until release is counted down. */
	FakeMediaStore holds(String selection) {
		held = selection;
		reached = new CountDownLatch(1);
		release = new CountDownLatch(1);
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (selection != null && selection.equals(held)) {
			reached.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}
		if (nullAnswers.contains(uri.toString())) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		List<Map<String, Object>> rows = tables.get(uri.toString());
		for (int i = 0; rows != null && i < rows.size(); i++) {
			Map<String, Object> row = rows.get(i);
			if (selection != null) {
				String[] pair = selection.split("=");
				if (!pair[1].trim().equals(String.valueOf(row.get(pair[0].trim())))) {
					continue;
				}
			}
			Object[] values = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				values[c] = row.get(projection[c]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
