/*
 * Implements the cache contract on JCS. The constructor looks up one JCS region for each name
 * constant in the contract and stores it in a table keyed by that name; get and put then send each
 * call to the region named by their key argument. Whether caching is on is held in a static flag,
 * so the most recent construction sets it for every instance. The remaining helpers only build id
 * strings from a prefix, a hash sign and a user or acl id.
 */
package it.reply.square.cache;

import java.util.Hashtable;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;

public class JCSCache implements ICache {

	/**
	 * Written only by the constructor: true once all five regions are found, false as soon as any
	 * lookup throws.
	 */
	private static Boolean isEnabled;
	protected Hashtable<String, JCS> caches = new Hashtable<String, JCS>();

	public JCSCache(Object session) throws Exception {

		if (isCachingEnabled(session)) {
			try {
				caches.put(ONEDAY_CACHE,
						JCS.getInstance(ONEDAY_CACHE));
				caches.put(ONEHOUR_CACHE,
						JCS.getInstance(ONEHOUR_CACHE));
				caches.put(ETERNAL_CACHE, JCS.getInstance(ETERNAL_CACHE));
				caches.put(NAVIGATION_CACHE,
						JCS.getInstance(NAVIGATION_CACHE));
				caches.put(QUARTERHOUR_CACHE,
						JCS.getInstance(QUARTERHOUR_CACHE));
				isEnabled = new Boolean(true);
			}
			catch (Throwable e) {
				isEnabled = new Boolean(false);
				System.out.println("WARNING: " + e.getMessage());
			}
		}

	}

	public Object get(final String key, final Object id) {
		if (isCachingEnabled()) {
			JCS jcs = caches.get(key);
			return jcs.get(id);
		}
		else {
			return null;
		}
	}

	public String getAclCacheKey(String aclid) {

		// For example, aclid "42" gives "acl_name#42".
		return "acl_name#" + aclid;
	}

	public String getBankCacheKey(String userId) {
		return "bank_code#" + userId;
	}

	public Hashtable<String, JCS> getCaches() {
		return caches;
	}

	public String getInfoCacheKey(String userId) {
		return "info#" + userId;
	}

	public String getOUCacheKey(String userId) {
		return "ou_name#" + userId;
	}

	public String getUserBankCacheKey(String userId) {
		return "user_bank#" + userId;
	}

	public String getUserCacheKey(String userId) {
		return "user_name#" + userId;
	}

	public String getUserOuCacheKey(String userId) {
		return "user_ou#" + userId;
	}

	public boolean isCachingEnabled() {
		return isEnabled.booleanValue();
	}

	public void put(final String key, final Object id, final Object obj) {
		if (isCachingEnabled()) {
			JCS jcs = caches.get(key);
			try {
				jcs.put(id, obj);
			}
			catch (CacheException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isCachingEnabled(Object session) throws Exception {
		return true;
	}
}
