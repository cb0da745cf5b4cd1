package it.reply.square.common.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map bounded to cacheSize entries in access order: the least recently used entry leaves first.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int cacheSize;

	public LRUCache(int cacheSize) {
		super(16, 0.75f, true);
		this.cacheSize = cacheSize;
	}

	/**
	 * A copy of the entries, least recently used first.
	 */
	public Collection<Map.Entry<K, V>> getAll() {
		return new ArrayList<Map.Entry<K, V>>(entrySet());
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > cacheSize;
	}
}
