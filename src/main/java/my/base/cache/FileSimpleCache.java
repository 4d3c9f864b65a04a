/*
 * Stores values as files on external storage, with subclasses supplying how a value is read from
 * and written to a file. A key's MD5 digest becomes a file name ending in ".cache", and that
 * name's hash code picks one of twenty bucket directories, numbered 10 to 29, which the
 * constructor creates. Reads need mounted or read-only storage, writes need mounted storage, and
 * put deletes any existing file before writing. Eviction deletes whole buckets left untouched for
 * 48 hours, but only once the directory exceeds its size limit.
 */
package my.base.cache;

import android.os.Environment;

import java.io.File;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import my.base.security.DigestUtils;
import my.base.util.FileUtils;

abstract public class FileSimpleCache<V> implements FileCache<V> {
    private static final int CACHE_EVICT_HOURS = 48;
    
    /**
     * This path is appended to the external storage root and the bucket number is appended to it
     * directly, so it must begin and end with a separator, as the default does.
     */
    protected String mCachePath = "/tmp/";
    protected int mCacheSizeInMB;

    public FileSimpleCache(String cachePath, int cacheSizeInMB) {
        if (StringUtils.isNotBlank(cachePath)) {
            this.mCachePath = cachePath;
        }
        this.mCacheSizeInMB = cacheSizeInMB;
        try {
            File dir = new File(getSepcifiedCacheDir());
            dir.mkdirs();
            File f = null;

            // Creates the bucket directories 10 through 29 that getSpecifiedCacheFilePath maps
            // keys into.
            for (int idx = 10; idx < 30; idx++) {
                f = new File(dir, String.valueOf(idx) + "/");
                f.mkdir();
            }
        } catch (Exception e) {
            LogUtils.e(FileSimpleCache.class, e.getMessage(), e);
        }
    }

    /**
     * Keys such as URLs hold separators, so the file name is made from the key's MD5 digest.
     */
    private String mapRule(String key) {
        return DigestUtils.doDigest("MD5", key);
    }

    private String getSpecifiedCacheFileName(String hashedKey) {
        return hashedKey + ".cache";
    }

    private String getSepcifiedCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + mCachePath;
    }

    private String getSpecifiedCacheFilePath(String hashedKey) {
        // Example: a hashed key whose hashCode is 47 gives 47 % 20 = 7, plus 10, so its file goes
        // in bucket "17/".
        return getSepcifiedCacheDir() + (Math.abs(hashedKey.hashCode()) % 20 + 10) + "/";
    }

    abstract protected V input(String filePath);

    abstract protected void output(String filePath, String fileName, V cacheObject);

    public V get(String key) {
        String mappedKey = mapRule(key);
        return doLoad(mappedKey);
    }

    private V doLoad(String hashedKey) {
        V object = null;
        // Must verify the file cache directory is OK for read/write
        String state = Environment.getExternalStorageState();
        // If storage is neither mounted nor mounted read-only, or the file is absent, null is
        // returned, just as for a miss.
        if ((Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
            String pathAndName = getSpecifiedCacheFilePath(hashedKey) + getSpecifiedCacheFileName(hashedKey);
            File f = new File(pathAndName);
            if (f.exists()) {
                object = input(pathAndName);
            }
        }
        return object;
    }

    public V put(String key, V value) {
        V oldV = null;
        // A null value is ignored: nothing is removed or written and null is returned.
        if (null != value) {
            String mappedKey = mapRule(key);
            // Removing first reads the previous value, so it can be returned, and deletes its file
            // before the new one is written.
            oldV = this.remove(key);
            doSave(mappedKey, value);
        }
        return oldV;
    }
    
    private void doSave(String hashedKey, V value) {
        // Must verify the file cache directory is OK for read/write
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path = getSpecifiedCacheFilePath(hashedKey);
            String filename = getSpecifiedCacheFileName(hashedKey);
            output(path, filename, value);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            LogUtils.w(FileSimpleCache.class,
                    "need WRITE_EXTERNAL_STORAGE permission, otherwise part of cache can be used.");
        }
    }

    public V remove(String key) {
        String mappedKey = mapRule(key);
        return doDelete(mappedKey);
    }

    private V doDelete(String hashedKey) {
        V oldV = null;
        String pathAndName = getSpecifiedCacheFilePath(hashedKey) + getSpecifiedCacheFileName(hashedKey);
        File f = new File(pathAndName);
        if (f.exists()) {
            oldV = doLoad(hashedKey);
            f.delete();
        }
        return oldV;
    }

    public void evict() {
        double size = FileUtils.getFileSizeMB(new File(getSepcifiedCacheDir()));
        // While total size stays within the limit in MB, nothing is deleted.
        if (size > mCacheSizeInMB) {
            File cacheDir = new File(getSepcifiedCacheDir());
            File[] allDir = cacheDir.listFiles();

            for (File dir : allDir) {
                if (dir.isDirectory()) {
                    // Age comes from the bucket directory's last-modified time; 48 hours is
                    // 48*60*60*1000 = 172,800,000 ms, and a matching bucket is deleted with all
                    // its files.
                    if (System.currentTimeMillis() - dir.lastModified() > CACHE_EVICT_HOURS * 60 * 60 * 1000) {
                        FileUtils.deleteFileOrDir(dir);
                    }
                }
            }
        }
    }

    public double getCacheCurrentSizeMB() {
        return FileUtils.getFileSizeMB(new File(getSepcifiedCacheDir()));
    }

    public void clear() {
        try {
            File cacheDir = new File(getSepcifiedCacheDir());
            // Deletes the whole cache directory, including the bucket directories the constructor
            // created.
            FileUtils.deleteFileOrDir(cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCacheSize(int cacheSizeInMB) {
        this.mCacheSizeInMB = cacheSizeInMB;
    }
}
