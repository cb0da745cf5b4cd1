/*
 * Static helpers: one builds the cache for a session, the other produces a partition clause for
 * queries.
 */
package it.reply.square.common;

import it.reply.square.cache.ICache;
import it.reply.square.cache.JCSCache;
import it.reply.square.cache.NoCache;

public final class Utils implements Consts {

	private Utils() {
		super();
	}

	/**
	 * Any failure while building the JCS cache falls back to the no-op cache, so callers always
	 * get a non-null cache.
	 */
	public static ICache getCache(Object session) {
		try {
			return new JCSCache(session);
		}
		catch (Throwable e) {
			return new NoCache();
		}
	}

	/**
	 * A negative number yields an empty string; 3 yields "WITHIN PARTITION (3)".
	 */
	public static String getPartitionClause(int partitionNum) {
		String partitionClause = "";
		if (partitionNum >= 0) {
			partitionClause = "WITHIN PARTITION (" + partitionNum + ")";
		}
		return partitionClause;
	}
}
