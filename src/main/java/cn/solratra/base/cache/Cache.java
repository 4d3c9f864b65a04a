package cn.solratra.base.cache;

import java.util.List;

/**
 * 缓存接口
 */
public interface Cache {
	/**
	 * 销毁此缓存
	 * @throws CacheException
	 */
	public void destroy() throws CacheException;

	/**
	 * 保存对象
	 * @param key
	 *            对象的key
	 * @param object
	 *            要保存的对象
	 * @param expirateTime
	 *            缓存时间
	 * @throws CacheException
	 */
	public void put(Object key, Object object, String expirateTime)
			throws CacheException;

	/**
	 * 保存对象
	 * @param key
	 * @param object
	 * @throws CacheException
	 */
	public void put(Object key, Object object) throws CacheException;

	/**
	 * 获得指定对象
	 * @param key
	 * @return
	 * @throws CacheException
	 */
	public Object get(Object key) throws CacheException;

	/**
	 * 返回此缓存中的所有key
	 * @return
	 * @throws CacheException
	 */
	public List keys() throws CacheException;

	/**
	 * 检查此key的值是否存在
	 * @param key
	 * @return
	 * @throws CacheException
	 */
	public boolean has(Object key) throws CacheException;

	/**
	 * 删除此key的值
	 * @param key
	 * @throws CacheException
	 */
	public void remove(Object key) throws CacheException;

	/**
	 * 清除此缓存所有的资源
	 * @throws CacheException
	 */
	public void clear() throws CacheException;

	/**
	 * 返回此缓存中所有对象的大小
	 * @return
	 * @throws CacheException
	 */
	public long memSize() throws CacheException;

	/**
	 * 返回此缓存中资源的个数
	 * @return
	 * @throws CacheException
	 */
	public int size() throws CacheException;
}
