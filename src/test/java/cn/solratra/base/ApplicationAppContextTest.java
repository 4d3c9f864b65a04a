package cn.solratra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.solratra.base.cache.Cache;
import cn.solratra.base.cache.CacheProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationAppContextTest {

	@Test
	public void fetchDataReadsVersionAndIdsFromTheManifest() {
		ApplicationAppContext appContext = (ApplicationAppContext) RuntimeEnvironment.getApplication();
		appContext.fetchData();
		assertEquals(1001, appContext.getSid());
		assertEquals(2001, appContext.getCid());
		assertEquals(1, appContext.getVersionCode());
	}

	@Test
	public void cacheProviderHandsOutOneCacheByName() {
		CacheProvider provider = ((AppContext) RuntimeEnvironment.getApplication()).getCacheProvider();
		Cache cache = provider.buildCache("ads", null, false);
		cache.put("k", "v", "5m");
		assertSame(cache, provider.buildCache("ads", null, false));
		assertEquals("v", provider.buildCache("ads", null, false).get("k"));
		assertNull(provider.buildCache("ads", null, true).get("k"));
	}
}
