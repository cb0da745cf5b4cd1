/*
 * Renders any subclass as JSON through the shared JsonUtils.mapper, falling back to Object's
 * default text when serialization throws.
 */
package it.reply.square.entities;

import it.reply.square.common.json.JsonUtils;

public class BaseEntity
{
	public String toString()
	{
		try
		{
			return JsonUtils.mapper.writeValueAsString(this);
		}
		catch (Exception e)
		{
		}

		return super.toString();

	}
}
