/*
 * Contract for in-memory caches keyed by any type, where put and remove return the previous value
 * and destroy ends the cache's use.
 */
package my.base.cache;

public interface MemCache<K, V> {
	public V get(K key) throws CacheException;
	
	public V put(K key, V value) throws CacheException;
	
	public V remove(K key) throws CacheException;
	
	public void clear() throws CacheException;
	
	public void destroy() throws CacheException;
	
	public int size() throws CacheException;
}
