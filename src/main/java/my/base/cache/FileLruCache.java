/*
 * Satisfies the FileCache contract without storing anything: lookups, puts and removals return
 * null, the reported size is zero, and eviction, clearing and size changes have no effect.
 */
package my.base.cache;

public class FileLruCache<V> implements FileCache<V> {
	public FileLruCache() {
		
	}

	@Override
	public V get(String key) {
		return null;
	}

	@Override
	public V put(String key, V value) {
		return null;
	}

	@Override
	public V remove(String key) {
		return null;
	}

	@Override
	public void evict() {
		
	}

	@Override
	public void clear() {
		
	}

	@Override
	public double getCacheCurrentSizeMB() {
		return 0;
	}

    @Override
    public void setCacheSize(int cacheSize) {
        
    }
}
