package cn.solratra.base.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于内存的缓存提供类，cacheDirectory不使用
 */
public class MemCacheProvider implements CacheProvider {
	private Map<String, Cache> caches = new HashMap<String, Cache>();
	private boolean isStopped = false;

	/**
	 * 返回名为cacheName的缓存，不存在或force为true时新建
	 */
	public Cache buildCache(String cacheName, String cacheDirectory,
			boolean force) throws CacheException {
		if (isStopped) {
			throw new CacheException("CacheProvider is stopped");
		}
		Cache cache = caches.get(cacheName);
		if (cache == null || force) {
			if (cache != null) {
				cache.destroy();
			}
			cache = new MemCache();
			caches.put(cacheName, cache);
		}
		return cache;
	}

	public void removeCache(String cacheName) throws CacheException {
		Cache cache = caches.remove(cacheName);
		if (cache != null) {
			cache.destroy();
		}
	}

	public void start() throws CacheException {
		isStopped = false;
	}

	public void stop() {
		for (Cache cache : caches.values()) {
			cache.destroy();
		}
		caches.clear();
		isStopped = true;
	}
}
