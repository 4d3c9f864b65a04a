package my.base.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.solratra.base.util.TimeUtils;

/**
 * Stores each value in a CacheObjectWrapper with its storage time and lifetime in seconds. Expired
 * entries are not removed on a timer: getCacheObjectWrapper removes them when they are next looked
 * up through get, has or put, so size can still count entries that have expired.
 */
public class MemSimpleExpiringCache<K, V> implements MemCache<K, V> {
	protected Map<K, CacheObjectWrapper<V>> cache;
	
	public MemSimpleExpiringCache() {
		cache = new HashMap<K, CacheObjectWrapper<V>>();
	}
	
	public void clear() throws CacheException {
		cache.clear();
	}

	public void destroy() throws CacheException {
		cache.clear();
		cache = null;
	}

	public V get(K key) throws CacheException {
		V value = null;
		if (key != null) {
			CacheObjectWrapper<V> cacheObjectWrapper = getCacheObjectWrapper(key);
			if (cacheObjectWrapper != null) {
				value = cacheObjectWrapper.getObject();
			}
		}
		return value;
	}
	
	private CacheObjectWrapper<V> getCacheObjectWrapper(K key) {
		CacheObjectWrapper<V> cacheObjectWrapper = cache.get(key);
		if (cacheObjectWrapper == null) {
			cacheObjectWrapper = null;
		} else {
			// A lifetime of zero or less means the entry never expires.
			if (cacheObjectWrapper.getExpirTime() > 0) {
				long intervalSecond = TimeUtils.getIntervalInSecond(cacheObjectWrapper.getRefreshTime(), new Date());
				// Example: with a 60-second lifetime, an entry read 90 seconds after its refresh
				// time is removed and reported missing, while one read at exactly 60 seconds is
				// still valid.
				if (intervalSecond > cacheObjectWrapper.getExpirTime()) {// already expiration 
					this.remove(key);
					cacheObjectWrapper = null;
				}
			}
		}
		
		return cacheObjectWrapper;
	}

	public boolean has(K key) throws CacheException {
		return (key != null && getCacheObjectWrapper(key) != null);
	}

	public V put(K key, V value) throws CacheException {
		// The expiry string is null here, so the lifetime is whatever parseToSecond returns for
		// null, or 0 if it throws IllegalArgumentException.
		return put(key, value, null);
	}

	/**
	 * put, expirTime means if (nowTime - refreshTime) > expirTime that it's expiration
	 */
	public V put(K key, V value, String expirTime) throws CacheException {
		V oldValue = null;
		if (key != null) {
			long expirTimeL = 0;
			try {
				expirTimeL = TimeUtils.parseToSecond(expirTime);
			} catch(IllegalArgumentException e) {
				// unparsable expiry leaves the entry without expiration
			}
			
			// An expired entry is removed by this lookup and replaced by a new wrapper, so its old
			// value is not returned.
			CacheObjectWrapper<V> cacheObjectWrapper = getCacheObjectWrapper(key);
			if (cacheObjectWrapper == null) {
				cache.put(key, new CacheObjectWrapper<V>(value, new Date(), expirTimeL));
			} else {
				oldValue = cacheObjectWrapper.getObject();
				cacheObjectWrapper.setObject(value);
				// Overwriting a live entry restarts its lifetime from now under the new expiry.
				cacheObjectWrapper.setRefreshTime(new Date());
				cacheObjectWrapper.setExpirTime(expirTimeL);
				cache.put(key, cacheObjectWrapper);
			}
		}
		return oldValue;
	}

	public V remove(K key) throws CacheException {
		V oldValue = null;
		if (key != null) {
			CacheObjectWrapper<V> oldCacheObjectWrapper = cache.remove(key);
			if (oldCacheObjectWrapper != null) {
				oldValue = oldCacheObjectWrapper.getObject();
			}
		}
		return oldValue;
	}

	public int size() throws CacheException {
		return cache.size();
	}

}
