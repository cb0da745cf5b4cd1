/*
 * Holds one Jackson ObjectMapper, shared through a public static field.
 */
package it.reply.square.common.json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared Jackson mapper.
 */
public class JsonUtils
{
	public static final ObjectMapper mapper = new ObjectMapper();
}
