package my.base.db;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把查询结果转为对象或行数据
 */
public class DBUtils {

	/**
	 * 每行生成一个clazz的对象，列名相同的字段被赋值
	 * @throws IllegalArgumentException 不能生成对象或字段类型不支持时
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getListEntity(Class<?> clazz, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				Object entity = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = findField(clazz, cursor.getColumnName(i));
					if (field != null && !cursor.isNull(i)) {
						field.setAccessible(true);
						field.set(entity, getValue(cursor, i, field.getType()));
					}
				}
				list.add((T) entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		return list;
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	private static Object getValue(Cursor cursor, int column, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(column);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(column);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(column);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(column);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(column);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(column);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(column) != 0;
		} else if (type == byte[].class) {
			return cursor.getBlob(column);
		}
		throw new IllegalArgumentException("unsupported field type " + type);
	}

	/**
	 * 当前行的各列，值为字符串
	 */
	public static DBHashMap<String> getRowData(Cursor cursor) {
		DBHashMap<String> row = new DBHashMap<String>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			row.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
		}
		return row;
	}
}
