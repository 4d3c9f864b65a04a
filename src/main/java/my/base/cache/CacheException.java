package my.base.cache;

/**
 * 缓存异常，与cn.solratra的缓存异常相同（不需声明）
 */
public class CacheException extends cn.solratra.base.cache.CacheException {
	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		super(message);
	}
}
