/*
 * Starts an UnboundID in-memory directory for tests, loaded from a classpath LDIF and listening on
 * a fixed loopback port; main starts it standalone.
 */
package it.reply.square;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

/**
 * The in-memory LDAP server of global.properties (127.0.0.1:10389) with the entries of ldap.ldif; like the AD-like
 * directory the code is written for, it stores an added user with its superclasses person and organizationalPerson.
 */
public class LdapServer {

	public static InMemoryDirectoryServer start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=Directory Manager", "password");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 10389, null));
		// Schema checking is off, so neither the LDIF entries nor entries added later have to
		// match a standard schema.
		config.setSchema(null);
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processAddRequest(InMemoryInterceptedAddRequest request) {
				Entry entry = request.getRequest().toEntry();
				// Only add requests whose objectClass includes user are rewritten; all other adds
				// pass through unchanged.
				if (entry.hasAttributeValue("objectClass", "user")) {
					entry.addAttribute("objectClass", "top", "person", "organizationalPerson");
					// Replaces the intercepted request with one built from the amended entry, so
					// the server stores the extra object classes.
					request.setRequest(new AddRequest(entry));
				}
			}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// The true flag clears any existing data before the import; ldap.ldif is read from the
		// root of the test classpath.
		server.importFromLDIF(true, new LDIFReader(LdapServer.class.getResourceAsStream("/ldap.ldif")));
		server.startListening();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("LDAP server on ldap://127.0.0.1:10389");
	}
}
