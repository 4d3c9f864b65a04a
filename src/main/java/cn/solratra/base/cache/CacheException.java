package cn.solratra.base.cache;

/**
 * 缓存异常
 */
public class CacheException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		super(message);
	}
}
