/*
 * Marker annotation with no members and no retention policy declared.
 */
package it.reply.square.common.lang;

public @interface ContentEngineSpecific {
}
