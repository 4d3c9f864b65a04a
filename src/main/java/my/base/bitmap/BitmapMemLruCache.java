/*
 * Keeps bitmaps in an Android LruCache whose budget is counted in bytes, evicting the least
 * recently used ones once the total passes maxSize; null keys are ignored and return null.
 */
package my.base.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import my.base.cache.CacheException;
import my.base.cache.MemCache;

public class BitmapMemLruCache<K> implements MemCache<K, Bitmap> {
	protected LruCache<K, Bitmap> cache;

	public BitmapMemLruCache(int maxSize) {
		cache = new LruCache<K, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(K key, Bitmap bitmap) {
				// Size is row bytes times height: for example, a bitmap 100 pixels tall with
				// 400-byte rows counts 40,000; a null value counts 1.
				return bitmap == null ? 1 : bitmap.getRowBytes()
						* bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap get(K key) {
		return key == null ? null : cache.get(key);
	}

	@Override
	public Bitmap put(K key, Bitmap value) {
		return key == null ? null : cache.put(key, value);
	}

	@Override
	public Bitmap remove(K key) {
		return key == null ? null : cache.remove(key);
	}

	@Override
	public void clear() {
		cache.evictAll();
	}

	@Override
	public void destroy() throws CacheException {
		cache.evictAll();
		cache = null;
	}

	@Override
	public int size() throws CacheException {
		return cache.size();
	}
}
