package cn.solratra.base;

import android.app.ActivityThread;

/**
 * 非Application方式取得的AppContext，包装当前进程的Application
 */
public class SingletonAppContext extends ApplicationAppContext {

	public SingletonAppContext() {
		attachBaseContext(ActivityThread.currentApplication());
	}
}
