package my.base.bitmap;

import android.graphics.Bitmap;
import android.os.Environment;

import my.base.cache.FileCache;
import my.base.cache.MemCache;

/**
 * bitmap cache
 */
public class BitmapCache {
	/**
	 * Created lazily on the first getInstance call; static settings must be set before that call,
	 * since init reads them only once.
	 */
	private static BitmapCache instance;

	// ///////// bitmap memory cache params
	public static boolean memoryCacheEnabled = true;
	/**
	 * Size budget in bytes, measured by the sizeOf of the chosen memory cache.
	 */
	public static int memCacheSize = 1024 * 1024 * 8; // 8MB default
	/**
	 * When true the memory cache holds bitmaps through soft references, so the VM may drop them
	 * under memory pressure.
	 */
	public static boolean recycleImmediately = true;

	/**
	 * set the memory cache size by class memory
	 * 
	 * @param memoryClass
	 * @param percent
	 *            must between 0.05 and 0.8 (inclusive)
	 */
	public static void setMemCacheSizePercent(int memoryClass, float percent) {
		if (percent < 0.05f || percent > 0.8f) {
			throw new IllegalArgumentException(
					"setMemCacheSizePercent - percent must be "
							+ "between 0.05 and 0.8 (inclusive)");
		}
		// Example: memoryClass 64 and percent 0.25 give 0.25 * 64 MB, which is 16777216 bytes.
		memCacheSize = Math.round(percent * memoryClass * 1024 * 1024);
	}

	// ///////// bitmap disk cache params
	public static String diskCacheDir = "/tmp/"; // sd card path ==>eg:
													// /sdcard/tmp/
	public static boolean diskCacheEnabled = true;
	public static int diskCacheSize = 1024 * 1024 * 50; // 50MB default
	public static int diskCacheCount = 10000; // 10,000 count default

	// ////////// memory lru cache
	private MemCache<String, Bitmap> memCache;
	// ///////// disk lru cache
	private FileCache<Bitmap> fileCache;

	/**
	 * Not synchronized, so two threads calling this first could each build an instance.
	 */
	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	private BitmapCache() {
		init();
	}

	private void init() {
		if (memoryCacheEnabled) {
			if (recycleImmediately) {
				// Soft-reference variant: an entry can vanish before the LRU evicts it.
				memCache = new BitmapMemLruSoftRefCache<String>(memCacheSize);
			} else {
				memCache = new BitmapMemLruCache<String>(memCacheSize);
			}
		}
		if (diskCacheEnabled) {
			// diskCacheDir is appended to the external storage root, so it must start with a
			// separator.
			final String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + diskCacheDir;
			fileCache = new BitmapFileSimpleCache(dir, diskCacheSize);
		}
	}

	public void putToMemory(final String key, Bitmap bitmap) {
		if (memCache != null) {
			// Null keys or bitmaps are silently ignored; the same holds for the disk cache.
			if (key != null && bitmap != null) {
				memCache.put(key, bitmap);
			}
		}
	}

	public void putToDisk(final String key, Bitmap bitmap) {
		if (fileCache != null) {
			if (key != null && bitmap != null) {
				fileCache.put(key, bitmap);
			}
		}
	}

	/**
	 * Writes to both caches; a disabled cache is skipped because its field stays null.
	 */
	public void put(final String key, Bitmap bitmap) {
		putToMemory(key, bitmap);
		putToDisk(key, bitmap);
	}

	public Bitmap getFromMemory(final String key) {
		Bitmap bitmap = null;
		if (memCache != null) {
			if (key != null) {
				bitmap = memCache.get(key);
			}
		}
		return bitmap;
	}

	public Bitmap getFromDisk(final String key) {
		Bitmap bitmap = null;
		if (fileCache != null) {
			if (key != null) {
				bitmap = fileCache.get(key);
			}
		}
		return bitmap;
	}

	/**
	 * Memory is checked first; a disk hit is not copied back into memory.
	 */
	public Bitmap get(final String key) {
		Bitmap bitmap = getFromMemory(key);
		if (bitmap == null) {
			bitmap = getFromDisk(key);
		}
		return bitmap;
	}

	/**
	 * clear cache but don't destroy
	 */
	public void clear() {
		clearMemory();
		clearDisk();
	}

	public void clearDisk() {
		if (fileCache != null) {
			fileCache.clear();
		}
	}

	public void clearMemory() {
		if (memCache != null) {
			memCache.clear();
		}
	}

	public void remove(final String key) {
		removeMemory(key);
		removeDisk(key);
	}

	public void removeDisk(final String key) {
		if (fileCache != null) {
			fileCache.remove(key);
		}
	}

	public void removeMemory(final String key) {
		if (memCache != null) {
			memCache.remove(key);
		}
	}

	/**
	 * evict cache and destroy cache object
	 */
	public void evict() {
		evictMemory();
		evictDisk();
	}

	public void evictDisk() {
		if (fileCache != null) {
			fileCache.evict();
		}
	}

	/**
	 * Destroys the memory cache and drops it, so this instance goes on with the disk cache alone.
	 */
	public void evictMemory() {
		if (memCache != null) {
			memCache.destroy();
			memCache = null;
		}
	}
}
