/*
 * Checks the global cache service built on JCS: caching is on, there are five regions, and a value
 * put through the service under ICache.QUARTERHOUR_CACHE is read back both through the service and
 * straight from the JCS region CACHE.QUARTERHOUR. That region's elements live 900 seconds (15
 * minutes), and the region named by ICache.ETERNAL_CACHE marks its elements eternal.
 */
package it.reply.square.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.jcs.JCS;
import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.cache.ICache;

public class CacheTest {

	@Rule
	public WebApp app = new WebApp();

	@Test
	public void keepsValuesInTheRegionsOfCacheCcf() throws Exception {
		IGlobalCacheService cache = BeanFactory.getGlobalCacheService();
		assertTrue(cache.getCache().isCachingEnabled());
		assertEquals(5, cache.getCache().getCaches().size());
		cache.put(ICache.QUARTERHOUR_CACHE, "key", "kept");
		assertEquals("kept", cache.get(ICache.QUARTERHOUR_CACHE, "key"));
		assertEquals("kept", JCS.getInstance("CACHE.QUARTERHOUR").get("key"));
		assertEquals(900, JCS.getInstance("CACHE.QUARTERHOUR").getDefaultElementAttributes().getMaxLifeSeconds());
		assertTrue(JCS.getInstance(ICache.ETERNAL_CACHE).getDefaultElementAttributes().getIsEternal());
	}
}
