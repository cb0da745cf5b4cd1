/*
 * Builds absolute URLs under the app, proxy or root context.
 */
package it.reply.square.services;

public interface IExternalUrlService
{
	public String buildUrl4App( String url );
	public String buildUrl4Proxy( String url );
	public String buildUrl4Context( String url );
	
}
