/*
 * A JUnit rule that boots the web application from its web.xml once and gives each test a
 * signed-in mock session. start parses web.xml, copies its first context-param into the shared
 * mock ServletContext and runs ContextLoaderListener. before opens a session and sends one request
 * through SecurityFilter to sign in. A request stays bound to the current thread through
 * RequestContextListener; get swaps in the servlet's request and then binds a root request again,
 * so request- and session-scoped beans keep resolving between calls.
 */
package it.reply.square;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletRequestEvent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.rules.ExternalResource;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.RequestContextListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import it.reply.square.bean.BeanFactory;
import it.reply.square.filenet.entities.FilenetDocument;

/**
 * The web app as web.xml joins it, on mock requests: the Spring context started once by its listener, and for
 * each test an HTTP session signed in through SecurityFilter, with a request bound to the test's thread.
 */
public class WebApp extends ExternalResource {

	/**
	 * Static and shared by every rule instance, so the Spring root context that
	 * ContextLoaderListener stores in it lasts across tests.
	 */
	private static final MockServletContext CONTEXT = new MockServletContext();
	private static final RequestContextListener REQUESTS = new RequestContextListener();
	/**
	 * Null until the first start; a non-null value marks that the context already exists.
	 */
	private static Document webXml;

	private MockHttpSession session;
	private MockHttpServletRequest current;

	/**
	 * Synchronized together with the null check, so two rules starting at the same moment cannot
	 * both build the context.
	 */
	private static synchronized void start() throws Exception {
		if (webXml == null) {
			webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
			// Only the first context-param is read; any later ones in web.xml are ignored.
			Element param = (Element) webXml.getElementsByTagName("context-param").item(0);
			CONTEXT.addInitParameter(text(param, "param-name"), text(param, "param-value"));
			new ContextLoaderListener().contextInitialized(new javax.servlet.ServletContextEvent(CONTEXT));
		}
	}

	private static String text(Element e, String tag) {
		// Uses the first descendant with that tag, trimmed; if there is none, item(0) is null and
		// a NullPointerException follows.
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	/** The servlet or filter element of web.xml with this name. */
	private static Element declared(String tag, String name) {
		NodeList all = webXml.getElementsByTagName(tag);
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// Matches the child element named tag plus "-name", e.g. filter-name for "filter" or
			// servlet-name for "servlet".
			if (text(e, tag + "-name").equals(name)) {
				return e;
			}
		}
		// An unknown name fails at once instead of returning null.
		throw new IllegalArgumentException(name);
	}

	private static Map<String, String> initParams(Element e) {
		Map<String, String> params = new HashMap<String, String>();
		NodeList all = e.getElementsByTagName("init-param");
		for (int i = 0; i < all.getLength(); i++) {
			// If a parameter name appears twice, the later value wins.
			params.put(text((Element) all.item(i), "param-name"), text((Element) all.item(i), "param-value"));
		}
		return params;
	}

	/** A SquareDocument made through DocumentObjectService, with a text content named title.txt; not saved. */
	public static FilenetDocument document(String title, String text) throws Exception {
		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("DocumentTitle", title);
		doc.setContentType("text/plain");
		doc.setFileName(title + ".txt");
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// The content is the UTF-8 bytes of text.
		content.write(text.getBytes("UTF-8"));
		doc.setContent(content);
		return doc;
	}

	@Override
	protected void before() throws Exception {
		start();
		session = new MockHttpSession(CONTEXT);
		// The root request is bound before the filter runs, so beans that the filter reaches see
		// this test's session.
		bind(request("/", ""));
		// An empty servlet ends the chain, so only the filter's effect on the session counts; the
		// response is discarded.
		new MockFilterChain(new javax.servlet.http.HttpServlet() {
			private static final long serialVersionUID = 1L;
		}, filter()).doFilter(current, new MockHttpServletResponse());
	}

	@Override
	protected void after() {
		// Removes the thread's request binding so it cannot carry over into the next test on the
		// same thread.
		unbind();
	}

	/** A new HTTP session; the next request signs in again. */
	public void newSession() {
		// The old request is destroyed before the new session replaces it.
		unbind();
		session = new MockHttpSession(CONTEXT);
		bind(request("/", ""));
	}

	public MockHttpServletRequest request(String path, String query) {
		// Each request is a GET whose servlet path equals the path.
		MockHttpServletRequest req = new MockHttpServletRequest(CONTEXT, "GET", path);
		req.setServletPath(path);
		req.setSession(session);
		req.setQueryString(query);
		// "a=1&b=2" gives parameters a=1 and b=2. Pairs without "=" are skipped, so "" adds
		// nothing, and values are not URL-decoded. Splitting with limit 2 keeps later "=" signs:
		// "x=a=b" gives x as "a=b".
		for (String pair : query.split("&")) {
			if (pair.contains("=")) {
				req.addParameter(pair.split("=", 2)[0], pair.split("=", 2)[1]);
			}
		}
		return req;
	}

	private void bind(MockHttpServletRequest req) {
		// Remembers which request unbind must later destroy.
		current = req;
		REQUESTS.requestInitialized(new ServletRequestEvent(CONTEXT, req));
	}

	private void unbind() {
		// The null check lets unbind run twice without a second requestDestroyed.
		if (current != null) {
			REQUESTS.requestDestroyed(new ServletRequestEvent(CONTEXT, current));
			current = null;
		}
	}

	public Filter filter() throws Exception {
		Element e = declared("filter", "SecurityFilter");
		// A new filter instance on every call, of the class web.xml names, initialised with no
		// init parameters.
		Filter filter = (Filter) Class.forName(text(e, "filter-class")).getDeclaredConstructor().newInstance();
		filter.init(new MockFilterConfig(CONTEXT, "SecurityFilter"));
		return filter;
	}

	/** Runs a request to the servlet through SecurityFilter, in the test's session, as web.xml declares both. */
	public MockHttpServletResponse get(String servletName, String path, String query) throws Exception {
		Element e = declared("servlet", servletName);
		MockServletConfig config = new MockServletConfig(CONTEXT, servletName);
		for (Map.Entry<String, String> p : initParams(e).entrySet()) {
			config.addInitParameter(p.getKey(), p.getValue());
		}
		// A new servlet instance on every call, initialised with the init-params web.xml declares
		// for it.
		Servlet servlet = (Servlet) Class.forName(text(e, "servlet-class")).getDeclaredConstructor().newInstance();
		servlet.init(config);
		// The root request is unbound so that only the servlet's request is bound while it runs.
		unbind();
		MockHttpServletResponse res = new MockHttpServletResponse();
		MockHttpServletRequest req = request(path, query);
		bind(req);
		try {
			new MockFilterChain(servlet, filter()).doFilter(req, res);
		} finally {
			// Runs even when the filter or servlet throws, so the test keeps a bound root request
			// for later bean lookups.
			unbind();
			bind(request("/", ""));
		}
		return res;
	}
}
