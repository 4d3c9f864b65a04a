package my.base.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

import my.base.cache.CacheException;
import my.base.cache.MemCache;

public class BitmapMemLruSoftRefCache<K> implements MemCache<K, Bitmap> {
	private LruCache<K, SoftReference<Bitmap>> cache;

	public BitmapMemLruSoftRefCache(int maxSize) {
		cache = new LruCache<K, SoftReference<Bitmap>>(maxSize) {
			@Override
			protected int sizeOf(K key, SoftReference<Bitmap> sBitmap) {
				// The size counted at put, so an entry whose bitmap has been collected since is
				// taken off with the same amount it was added with.
				return ((SizedReference) sBitmap).size;
			}
		};
	}

	/**
	 * A soft reference that keeps its bitmap's byte size from when it was made.
	 */
	private static class SizedReference extends SoftReference<Bitmap> {
		final int size;

		SizedReference(Bitmap bitmap) {
			super(bitmap);
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	@Override
	public Bitmap put(K key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return null;
		}

		SoftReference<Bitmap> sr = cache.put(key, new SizedReference(bitmap));
		// Returns the bitmap that was replaced, or null if there was none or it was already
		// collected.
		return sr == null ? null : sr.get();
	}

	@Override
	public Bitmap get(K key) {
		if (key == null) {
			return null;
		}

		Bitmap bitmap = null;
		SoftReference<Bitmap> valueReference = cache.get(key);
		if (valueReference != null) {
			bitmap = valueReference.get();
			// A collected reference is dropped so it stops taking a slot, and the call reports a
			// miss.
			if (bitmap == null) {
				cache.remove(key);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap remove(K key) {
		if (key == null) {
			return null;
		}

		SoftReference<Bitmap> valueRef = cache.remove(key);
		return valueRef == null ? null : valueRef.get();
	}

	@Override
	public void clear() throws CacheException {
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
