/*
 * In-memory Cache backed by a HashMap of wrappers, each holding a value, its last refresh time and
 * an expiry in seconds. Expiry is checked lazily: reading an entry through getCacheObjectWrapper
 * removes it once its age exceeds its expiry. has, get and put all go through that check.
 */
package cn.solratra.base.cache;

import cn.solratra.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.base.cache.CacheObjectWrapper;

/**
 * 基于内存的缓存 支持String,Object
 */
public class MemCache implements Cache {
	protected Map<Object, CacheObjectWrapper> cache;

	public MemCache() {
		cache = new HashMap<Object, CacheObjectWrapper>();
	}

	public void clear() throws CacheException {
		cache.clear();
	}

	public void destroy() throws CacheException {
		cache = null;
	}

	public Object get(Object key) throws CacheException {
		Object object = null;
		if (key != null) {
			CacheObjectWrapper wrapper = getCacheObjectWrapper(key);
			if (wrapper != null) {
				object = wrapper.getObject();
			}
		}
		return object;
	}

	/**
	 * Example: an entry with expiry 60 and an interval of 61 seconds since its refresh is removed
	 * and null is returned. At exactly 60 seconds it is kept, because the comparison is strict. An
	 * expiry of 0 never expires.
	 */
	private CacheObjectWrapper getCacheObjectWrapper(Object key) {
		CacheObjectWrapper object = cache.get(key);
		if (object == null) {
			object = null;
		} else {
			// entries with a positive expiry are dropped once it has passed
			if (object.getExpirTime() > 0) {
				long intervalSecond = TimeUtils.getIntervalInSecond(
						object.getRefreshTime(), new Date());
				if (intervalSecond > object.getExpirTime()) {
					remove(key);
					object = null;
				}
			}
		}
		return object;
	}

	public boolean has(Object key) throws CacheException {
		if (key != null) {
			if (cache.containsKey(key)) {
				if (getCacheObjectWrapper(key) != null) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Lists every stored key, including entries already past their expiry that have not been read
	 * since.
	 */
	public List keys() throws CacheException {
		List<Object> keys = new ArrayList<Object>();
		for (Object key : cache.keySet()) {
			keys.add(key);
		}
		return keys;
	}

	public long memSize() throws CacheException {
		return 0;
	}

	/**
	 * A null key or value is ignored without error. A parse failure is treated as expiry 0,
	 * meaning no expiry.
	 */
	public void put(Object key, Object value, String expirTime)
			throws CacheException {
		if (key != null && value != null) {
			long expirTimeL = 0;
			try {
				expirTimeL = TimeUtils.parseToSecond(expirTime);
			} catch (IllegalArgumentException ex) {
				expirTimeL = 0;
			}
			// Looking up through the expiry check first means an expired entry is dropped and
			// replaced by a new wrapper. A live entry is updated in place, which resets its
			// refresh time and restarts its expiry clock.
			CacheObjectWrapper wrapper = getCacheObjectWrapper(key);
			if (wrapper == null) {
				wrapper = new CacheObjectWrapper(value, new Date(), expirTimeL);
				cache.put(key, wrapper);
			} else {
				wrapper.setObject(value);
				wrapper.setRefreshTime(new Date());
				wrapper.setExpirTime(expirTimeL);
				cache.put(key, wrapper);
			}
		}
	}

	public void put(Object key, Object value) throws CacheException {
		put(key, value, null);
	}

	public void remove(Object key) throws CacheException {
		cache.remove(key);
	}

	public int size() throws CacheException {
		return cache.size();
	}

}
