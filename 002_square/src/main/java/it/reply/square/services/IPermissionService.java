/*
 * Answers permission and category visibility checks for a row string.
 */
package it.reply.square.services;

public interface IPermissionService 
{
	public boolean hasPerms( String row );
	public boolean isCategoryVisible( String row );
}
