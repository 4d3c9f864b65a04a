/*
 * Builds a DbHelper from the DbInfo name and version and keeps the SQLiteDatabase it opens. open
 * must run before close, because close uses the database stored by open.
 */
package cn.solratra.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import my.base.db.DbHelper;
import my.base.db.DbInfo;

/**
 * 启动和管理数据库的主要类
 */
public class DbProvider {
	private DbHelper dbHelper;
	protected SQLiteDatabase db;

	public DbProvider(Context context, DbInfo dbInfo) {
		if (context == null || dbInfo == null) {
			throw new IllegalArgumentException();
		}
		dbHelper = new DbHelper(context, DbInfo.getDbName(), null,
				DbInfo.getDbVersion(), dbInfo);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		db.close();
	}

	/**
	 * 打开数据库
	 * @throws SQLiteException
	 */
	public void open() throws SQLiteException {
		// getWritableDatabase throws SQLiteException when the database cannot be opened, and the
		// base activity catches that exception.
		db = dbHelper.getWritableDatabase();
	}
}
