package cn.solratra.base.cache;

/**
 * 缓存提供类
 */
public interface CacheProvider {
	/**
	 * 构造缓存
	 * @param cacheName
	 *            缓存名字
	 * @param cacheDirectory
	 *            事实缓存目录
	 * @param force
	 *            是否删除旧的缓存
	 * @throws CacheException
	 */
	public Cache buildCache(String cacheName, String cacheDirectory,
			boolean force) throws CacheException;

	/**
	 * 删除缓存
	 * @param cacheName
	 *            缓存名字
	 */
	public void removeCache(String cacheName) throws CacheException;

	/**
	 * 启动CacheProvider
	 */
	public void start() throws CacheException;

	/**
	 * 停止CacheProvider,停止后不允许再加缓存
	 */
	public void stop();
}
