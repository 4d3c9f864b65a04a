/*
 * Lazily creates one SingletonAppContext on first getInstance and returns that same object on
 * every later call.
 */
package cn.solratra.base;

/**
 * SingletonAppContext的单例构造类
 */
public class SingletonAppContextBuilder {
	protected static SingletonAppContext singletonAppContext = null;

	public static SingletonAppContext getInstance() {
		if (singletonAppContext == null) {
			singletonAppContext = new SingletonAppContext();
		}
		return singletonAppContext;
	}
}
