/*
 * Callback that receives the open database with its old and new version numbers.
 */
package my.base.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库更新时监听器
 *
 */
public interface DBUpdateListener {
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
