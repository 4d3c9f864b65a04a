package my.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.List;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

/**
 * DB数据库操作管理类
 *
 */
public class DbProvider {
	
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	private String queryStr = "";
	private Cursor queryCursor = null;
	/**
	 * testDb requires this flag as well as an open database before any operation runs.
	 */
	private Boolean isConnect = false;
	
	/**
	 * 构造数据库操作管理类
	 * 
	 * @param context Activity句柄
	 * @throws IllegalArgumentException 未指定context
	 */
	public DbProvider(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		// Name and version are copied from DbInfo now, so later DbInfo changes do not reach this
		// provider.
		dbHelper = new DbHelper(context, DbInfo.getDbName(), null, DbInfo.getDbVersion());
	}
	
	/**
	 * 构造数据库操作管理类
	 * 
	 * @param context Activity句柄
	 * @param dbUpdateListener DB更新时触发的监听器
	 */
	public DbProvider(Context context, DBUpdateListener dbUpdateListener) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		dbHelper = new DbHelper(context, DbInfo.getDbName(), null, DbInfo.getDbVersion(), dbUpdateListener);
	}
	
	/**
	 * 设置DB更新时触发的监听器
	 * 
	 * @param dbUpdateListener
	 */
	public void setOndbUpdateListener(DBUpdateListener dbUpdateListener) {
		dbHelper.setOndbUpdateListener(dbUpdateListener);
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		// db stays null until one of the open methods has been called; then there is nothing to close.
		if (db != null) {
			db.close();
		}
	}
 
	/**
	 * 打开数据库
	 * 
	 * @throws SQLiteException
	 */
	public void open() throws SQLiteException {
		db = dbHelper.getWritableDatabase();
		isConnect = true;
	}
	
	/**
	 * 打开数据库
	 * 
	 * @param canWrite 是否可写
	 * @throws SQLiteException
	 */
	public void open(Boolean canWrite) throws SQLiteException {
		if(canWrite){
			db = dbHelper.getWritableDatabase();
		} else{
			db = dbHelper.getReadableDatabase();
		}
		isConnect = true;
	}
	
	private void debugSql(String newQuerySql, String[] selectFieldArgs) {
	}
	
	private void debugSql(String selectFieldColumnSql) {
	}

	/**
	 * 数据库连接测试
	 * 
	 * @return
	 */
	public Boolean testDb() {
		// True only when the flag is set and the database handle reports itself open.
		return isConnect ? 
				(db.isOpen() ? true : false) : 
					false;
	}
	
	/**
	 * 查询SQL语句
	 * 
	 * @param sql 查询SQL语句
	 * @param params 参数
	 * @param clazz 类对象
	 * @return 查询结果
	 */
	public <T> List<T> select(String sql, String params[], Class<?> clazz) {
		List<T> list = null;
		
		if(testDb()) {
			try {
				// The previous cursor is closed before a new one replaces it, so a cursor from
				// getQueryCursor becomes unusable after the next query.
				free();
				
				queryCursor = db.rawQuery(sql, params);
				debugSql(sql, params);
				
				// If mapping throws IllegalArgumentException, the result stays null and the error
				// is only logged.
				list = DBUtils.getListEntity(clazz, queryCursor);
			} catch (IllegalArgumentException e) {
				LogUtils.e(DbProvider.class, e.getMessage(), e);
			}
		}
		
		return list;
	}
	
	/**
	 * 查询
	 * 
	 * @param table 表名称
	 * @param columns 字段
	 * @param selection 条件
	 * @param selectionArgs 条件参数
	 * @param groupBy 分组
	 * @param having 过滤
	 * @param orderBy 排序
	 * @return 查询结果
	 */
	public DBLinkedList<String> select(String table, String columns[], String selection,
            String selectionArgs[], String groupBy, String having, String orderBy) {
		DBLinkedList<String> list = null;
		if(testDb()) {
			free();
			
			queryCursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			if(queryCursor != null){
				// Rows are copied out of the cursor, and the cursor stays open until free or the
				// next query.
				list = getQueryCursorData();
			} else {
				LogUtils.e(DbProvider.class, "查询" + table + "错误");
			}
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
		
		return list;
	}
	
	/**
	 * 查询
	 * 
	 * @param table 表名称
	 * @param distinct 是否去掉重复
	 * @param columns 字段
	 * @param selection 条件
	 * @param selectionArgs 条件参数
	 * @param groupBy 分组
	 * @param having 过滤
	 * @param orderBy 排序
	 * @return 查询结果
	 */
	public DBLinkedList<String> select(String table, boolean distinct, 
			String columns[], String selection,
			String selectionArgs[], String groupBy, String having, 
			String orderBy, String limit) {
		DBLinkedList<String> list = null;
		if(testDb()) {
			free();
			
			queryCursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, 
					having, orderBy, limit);
			if(queryCursor != null){
				list = getQueryCursorData();
			} else {
				LogUtils.e(DbProvider.class, "查询" + table + "错误");
			}
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
		
		return list;
	}
	
	/**
	 * 查询
	 * 
	 * @param table 表名称
	 * @param columns 字段
	 * @param selection 条件
	 * @param selectionArgs 条件参数
	 * @param groupBy 分组
	 * @param having 过滤
	 * @param orderBy 排序
	 * @return 查询结果
	 */
	public DBLinkedList<String> select(String table, String columns[], String selection,
            String selectionArgs[], String groupBy, String having, String orderBy, String limit) {
		DBLinkedList<String> list = null;
		if(testDb()) {
			free();
			
			queryCursor = db.query(table, columns, selection, selectionArgs, groupBy, having, 
					orderBy, limit);
			if(queryCursor != null){
				list = getQueryCursorData();
			} else {
				LogUtils.e(DbProvider.class, "查询" + table + "错误");
			}
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
		
		return list;
	}

	/**
	 * 执行操作数据库sql语句
	 * 
	 * @param sql 数据库sql语句
	 * @param bindArgs 参数
	 */
	public void execute(String sql, String bindArgs[]) {
		if(testDb()) {
			if(StringUtils.isNotBlank(sql)){
				// Only execute records the SQL, so getLastSql does not reflect select calls.
				queryStr = sql;
				
				// A null bindArgs uses the execSQL overload that takes no arguments.
				if(bindArgs != null){
					db.execSQL(sql, bindArgs);
				} else {
					db.execSQL(sql);
				}
				
				debugSql(sql, bindArgs); 
			}
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
	}
	
	/**
	 * 获取当前游标数据
	 * 
	 * @return 
	 */
	public DBLinkedList<String> getQueryCursorData() {
		DBLinkedList<String> result = null;
		
		if(queryCursor != null){
			try {
				result = new DBLinkedList<String>();
				
				// 移到第一行之前，使循环从第一行开始读取
				queryCursor.moveToPosition(-1);
				while(queryCursor.moveToNext()){
					result.add(DBUtils.getRowData(queryCursor));
				}
			} catch (Exception e) {
				// On failure the rows read so far are still returned, not null.
				LogUtils.e(DbProvider.class, "当前数据集获取失败！");
			}
		} else {
			LogUtils.e(DbProvider.class, "当前数据集不存在！");
		}
		
		return result;
	}

	/**
	 * 插入
	 * 
	 * @param table 表名称
	 * @param nullColumnHack 
	 * @param values 
	 * @return 
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns 0 when the database is not open. SQLiteDatabase.insert itself returns -1 on
		// error.
		long rowId = 0;
		
		if(testDb()) {
			rowId = db.insert(table, nullColumnHack, values);
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
		
		return rowId;
	}
	
	/**
	 * 更新
	 * 
	 * @param table 表名称
	 * @param values 新值集合 
	 * @param whereClause 条件 
	 * @param whereArgs 条件参数
	 * @return 受影响的行数
	 */
	public int update(String table, ContentValues values, String whereClause,
            String whereArgs[]) {
		int rowCount = 0;
		
		if(testDb()) {
			// Returns 0 when the database is not open, the same as matching no rows.
			rowCount = db.update(table, values, whereClause, whereArgs);
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
		
		return rowCount;
	}

	/**
	 * 删除
	 * 
	 * @param table 表名称
	 * @param whereClause 条件 
	 * @param whereArgs 条件参数
	 * @return 受影响的行数
	 */
	public int delete(String table, String whereClause, String whereArgs[]) {
		int result = 0;
		
		if(testDb()) {
			result = db.delete(table, whereClause, whereArgs);
		} else {
			LogUtils.e(DbProvider.class, "数据库未打开！");
		}
		
		return result;
	}
	
	/**
	 * 获取上一条执行的SQL语句
	 * 
	 * @return 当前查询语句
	 */
	public String getLastSql(){
		return queryStr;
	}
	
	/**
	 * 获取当前游标对象
	 * 
	 * @return 当前游标
	 */
	public Cursor getQueryCursor() {
		return queryCursor;
	}
	
	/**
	 * 释放游标对象
	 */
	public void free() {
		// Close errors are swallowed, and the field keeps its reference to the closed cursor.
		if(queryCursor != null){
			try {
				queryCursor.close();
			} catch (Exception e) {
			}
		}
	}
}
