package my.base.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a HashMap as a MemCache with no size limit or expiry; null keys are ignored and give null,
 * while null values can be stored.
 */
public class MemSimpleCache<K, V> implements MemCache<K, V> {
	protected Map<K, V> cache;
	
	public MemSimpleCache() {
        cache = new HashMap<K, V>();
    }
	
	public void clear() throws CacheException {
		cache.clear();
	}

	public void destroy() throws CacheException {
		cache.clear();
		cache = null;
	}

	public V get(K key) throws CacheException {
		return key == null ? null : cache.get(key);
	}

	/**
	 * Unlike get, tells a key stored with a null value apart from an absent key.
	 */
	public boolean has(K key) throws CacheException {
		return key == null ? false : cache.containsKey(key);
	}
	
	public V put(K key, V value) throws CacheException {
		return key == null ? null : cache.put(key, value);
	}

	public V remove(K key) throws CacheException {
		return key == null ? null : cache.remove(key);
	}

	public int size() throws CacheException {
		return cache.size();
	}

}
