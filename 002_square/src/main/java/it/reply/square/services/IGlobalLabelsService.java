/*
 * Returns the labels whose keys match a pattern, as a map from key to label.
 */
package it.reply.square.services;

import java.util.Map;

public interface IGlobalLabelsService
{
	public Map<String, String> getLabelsMapByPattern( String pattern );
}
