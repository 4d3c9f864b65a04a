/*
 * Wraps android.util.Log behind a global on/off switch and a minimum priority, both in static
 * fields shared by all callers. Logging starts off, so nothing prints until enableLogging(true).
 * Each method prints only when its priority is at least level; the Class overloads use the class's
 * simple name as the tag and forward to the matching tag methods.
 */
package cn.solratra.base.util;

import android.util.Log;

/**
 * 统一管理类
 * Log的打印与关闭
 */
public class LogUtils {

    private  static boolean isShowLog = false;

    private static int level = Log.VERBOSE;

    public static void d(String tag, String msg) {
        // Log priorities rise from VERBOSE to ERROR, so after setLevel(Log.WARN) this call and the
        // v and i calls are skipped while w and e print.
        if (isShowLog && Log.DEBUG >= level) {
            Log.d(tag, msg);
        }
    }

	/**
	 * 关闭/打开log
	 *
	 * @param enabled 如果为false,log将不会被打印
	 */
	public static void enableLogging(final boolean enabled) {
		isShowLog = enabled;
	}

    /**
     * 获取日志过滤级别
     *
     * @return the level
     */
    public static int getLevel() {
        return level;
    }

    public static void i(String tag, String msg) {
        if (isShowLog && Log.INFO >= level) {
            Log.i(tag, msg);
        }
    }

    /**
     * 判断 logging 是否打开
     *
     * @return 如果 isShowLog 为true,则返回true, 否则为false
     */
    public static boolean isLogEnabled() {
        return isShowLog;
    }

    /**
     * 配置日志的过滤级别，默认为VERBOSE级别。 可以使用 Log.VERBOSE, Log.DEBUG, Log.WARN, Log.ERROR.同Log类的级别
     */
    public static void setLevel(int level) {
        LogUtils.level = level;
    }

    public static void v(String tag, String msg) {
        if (isShowLog && Log.VERBOSE >= level) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {

        if (isShowLog && Log.WARN >= level) {

            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {

        if (isShowLog && Log.ERROR >= level) {

            Log.e(tag, msg);
        }
    }

	/**
	 * 以类名为tag的写法，以及带异常的写法
	 */
	public static void d(Class<?> cls, String msg, Throwable tr) {
		if (isShowLog && Log.DEBUG >= level) {
			Log.d(cls.getSimpleName(), msg, tr);
		}
	}

	public static void w(Class<?> cls, String msg) {
		w(cls.getSimpleName(), msg);
	}

	public static void e(Class<?> cls, String msg) {
		e(cls.getSimpleName(), msg);
	}

	public static void e(Class<?> cls, String msg, Throwable tr) {
		e(cls.getSimpleName(), msg, tr);
	}

	public static void e(String tag, Throwable tr) {
		// tr must not be null, since its message is read before the enabled and level checks.
		e(tag, tr.getMessage(), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isShowLog && Log.ERROR >= level) {
			Log.e(tag, msg, tr);
		}
	}
}
