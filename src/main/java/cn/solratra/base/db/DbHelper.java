package cn.solratra.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import my.base.db.DbInfo;

/**
 * 按DbInfo中登记的表建库
 */
public class DbHelper extends SQLiteOpenHelper {
	private DbInfo dbInfo;

	public DbHelper(Context context, String name, CursorFactory factory,
			int version, DbInfo dbInfo) {
		super(context, name, factory, version);
		this.dbInfo = dbInfo;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String createTableSql : DbInfo.getTables().values()) {
			db.execSQL(createTableSql);
		}
	}

	/**
	 * 升级时删除登记的表后重建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String tableName : DbInfo.getTables().keySet()) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		onCreate(db);
	}
}
