package my.base.db;

import java.util.HashMap;

/**
 * 一行数据：列名到值
 */
public class DBHashMap<T> extends HashMap<String, T> {
	private static final long serialVersionUID = 1L;
}
