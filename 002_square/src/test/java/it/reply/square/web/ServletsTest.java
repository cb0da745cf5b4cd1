/*
 * Drives GetContentServlet and CacheCleanerServlet through the WebApp rule with mock GET requests.
 * The documents behind them are saved as FilenetDocument objects. Downloads are checked by object
 * id, document number and chronicle id, and missing parameters or unknown ids must redirect.
 * Sign-on is checked per session, including when forceAdmin switches the user to ceadmin. The
 * cache cleaner must empty JCS regions while configuration stays readable.
 */
package it.reply.square.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.jcs.JCS;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.filenet.entities.FilenetDocument;

public class ServletsTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * The file name and numero_documento both come from docNumber, so a download can be matched by
	 * name and looked up by number.
	 */
	static FilenetDocument storeDocument(String docNumber, String text) throws Exception {
		FilenetDocument doc = WebApp.document(docNumber + ".txt", text);
		doc.setString("numero_documento", docNumber);
		doc.save();
		return doc;
	}

	/**
	 * The query string doubles as the failure message, so a failing call shows which parameters
	 * were used.
	 */
	private void assertDownloaded(String query, String name, String text) throws Exception {
		MockHttpServletResponse res = app.get("GetContentServlet", "/getcontent", query);
		assertEquals(query, 200, res.getStatus());
		assertEquals(text, res.getContentAsString());
		assertEquals("text/plain", res.getContentType());
		assertTrue(res.getHeader("Content-Disposition"), res.getHeader("Content-Disposition").contains(name));
	}

	@Test
	public void downloadsByObjectIdDocNumberAndChronicleId() throws Exception {
		FilenetDocument doc = storeDocument("download-1", "first download");
		assertDownloaded("objectId=" + doc.getObjectId(), "download-1.txt", "first download");
		assertDownloaded("docnumber=download-1", "download-1.txt", "first download");
		assertDownloaded("chronicleId=" + doc.getString("chronicle_id"), "download-1.txt", "first download");
		assertDownloaded("objectId=" + doc.getObjectId() + "&numeroDocumento=download-1", "download-1.txt", "first download");
	}

	@Test
	public void forceAdminSignsInTheSuperUserOnlyForAUserWithThePermission() throws Exception {
		// Each newSession() starts without a signed-in user, so the user seen after the download
		// comes from that request alone. Without the admin role forceAdmin still serves the
		// content as testuser. With test.sso.role set to admin the same query signs in ceadmin.
		String query = "objectId=" + storeDocument("download-2", "forced").getObjectId() + "&repositoryName=OS1&forceAdmin=true";
		app.newSession();
		assertDownloaded(query, "download-2.txt", "forced");
		assertEquals("testuser", BeanFactory.getAuthenticationMgr().getAuthenticatedUser().getUserId());
		app.newSession();
		BeanFactory.getSessionOverridePropertiesService().put("test.sso.role", "admin");
		assertDownloaded(query, "download-2.txt", "forced");
		assertEquals("ceadmin", BeanFactory.getAuthenticationMgr().getAuthenticatedUser().getUserId());
	}

	@Test
	public void downloadRedirectsWithoutIdAndForUnknownIds() throws Exception {
		// With no id parameter the servlet redirects to incorrectParameters.html. An object id or
		// document number that was never saved redirects to missingObject.html.
		assertEquals("/incorrectParameters.html", app.get("GetContentServlet", "/getcontent", "").getRedirectedUrl());
		assertEquals("/missingObject.html",
				app.get("GetContentServlet", "/getcontent", "objectId={00000000-0000-0000-0000-0000000000AA}").getRedirectedUrl());
		assertEquals("/missingObject.html", app.get("GetContentServlet", "/getcontent", "docnumber=NONE").getRedirectedUrl());
	}

	@Test
	public void cacheCleanerReinitialisesBeansAndClearsRegions() throws Exception {
		// An entry put in CACHE.ONEHOUR must be gone after the cleaner runs. application_name must
		// still read "square" once the beans are set up again.
		JCS.getInstance("CACHE.ONEHOUR").put("key", "value");
		MockHttpServletResponse res = app.get("CacheCleanerServlet", "/cachecleaner", "");
		assertEquals("/error.html?msg=cachecleaner.ok", res.getRedirectedUrl());
		assertNull(JCS.getInstance("CACHE.ONEHOUR").get("key"));
		assertEquals("square", BeanFactory.getConfigurationService().getAttribute("", "application_name"));
	}

	@Test
	public void signOnKeepsTheUserForTheSessionAndCachesTheUrl() throws Exception {
		app.newSession();
		assertFalse(BeanFactory.getAuthenticationMgr().isAuthenticated());
		// Any request to the servlet signs the user on, even one that only redirects for missing
		// parameters. The request URL is then cached in CACHE.NAVIGATION under the user id.
		app.get("GetContentServlet", "/getcontent", "");
		assertTrue(BeanFactory.getAuthenticationMgr().isAuthenticated());
		assertEquals("testuser", BeanFactory.getAuthenticationMgr().getAuthenticatedUser().getUserId());
		assertEquals("http://localhost/getcontent", JCS.getInstance("CACHE.NAVIGATION").get("testuser"));
	}
}
