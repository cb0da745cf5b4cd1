/*
 * Servlet filter that passes HTTP requests down the chain only in three cases: the user is already
 * authenticated, the user is authenticated by SSO during the request, or the path ends in
 * log4j.xml or .class. For each request let through after authentication, it records the request
 * URL in a JCS navigation cache keyed by user id. The timeout page is never recorded. The cache
 * region is opened in init. If opening it fails, the field stays null and URL caching is skipped,
 * while filtering still works.
 */
package it.reply.square.filters;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.bean.BeanFactory;
import it.reply.square.cache.ICache;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;

public class SecurityFilter implements Filter
{
	/**
	 * JCS region shared by all requests through this filter instance. It stays null if init could
	 * not open it, which turns URL caching off.
	 */
	private JCS cache = null;

	public SecurityFilter() 
	{} 

	public void destroy()
	{} 

	public void doFilter(
			ServletRequest req, 
			ServletResponse resp, 
			FilterChain chain) 
	throws IOException, ServletException 
	{
		if (req instanceof HttpServletRequest) 
		{ 
			HttpServletRequest request  = (HttpServletRequest) req; // serve per gestire sessione
			HttpServletResponse response = (HttpServletResponse) resp; // serve per gestire sessione

			String requestUri = request.getRequestURI();
			
			BeanFactory.getLogger().debug(this, requestUri);
			
			// The bypass check uses servlet path plus path info, without the context path or query
			// string.
			String requestPath = getRequestPath( request );
			
			 // Requests for these resources skip the authentication check entirely, and their URLs
			 // are not cached.
			 if ( requestPath.endsWith( "log4j.xml" ) || requestPath.endsWith(".class") )
			 {
				  chain.doFilter(req, resp);
				  return;
			 }
			
			// GESTIONE AUTHENTICATION ==================================
			
			IAuthenticationMgr authenticationMgr = BeanFactory.getAuthenticationMgr();
			// For an authenticated user, the URL is cached before the rest of the chain runs.
			if ( authenticationMgr.isAuthenticated() )
			{
				 cacheRequestUrl( request, authenticationMgr );
				 chain.doFilter(req, resp);
			}
			else {
				//trovo l'user autenticato e lo metto in sesisone
				try
				{
					// ssoAuthenticate also receives the response. Any exception it throws is
					// wrapped in a ServletException.
					if (authenticationMgr.ssoAuthenticate(request, response))
					{
						//nel caso devo redirectare l'utente alla pagina dove voleva andare
						cacheRequestUrl( request, authenticationMgr );
						chain.doFilter(req, resp);
						return;
					}

				}
				catch (Exception e) {
					throw new ServletException(e);
				}
		        
			}
		} 
	}

	public void init(FilterConfig config) throws ServletException
	{
		try
		{
			cache = JCS.getInstance( ICache.NAVIGATION_CACHE );
		}
		catch(CacheException ce)
		{
			BeanFactory.getLogger().error( this, "Problem initializing cache for region name [" + ICache.NAVIGATION_CACHE + "].", null, ce );
		}
	}
	
	protected JCS getCache()
	{
		return cache;
	}
	
	/**
	 * JCS errors are logged, not thrown.
	 */
	protected void putCache( Object name, Object obj )
	{
		try
		{
			cache.put( name, obj );
		}
		catch( CacheException ce )
		{
    		BeanFactory.getLogger().error( this, "Problem caching request url", null, ce );
		}
	}

	/**
	 * Replaces the region used by cacheRequestUrl; passing null turns URL caching off.
	 */
	protected void setCache( JCS cache )
	{
		this.cache = cache;
	}

	private static String getRequestPath( HttpServletRequest request )
	{
		// Null parts count as empty. For example, servlet path "/app" with path info
		// "/x/log4j.xml" gives "/app/x/log4j.xml", and servlet path "/a.class" with no path info
		// gives "/a.class".
		String servletPath = request.getServletPath();
		String pathInfo = request.getPathInfo();
		return ( servletPath != null ? servletPath : "" ) + ( pathInfo != null ? pathInfo : "" );
	}

	/**
	 * Stores the full request URL, without the query string, under the authenticated user's id, so
	 * each user keeps only the latest URL that passed through here. URLs containing
	 * /app/timeout.zul are skipped so that page never replaces the stored one. Failures are logged
	 * and never reach the request.
	 */
	private void cacheRequestUrl( HttpServletRequest request, IAuthenticationMgr authenticationMgr )
	{
		try
		{
			if( cache != null )
			{
				String requestURL = request.getRequestURL().toString();
				if( !StringUtils.contains( requestURL, "/app/timeout.zul" ) )
				{
					if( authenticationMgr.getAuthenticatedUser() != null )
						//nel caso devo redirectare l'utente alla pagina dove voleva andare
						cache.put(
								authenticationMgr.getAuthenticatedUser().getUserId(),
								request.getRequestURL().toString() );
				}
			}
		}
		catch( Exception e )
		{
    		BeanFactory.getLogger().error( this, "Problem caching request url", null, e );
		}
}
	

}
