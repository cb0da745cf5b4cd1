/*
 * Builds absolute URLs by joining a scheme, host, port, one of three context paths and a
 * caller-supplied path, reading the setter-configured fields at each call. Scheme defaults to http
 * and port to 80; host and contexts start null, so building before their setters run embeds the
 * text null.
 */
package it.reply.square.services;

public class ExternalUrlService implements IExternalUrlService
{

	private String service = "http";
	private String host;
	private String port = "80";
	private String contextApp;
	private String contextProxy;
	private String contextRoot;
	
	public ExternalUrlService()
	{}
	
	public String buildUrl4App( String url )
	{
		// http://<host>:<port>/<context>/
		
		return String.format("%s://%s:%s/%s/%s", service, host, port, contextApp, url );
	}

	public String buildUrl4Context( String url )
	{
		// http://<host>:<port>/<context>/
		
		return String.format("%s://%s:%s/%s/%s", service, host, port, contextRoot, url );
	}

	public String buildUrl4Proxy(String url) {
		// http://<host>:<port>/<context>/
		
				return String.format("%s://%s:%s/%s/%s", service, host, port, contextProxy, url );
	}

	public void setContextApp(String contextApp) {
		this.contextApp = contextApp;
	}

	public void setContextProxy(String contextProxy) {
		this.contextProxy = contextProxy;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setService(String service) {
		this.service = service;
	}

}
