/*
 * Keeps values in an Android LruCache behind soft references, so the least recently used entries
 * drop out once maxSize entries exist, and the garbage collector may also clear values under
 * memory pressure. Null keys are ignored and null values are never stored.
 */
package my.base.cache;

import android.util.LruCache;

import java.lang.ref.SoftReference;

public class MemLruSoftRefCache<K, V> implements MemCache<K, V> {
    private LruCache<K, SoftReference<V>> cache;

    public MemLruSoftRefCache(int maxSize) {
        // With no sizeOf override, LruCache counts each entry as one, so maxSize is an entry
        // count.
        cache = new LruCache<K, SoftReference<V>>(maxSize);
    }

    @Override
    public V get(K key) {
        if (key == null) {
            return null;
        }
        V value = null;
        SoftReference<V> valueReference = cache.get(key);
        if (valueReference != null) {
            value = valueReference.get();
            // The collector has cleared this value, so the dead entry is dropped and the call
            // reports a miss.
            if (value == null) {
                cache.remove(key);
            }
        }
        return value;
    }

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        V oldValue = null;
        SoftReference<V> oldReference = cache.put(key, new SoftReference<V>(value));
        if (oldReference != null) {
            // Gives null if the old value was already collected, even though an entry existed.
            oldValue = oldReference.get();
        }
        return oldValue;
    }

    @Override
    public V remove(K key) {
        if (key == null) {
            return null;
        }
        V oldValue = null;
        SoftReference<V> oldReference = cache.remove(key);
        if (oldReference != null) {
            oldValue = oldReference.get();
        }
        return oldValue;
    }

    @Override
    public void clear() {
        cache.evictAll();
    }

    @Override
    public void destroy() throws CacheException {
        cache.evictAll();
        // After destroy the map is gone, so no other method may be called.
        cache = null;
    }

    @Override
    public int size() throws CacheException {
        return cache.size();
    }
}
