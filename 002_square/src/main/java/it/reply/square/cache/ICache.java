/*
 * Contract for a region-based object cache: callers name one of the regions declared below as the
 * key, then get or put a value under an id within that region, and can ask whether caching is on.
 */
package it.reply.square.cache;

import java.util.Hashtable;

import org.apache.jcs.JCS;

public interface ICache {
	public static String ONEDAY_CACHE = "CACHE.ONEDAY";
	public static String ONEHOUR_CACHE = "CACHE.ONEHOUR";
	public static String ETERNAL_CACHE = "CACHE.ETERNAL";
	public static String NAVIGATION_CACHE = "CACHE.NAVIGATION";
	public static String QUARTERHOUR_CACHE = "CACHE.QUARTERHOUR";

	Object get(final String key, final Object id);

	public Hashtable<String, JCS> getCaches();

	public boolean isCachingEnabled();

	void put(final String key, final Object id, final Object obj);
}
