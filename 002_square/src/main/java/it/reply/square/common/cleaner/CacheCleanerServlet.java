/*
 * Servlet that refreshes application state on request. It re-runs init on selected Spring beans,
 * then clears every JCS region held by the global cache service, and finally redirects to a
 * configured page with a message key that reports the outcome. The target page comes from the
 * errorpage init parameter, read once in init and used for both success and failure. Beans are
 * chosen by matching the Spring context's bean definition names against the cleaner.beanToClean
 * property.
 */
package it.reply.square.common.cleaner;

import it.reply.square.bean.BeanFactory;
import it.reply.square.cache.ICache;
import it.reply.square.services.IGlobalCacheService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.InitBean;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CacheCleanerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Message keys sent as the msg query parameter of the final redirect.
	 */
	private final String CACHE_CLEANER_OK = "cachecleaner.ok";
	private final String CACHE_CLEANER_KO = "cachecleaner.ko";

	protected String errorPage;

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {

		super.init(servletConfig);

		// With context path /square and errorpage /cleaner.jsp, a successful run redirects to
		// /square/cleaner.jsp?msg=cachecleaner.ok.
		this.errorPage = servletConfig.getInitParameter("errorpage");
		System.out.println("init - errorpage: " + errorPage);
	}

	/**
	 * Overrides service rather than doGet or doPost, so a request with any HTTP method starts a
	 * cleanup.
	 */
	@Override
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		// Spring throws here if no root web application context is registered for this servlet
		// context.
		WebApplicationContext wacContext = WebApplicationContextUtils
				.getRequiredWebApplicationContext(this.getServletContext());
				String[] beanNames = wacContext.getBeanDefinitionNames();
				IGlobalPropertiesService globalPropertiesService = BeanFactory
						.getGlobalPropertiesService();
				String[] beanToCleanArray = globalPropertiesService
						.getPropertyArray("cleaner.beanToClean");
				List<String> beanToCleanList = Arrays.asList(beanToCleanArray);

				// A bean is re-initialised only if it is defined in the context, is listed in the
				// property and is not named GlobalCacheService, so the cache service itself is
				// never reset by this loop.
				for (int i = 0; i < beanNames.length; i++) {
					/*
					 * Il controllo esclude Global Cache Service
					 */
					if (beanNames[i] != null
							&& !beanNames[i].equals("GlobalCacheService")
							&& (beanToCleanList != null && beanToCleanList
							.contains(beanNames[i]))) {
						try {
							//Retrieve the bean and re-initialize it
							InitBean beanToReinit = (InitBean) BeanFactory
									.getBean(beanNames[i]);
							beanToReinit.init();
						}
						catch (ClassCastException e) {
							System.out.println(beanNames[i]
									+ " not implements InitBean interface");
						}
						catch (BeanCreationException e) {
							System.out.println(beanNames[i]
									+ " could not be created");
						}
						catch (Exception e) {
							System.out.println(beanNames[i]
									+ " init method generates a generic exception");
						}
					}
				}

				IGlobalCacheService globalCacheService = BeanFactory
						.getGlobalCacheService();

				//Cache not null
				if (globalCacheService != null) {
					ICache cache = globalCacheService.getCache();
					Hashtable<String, JCS> caches = cache.getCaches();

					Enumeration<String> e = caches.keys();

					while (e.hasMoreElements()) {
						String key = e.nextElement();

						try {
							JCS myCache = caches.get(key);

							// Clear the cache
							myCache.clear();
						}
						catch (CacheException e1) {
							//Error occurs redirect and send key of messages 
							res.sendRedirect(req.getContextPath() + errorPage
									+ "?msg=" + CACHE_CLEANER_KO);
							// Returning stops the success redirect below from also being sent;
							// regions not yet reached in the enumeration are left uncleared.
							return;
						}
					}

				}

				//Redirect with success message
				res.sendRedirect(req.getContextPath() + errorPage + "?msg="
						+ CACHE_CLEANER_OK);

	}
}
