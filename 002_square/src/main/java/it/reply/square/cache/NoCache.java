/*
 * No-op cache: every read misses with null, writes are dropped, getCaches gives null and caching
 * reports as disabled.
 */
package it.reply.square.cache;

import java.util.Hashtable;

public class NoCache implements ICache {

	public Object get(final String key, final Object id) {
		return null;
	}

	public Hashtable getCaches() {
		return null;
	}

	public boolean isCachingEnabled() {
		return false;
	}

	public void put(final String key, final Object id, final Object obj) {

	}
}
