/*
 * Contract for string-keyed caches whose stored size is measured and limited in megabytes, with
 * evict trimming stored data.
 */
package my.base.cache;

public interface FileCache<V> {
	public V get(String key);
	public V put(String key, V value);
	public V remove(String key);
	public void evict();
	public void clear();
	public double getCacheCurrentSizeMB();
	public void setCacheSize(int cacheSizeInMB);
}
