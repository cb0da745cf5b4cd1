/*
 * Thin wrapper around one ICache obtained at construction. Reads and writes go to it by region and
 * key.
 */
package it.reply.square.services;

import it.reply.square.bean.BeanFactory;
import it.reply.square.cache.ICache;
import it.reply.square.common.Utils;

public class GlobalCacheService implements IGlobalCacheService
{
	private ICache cache;
	
 	public GlobalCacheService()
	{
		BeanFactory.getLogger().info(this, "start GlobalCacheService: " + this.getClass().getName(), null, null );
		
		// The cache is fetched once here and kept for the life of the service.
		cache = Utils.getCache( null );
		
		BeanFactory.getLogger().info(this, "end GlobalCacheService: " + this.getClass().getName(), null, null );
	}
	
	public Object get( String region, String key )
	{
		return cache.get(region, key);
	}

	public ICache getCache()
	{
		return cache;
	}

	public void put(String region, String key, Object obj )
	{
		cache.put(region, key, obj );
	}
}
