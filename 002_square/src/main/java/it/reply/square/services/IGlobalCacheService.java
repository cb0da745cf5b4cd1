/*
 * Reads and writes cached objects by region and key, and exposes the underlying ICache.
 */
package it.reply.square.services;

import it.reply.square.cache.ICache;

public interface IGlobalCacheService 
{
	public static final String CACHE_SEPARATOR = ".";
	
	public Object get( String region, String key );
	public ICache getCache();
	public void put( String region, String key, Object obj );
}
