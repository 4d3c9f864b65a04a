/*
 * Keeps a registry of memory caches and file caches, each found by region name in its own map, so
 * one name can have both kinds. Lookups return null for an unregistered region, and registering a
 * name again replaces the earlier cache.
 */
package my.base.cache;

import java.util.HashMap;

public class CacheProvider<K, V> {
	private HashMap<String, MemCache<K, V>> regionMemCache;
	private HashMap<String, FileCache<V>> regionFileCache;
	
	public CacheProvider() {
		regionMemCache = new HashMap<String, MemCache<K, V>>();
		regionFileCache = new HashMap<String, FileCache<V>>();
	}
	
	public MemCache<K, V> getMemCache(String regionName) throws CacheException {
		MemCache<K, V> memCache = null;
		memCache = regionMemCache.get(regionName);
		return memCache;
	}

	public FileCache<V> getFileCache(String regionName) throws CacheException {
		FileCache<V> fileCache = null;
		fileCache = regionFileCache.get(regionName);
		return fileCache;
	}
	
	public void setMemCache(String regionName, MemCache<K, V> memCache) {
		regionMemCache.put(regionName, memCache);
	}
	
	public void setFileCache(String regionName, FileCache<V> fileCache) {
		regionFileCache.put(regionName, fileCache);
	}

	public void removeMemCache(String regionName) throws CacheException {
		MemCache<K, V> memCache = regionMemCache.get(regionName);
		// The memory cache is destroyed before it is unlinked, so a caller still holding it can no
		// longer use it.
		memCache.destroy();
		regionMemCache.remove(regionName);
	}

	public void removeFileCache(String regionName) throws CacheException {
		// Only the registry entry is dropped; files already written stay on disk.
		regionFileCache.remove(regionName);
	}

}
