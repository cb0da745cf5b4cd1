/*
 * Checks role-based permissions from the settings. grants swaps the signed-in user's roles for a
 * single role, asks the permission service about view, download, edit and the admin category, and
 * puts the roles back; results read as "view,download,edit,admin". The second test defines a role
 * through session overrides that combines other roles' actions.
 */
package it.reply.square.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;

public class PermissionsTest {

	@Rule
	public WebApp app = new WebApp();

	/** Whether a user holding only this role has each of view, download, edit, category admin. */
	private String grants(String role) {
		// Edits the returned role list in place; the finally block puts the signed-on roles back
		// even if a check throws, so later checks and tests see the original roles.
		IPermissionService perms = BeanFactory.getPermissionService();
		List<String> roles = BeanFactory.getAuthenticationMgr().getAuthenticatedUser().getUserRoles();
		List<String> signedOn = new ArrayList<String>(roles);
		roles.clear();
		roles.add(role);
		try {
			return perms.hasPerms("document.view") + "," + perms.hasPerms("document.download") + ","
					+ perms.hasPerms("document.edit") + "," + perms.isCategoryVisible("admin");
		} finally {
			roles.clear();
			roles.addAll(signedOn);
		}
	}

	@Test
	public void rolesGrantTheActionsOfTheSettings() throws Exception {
		assertTrue(BeanFactory.getPermissionService().isCategoryVisible("reports"));
		assertEquals("true,true,false,false", grants("user"));
		assertEquals("true,true,true,true", grants("admin"));
		assertEquals("true,false,false,false", grants("guest"));
		assertEquals("true,true,true,false", grants("editor"));
		assertEquals("true,false,false,false", grants("reviewer"));
		assertEquals("false,false,false,false", grants("nobody"));
		// The actions checked for reviewer are kept as a List in CACHE.ETERNAL under
		// "rolePermissions_" plus the role name.
		assertTrue(BeanFactory.getGlobalCacheService().get("CACHE.ETERNAL", "rolePermissions_reviewer") instanceof List);
	}

	@Test
	public void aConfiguredRoleInTheConfigListCountsBeforeAnUnconfiguredOne() throws Exception {
		IOverridePropertiesService session = BeanFactory.getSessionOverridePropertiesService();
		// clerk combines user and nobody and adds document.edit: it gets user's view and download
		// plus the added edit, nobody adds nothing, and the admin category stays hidden.
		session.put("permission.config.clerk.configList", "user,nobody");
		session.put("permission.config.clerk.add", "document.edit");
		assertEquals("true,true,true,false", grants("clerk"));
	}
}
