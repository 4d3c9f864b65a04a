package my.base.db;

import java.util.HashMap;

import cn.solratra.base.util.StringUtils;

/**
 * 数据库信息
 * 
 *
 */
public class DbInfo {

	/** 数据库名称 */
	private static String dbName = "";
	
	/** 数据库版本号 */
	private static int dbVersion = 1;
	
	/** 数据库表集合,1：表名，2：建表sql语句 */
	private static HashMap<String, String> tableMap = new HashMap<String, String>();
	
	/**
	 * 添加数据表
	 * 
	 * @param tableName 表名
	 * @param createTableSql 建表sql语句
	 * @throws IllegalArgumentException 表名或建表sql语句为空
	 */
	public static void addTable(String tableName, String createTableSql) {
		// Both the table name and its create SQL must be non-blank, otherwise
		// IllegalArgumentException is thrown.
		if (StringUtils.isBlank(tableName) || StringUtils.isBlank(createTableSql)) {
			throw new IllegalArgumentException();
		}
		
		// Registering the same table name again replaces its earlier create SQL.
		tableMap.put(tableName, createTableSql);
	}

	/**
	 * 获取数据库名称
	 * 
	 * @return
	 */
	public static String getDbName() {
		return dbName;
	}

	/**
	 * 设置数据库名称
	 * 
	 * @param dbName
	 */
	public static void setDbName(String dbName) {
		// Read when a DbProvider is constructed, so set this before creating one.
		DbInfo.dbName = dbName;
	}

	/**
	 * 获取数据库版本号
	 * 
	 * @return
	 */
	public static int getDbVersion() {
		return dbVersion;
	}

	/**
	 * 设置数据库版本号
	 * 
	 * @param dbVersion
	 */
	public static void setDbVersion(int dbVersion) {
		// Like the name, this is read only at DbProvider construction.
		DbInfo.dbVersion = dbVersion;
	}
	
	/**
	 * 获取数据表集合对象
	 * 
	 * @return
	 */
	public static HashMap<String, String> getTables() {
		// Returns the live map, so changes made by the caller alter the registered tables.
		return tableMap;
	}
}
