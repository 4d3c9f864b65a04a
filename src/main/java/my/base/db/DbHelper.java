package my.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按DbInfo中登记的表建库；升级时交给DBUpdateListener，没有时删除登记的表后重建
 */
public class DbHelper extends SQLiteOpenHelper {
	private DBUpdateListener dbUpdateListener;

	public DbHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DbHelper(Context context, String name, CursorFactory factory, int version,
			DBUpdateListener dbUpdateListener) {
		this(context, name, factory, version);
		this.dbUpdateListener = dbUpdateListener;
	}

	/**
	 * 表来自DbInfo的登记，与dbInfo对象无关
	 */
	public DbHelper(Context context, String name, CursorFactory factory, int version,
			DbInfo dbInfo) {
		this(context, name, factory, version);
	}

	public void setOndbUpdateListener(DBUpdateListener dbUpdateListener) {
		this.dbUpdateListener = dbUpdateListener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String createTableSql : DbInfo.getTables().values()) {
			db.execSQL(createTableSql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dbUpdateListener != null) {
			dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
		} else {
			for (String tableName : DbInfo.getTables().keySet()) {
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
			}
			onCreate(db);
		}
	}
}
