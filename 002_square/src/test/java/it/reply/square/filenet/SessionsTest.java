/*
 * Covers sign-in and sign-off, sessions, the super-user service, trusted login settings,
 * transactions and the user cache. The first test starts a new session, signs in testuser, checks
 * the session is object store OS1 and that saved documents carry that user as creator, then signs
 * off and releases the session. The others save through the super-user service on two threads,
 * read a login properties file, commit and roll back saves between startTrans and endTrans, and
 * check cached users, role lists and name splitting. count() is how a test sees whether a save is
 * visible yet.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;

import com.filenet.api.core.ObjectStore;

import it.reply.square.WebApp;
import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.authentication.LoginInfo;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.user.IUser;
import it.reply.square.filenet.authentication.TrustedLoginManager;
import it.reply.square.services.ISessionMgrService;
import it.reply.square.services.objects.IObjectService;
import it.reply.square.services.objects.IUserService;

/** Sign-in and sessions, transactions, users. */
public class SessionsTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * Creates and titles a Document without saving, so each caller chooses when the save happens,
	 * inside or outside a transaction.
	 */
	private static IObject newDocument(IObjectService service, String title) throws Exception {
		IObject doc = service.createObject("Document");
		doc.setString("DocumentTitle", title);
		return doc;
	}

	/**
	 * Counts Documents whose title equals the given one by running a fresh select.
	 */
	private static int count(String title) throws Exception {
		return BeanFactory.getRunQueryService().runSelect("SELECT Id FROM Document WHERE DocumentTitle='" + title + "'").size();
	}

	@Test
	public void signsInWorksInTheSessionAndSignsOff() throws Exception {
		// A new session comes first so the user starts unauthenticated.
		app.newSession();
		IAuthenticationMgr auth = BeanFactory.getAuthenticationMgr();
		assertFalse(auth.isAuthenticated());
		auth.doExecLoginForUser(app.request("/", ""), "testuser", "testuser");
		assertEquals("testuser", auth.getAuthenticatedUser().getUserId());
		ISessionMgrService sessions = BeanFactory.getSessionMgrService();
		assertEquals("OS1", ((ObjectStore) sessions.getSession()).get_Name());
		assertTrue(BeanFactory.getPingService().ping());
		IObject doc = newDocument(BeanFactory.getDocumentObjectService(), "session-user");
		doc.save();
		// The document's Creator is the signed-in user.
		assertEquals("testuser", doc.getString("Creator"));
		auth.logoff();
		assertFalse(auth.isAuthenticated());
		// After logoff, releaseSession drops the session so getSession returns null.
		sessions.releaseSession();
		assertNull(sessions.getSession());
	}

	@Test
	public void superUserSignsInFromTheLoginFileOnAnyThread() throws Exception {
		// The super-user service saves as ceadmin whichever user is signed in.
		IObject doc = newDocument(BeanFactory.getSuperUserObjectService(), "session-super");
		doc.save();
		assertEquals("ceadmin", doc.getString("Creator"));
		// On this thread the super-user session and the thread session manager's session are the
		// same object.
		assertSame(BeanFactory.getSuperUserService().getSession(), BeanFactory.getThreadSessionMgrService().getSession());
		final String id = doc.getObjectId();
		final AtomicReference<Object> read = new AtomicReference<Object>();
		// The worker stores either the title or the exception in one reference, so a failure on
		// the other thread surfaces in the assertion; join makes the read wait for the worker.
		Thread worker = new Thread(() -> {
			try {
				read.set(BeanFactory.getSuperUserObjectService().getObjectById(id).getString("DocumentTitle"));
			} catch (Exception e) {
				read.set(e);
			}
		});
		worker.start();
		worker.join();
		assertEquals("session-super", read.get());
	}

	@Test
	public void theTrustedLoginNamesItsObjectStoreEvenWithAnUri() throws Exception {
		// TrustedLoginManager reads the named properties file, and getRepository still yields the
		// object store name OS1.
		LoginInfo login = new TrustedLoginManager("login-uri.properties").getLoginInfo();
		assertEquals("OS1", login.getRepository());
	}

	@Test
	public void savesInATransactionShowOnlyAfterCommit() throws Exception {
		IObjectService docs = BeanFactory.getDocumentObjectService();
		// Between startTrans and endTrans(COMMIT) the saved document is not visible to count,
		// which gives 0, and gives 1 after commit; with ROLLBACK the save is discarded.
		docs.startTrans();
		newDocument(docs, "tx-commit").save();
		assertEquals(0, count("tx-commit"));
		docs.endTrans(ISessionMgrService.COMMIT);
		assertEquals(1, count("tx-commit"));
		docs.startTrans();
		newDocument(docs, "tx-rollback").save();
		docs.endTrans(ISessionMgrService.ROLLBACK);
		assertEquals(0, count("tx-rollback"));
	}

	@Test
	public void usersAreCachedWithTheirRolesAndNames() throws Exception {
		IUserService users = BeanFactory.getUserService();
		// loginUser keeps the user in region CACHE.ONEDAY under its id, so later lookups return
		// the same instance, while getBasicUserInstance builds a new object on each call.
		IUser user = users.loginUser("cached-user");
		assertSame(user, users.getUserInstance("cached-user"));
		assertSame(user, BeanFactory.getGlobalCacheService().get("CACHE.ONEDAY", "cached-user"));
		assertNotSame(users.getBasicUserInstance("basic-user"), users.getBasicUserInstance("basic-user"));
		// Three adds leave only "editor": a repeated role and a blank role are not added.
		user.addUserRole("editor");
		user.addUserRole("editor");
		user.addUserRole(" ");
		assertEquals(Arrays.asList("editor"), user.getUserRoles());
		// The full name is split at ';' and each part trimmed: "Mario ; Rossi" gives Mario and
		// Rossi.
		assertEquals("Mario", user.retrieveFirstName("Mario ; Rossi"));
		assertEquals("Rossi", user.retrieveLastName("Mario ; Rossi"));
	}
}
