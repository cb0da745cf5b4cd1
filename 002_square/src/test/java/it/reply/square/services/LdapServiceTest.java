/*
 * Runs the context's LdapService against an in-memory directory that LdapServer.start brings up
 * once for the class and that is shut down after all tests. Provisioning and group tests write
 * through the service and then check entries directly on the server with assertValueExists and
 * assertValueMissing; lookup tests read users, groups and organisational units back. USERS and
 * GROUPS are appended to "CN=name" to build the entry DNs.
 */
package it.reply.square.services;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.naming.directory.SearchControls;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import it.reply.square.LdapServer;
import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.user.User;

/** LdapService of the web app's context on the in-memory LDAP server of LdapServer. */
public class LdapServiceTest {

	private static final String USERS = ",ou=users,dc=example,dc=com", GROUPS = ",ou=groups,dc=example,dc=com";
	/**
	 * Subtree scope, no count or time limit (0), all attributes (null), no objects returned and no
	 * link dereferencing.
	 */
	private static final SearchControls SUBTREE = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, false, false);
	private static InMemoryDirectoryServer server;

	@Rule
	public WebApp app = new WebApp();

	@BeforeClass
	public static void startLdap() throws Exception {
		// The server is static, so entries written by one test stay for the next; each test works
		// on its own user (dave, erin, frank).
		server = LdapServer.start();
	}

	@AfterClass
	public static void stopLdap() {
		server.shutDown(true);
	}

	private static LdapService ldap() {
		return (LdapService) BeanFactory.getBean("LdapService");
	}

	@Test
	public void provisionsUserWithGroups() throws Exception {
		User user = new User();
		user.setUserId("dave");
		user.setFirstName("Dario");
		user.setLastName("Verdi");
		// Creates dave with displayName built as last name then first name, "Verdi Dario", and
		// makes him a member of staff.
		ldap().bindUserOnLdap(user, Arrays.asList("staff"));
		server.assertValueExists("CN=dave" + USERS, "displayName", "Verdi Dario");
		server.assertValueExists("CN=staff" + GROUPS, "member", "CN=dave" + USERS);
		user.setLastName("Neri");
		// With false as the third argument the user's attributes are not rewritten, so sn stays
		// Verdi although the last name is now Neri.
		ldap().bindUserOnLdap(user, Arrays.asList("admins"), false);
		server.assertValueExists("CN=dave" + USERS, "sn", "Verdi");
		// The two-argument form updates the existing entry, displayName becoming "Neri Dario", and
		// adds the admins membership.
		ldap().bindUserOnLdap(user, Arrays.asList("staff", "admins"));
		server.assertValueExists("CN=dave" + USERS, "displayName", "Neri Dario");
		server.assertValueExists("CN=admins" + GROUPS, "member", "CN=dave" + USERS);
	}

	@Test
	public void addsToAndRemovesFromGroups() throws Exception {
		ldap().addUserToLdapGroup("erin", Arrays.asList("staff", "admins"));
		// Removing erin from admins leaves her staff membership in place.
		ldap().removeUserFromLdapGroup("erin", Arrays.asList("admins"));
		server.assertValueExists("CN=staff" + GROUPS, "member", "CN=erin" + USERS);
		server.assertValueMissing("CN=admins" + GROUPS, "member", "CN=erin" + USERS);
	}

	@Test
	public void looksUpUsersAndGroups() throws Exception {
		assertEquals("alice@example.com", ldap().searchUserInfoFromUserId("alice").get("mail"));
		assertEquals("Bianchi", ldap().searchUserInfoFromUserId("alice", "user").get("sn"));
		// getUserDnFromIdCed maps the code 200 to the DN of the hr unit.
		assertEquals("ou=hr,ou=units,dc=example,dc=com", ldap().getUserDnFromIdCed("200"));
		assertEquals(Arrays.asList("staff"), ldap().getGroupsByUserId("carol"));
		List<IObject> users = ldap().searchUsersByGroup("staff");
		assertEquals(1, users.size());
		assertEquals("Rossi", users.get(0).getString("sn"));
		AndFilter groups = new AndFilter();
		groups.and(new EqualsFilter("objectclass", "group"));
		// searchLdap with no base, a filter object and no filter string returns group names; they
		// are compared as sets, so their order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("staff", "admins")), new HashSet<String>(ldap().searchLdap(null, groups, null, SUBTREE)));
	}

	@Test
	public void readsOrganisationalUnits() throws Exception {
		// getOuInfo returns a map of the unit's attributes; getOuList maps ou to description and
		// getIdCedList maps ou to its code, across three units.
		assertEquals("Vendite", ((Map<?, ?>) ldap().getOuInfo("sales")).get("descrizione"));
		assertEquals("Personale", ldap().getOuList().get("hr"));
		assertEquals("100", ldap().getIdCedList().get("sales"));
		assertEquals(3, ldap().getOuAttrsList().size());
	}

	@Test
	public void skipsMissingGroupsAndListsOuOfUserWithoutCn() throws Exception {
		// The missing group nogroup is skipped without stopping the call: frank is still added to,
		// then removed from, admins.
		ldap().addUserToLdapGroup("frank", Arrays.asList("nogroup", "admins"));
		server.assertValueExists("CN=admins" + GROUPS, "member", "CN=frank" + USERS);
		ldap().removeUserFromLdapGroup("frank", Arrays.asList("nogroup", "admins"));
		server.assertValueMissing("CN=admins" + GROUPS, "member", "CN=frank" + USERS);
		// With a base DN and a filter string, searchLdap returns the ou of the matched entry:
		// sales for carol.
		assertEquals(Arrays.asList("sales"), ldap().searchLdap("ou=users,dc=example,dc=com", null, "(uid=carol)", SUBTREE));
	}
}
