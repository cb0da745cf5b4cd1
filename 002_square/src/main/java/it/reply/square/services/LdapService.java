/*
 * Reads and writes directory entries for users, groups and organisational units through a Spring
 * LdapTemplate, with one method that opens its own JNDI connection. User writes build each entry's
 * DN as "CN=<userId>," followed by dnUsers, and each group's DN as "CN=<role>," followed by
 * dnGroupApp. bindUserOnLdap first checks whether the user exists, then either creates the entry
 * and adds its group memberships, or updates its attributes and adds only the groups it is not yet
 * in. Most searches read base DNs, object classes, attribute names and mapper bean names from the
 * global properties service, so these must be configured before the searches are called.
 */
package it.reply.square.services;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.lang.WebAppUtils;
import it.reply.square.entities.IObject;
import it.reply.square.entities.MemoryObject;
import it.reply.square.entities.user.IUser;
import it.reply.square.filenet.services.objects.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.ldap.InvalidAttributeValueException;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;

public class LdapService implements ILdapService {

	private static final String LDAP_SERVICE_MACHINES_ENABLED = "LdapJobService_MachinesEnabled";
	private static final String LDAP_SERVICE_ENABLED = "LdapJobServiceEnabled";

	private LdapTemplate ldapTemplate;

	/**
	 * Parent DN of user entries; user DNs are built as "CN=" + userId + "," + this value, so it
	 * must match where the entries really live.
	 */
	private String dnUsers;

	/**
	 * Parent DN of group entries, used to build group DNs and memberOf values, and as the search
	 * base of the legacy group lookup.
	 */
	private String dnGroupApp;

	/**
	 * Search base for user lookups, and the base searchLdap falls back to when it is given a null
	 * base.
	 */
	private String dnBase;

	private IGlobalPropertiesService globalPropertiesService;

	private UserService userService;

	/**
	 * The user DN is built once, before the loop. For userId "u1" and dnUsers "OU=Users,DC=ex", it
	 * is "CN=u1,OU=Users,DC=ex".
	 */
	public void addUserToLdapGroup(String userId, List<String> roles) {
		String dnUser = "CN=" + userId + "," + dnUsers;
		for (String role : roles) {
			// Each role is handled in its own try, so a missing group or a rejected change is
			// logged and the loop moves on to the next role.
			try {
				DistinguishedName groupDn = new DistinguishedName("CN=" + role + "," + dnGroupApp);
				DirContextOperations context = ldapTemplate.lookupContext(groupDn);
				// The change is only staged on the looked-up context; modifyAttributes on the next
				// line sends it to the server.
				context.addAttributeValue("member", dnUser);
				ldapTemplate.modifyAttributes(context);
			} catch (Exception e) {
				BeanFactory.getLogger().error(LdapService.class, e.getMessage(), null, null);
			}

		}
	}

	@Override
	public void bindUserOnLdap(IUser user, List<String> roles) throws NamingException {
		bindUserOnLdap(user, roles, true);
	}

	/**
	 * Binds the given {@link IUser} to LDAP
	 *
	 * @param user     the user we want to bind
	 * @param roles    user's roles
	 * @param doUpdate if user is present should be updated or just aknowledged
	 */
	@Override
	public void bindUserOnLdap(IUser user, List<String> roles, boolean doUpdate) throws NamingException {
		// check if user binded
		List<String> userIds = searchUserFromUserId(user.getUserId());
		// searchUserFromUserId matches on cn under dnBase, so any person entry with that cn counts
		// as present, even one outside dnUsers.
		if (userIds.size() > 0) {
			// if user present update roles
			if (doUpdate) {
				// With doUpdate false, an existing user is left untouched, both its attributes and
				// its groups.
				updateUserOnLdap(user, roles);
			}
		} else {
			// if user not present create user
			createUserOnLdap(user, roles);
		}
	}

	public void createUserOnLdap(IUser user, List<String> roles) {
		try {
			// Optional attributes are added only when the user's value is non-null, so the entry
			// never carries an empty givenName, sn or mail.
			String dnUserToAdd = "CN=" + user.getUserId() + "," + dnUsers;
			Attributes personAttributes = new BasicAttributes();
			personAttributes.put("objectClass", "user");
			personAttributes.put("name", user.getUserId());
			personAttributes.put("cn", user.getUserId());
			if (user.getFirstName() != null) {
				personAttributes.put("givenName", user.getFirstName());
			}
			if (user.getLastName() != null) {
				personAttributes.put("sn", user.getLastName());
			}
			// displayName needs both names and is written as "Last First". For example, first
			// "Ada" and last "Rossi" give "Rossi Ada".
			if (user.getLastName() != null && user.getFirstName() != null) {
				personAttributes.put("displayName", user.getLastName() + " " + user.getFirstName());
			}
			if (user.getEmail() != null) {
				personAttributes.put("mail", user.getEmail());
			}
			personAttributes.put("userPrincipalName", user.getUserId());
			// The bind passes a null object, so the entry is defined only by these attributes. If
			// the bind throws, control jumps to the catch and no group memberships are added.
			ldapTemplate.bind(new DistinguishedName(dnUserToAdd), null, personAttributes);

			// A null roles list means the user is created without group memberships; an empty list
			// has the same effect.
			if (roles != null) {
				addUserToLdapGroup(user.getUserId(), roles);
			}
		} catch (InvalidAttributeValueException e) {
			BeanFactory.getLogger().error(LdapService.class, e.getMessage(), null, null);
		} catch (Exception e) {
			BeanFactory.getLogger().error(LdapService.class, e.getMessage(), null, null);
		}
	}

	public String getDnGroupApp() {
		return dnGroupApp;
	}

	public String getDnUsers() {
		return dnUsers;
	}

	/**
	 * Finds the groups whose membership attribute holds this user's DN and returns each group's
	 * cn. Object class, membership attribute, search base and user parent DN all come from
	 * properties.
	 */
	public List<String> getGroupsByUserId(String userId) {
		List<String> ldapRoles = new ArrayList<String>();
		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();

		String groupQueryDn = globalPropertiesService.getProperty("ldap.group.querydn");

		String uidUser = null;
		// The membership value uses a different RDN depending on the environment. For userId "u1"
		// and userdn "ou=people", it is "CN=u1,ou=people" locally and "uid=u1,ou=people"
		// otherwise.
		if (WebAppUtils.isLocalEnvironment()) {
			uidUser = String.format("CN=%s,%s", userId, globalPropertiesService.getProperty("ldap.group.userdn"));
		} else {
			uidUser = String.format("uid=%s,%s", userId, globalPropertiesService.getProperty("ldap.group.userdn"));
		}

		filter.and(new EqualsFilter("objectclass", globalPropertiesService.getProperty("ldap.group.class")));
		filter.and(new EqualsFilter(globalPropertiesService.getProperty("ldap.group.name"), uidUser));
		BeanFactory.getLogger().debug(this, "LDAP Filters: " + filter.encode());

		// Returns the raw Attributes so the loop below can both pick out cn and log every
		// attribute of each group.
		AttributesMapper hardMapper = new AttributesMapper() {

			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs;
			}
		};

		List<Attributes> attrs = ldapTemplate.search(groupQueryDn, filter.encode(), searchCtls, hardMapper);

		for (Attributes entryAttrs : attrs) {

			// Attribute.get() returns only the first value, so a group with several cn values
			// contributes just one role.
			NamingEnumeration<String> ids = entryAttrs.getIDs();
			String currentId;
			Attribute currentVal;

			// A NamingException ends work on the current entry only: roles already added from it
			// stay in the list, and later entries are still processed.
			try {

				///	For debug purpose
				String base = "%s, %s=%s ";
				String line = "LDAP GROUPS HARD DEBUG ";

				while (ids.hasMore()) {
					currentId = ids.next();
					currentVal = entryAttrs.get(currentId);

					if (currentId.equals("cn")) {
						ldapRoles.add((String) currentVal.get());
					}

					// For debug purpose
					line = String.format(base, line, currentId, currentVal.get());

				}

				BeanFactory.getLogger().debug(this, line);
			} catch (NamingException e) {
				BeanFactory.getLogger().error(this, e.getMessage(), e);
			}
		}

		return ldapRoles;
	}


	/**
	 * Older group lookup. It searches under dnGroupApp and lets the mapper bean named by
	 * "ldap.group.attrmapper" decide what each list element is, so the element type depends on
	 * that bean.
	 */
	public List<String> getGroupsByUserId_LEGACY_VERSION(String userId) {
		ArrayList<String> ldapRoles = null;
		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();

		globalPropertiesService.getProperty("ldap.group.querydn");

		String uidUser = String.format("uid=%s,%s", userId, globalPropertiesService.getProperty("ldap.group.userdn"));

		filter.and(new EqualsFilter("objectclass", globalPropertiesService.getProperty("ldap.group.class")));
		filter.and(new EqualsFilter(globalPropertiesService.getProperty("ldap.group.name"), uidUser));
		BeanFactory.getLogger().debug(this, "LDAP Filters: " + filter.encode());
		String beanMapper = globalPropertiesService.getProperty("ldap.group.attrmapper");
		AttributesMapper mapper = (AttributesMapper) BeanFactory.getBean(beanMapper);
		// The cast to List<String> is unchecked; the mapper bean must in fact return Strings, or
		// callers will fail when they read the list.
		List<String> listGroup = ldapTemplate.search(dnGroupApp, filter.encode(), searchCtls, mapper);
		BeanFactory.getLogger().debug(this, "LDAL Group list returned " + (listGroup == null ? "null " : list2String(listGroup)));
		return listGroup;
	}


	/**
	 * Builds a map from each unit's "ou" value to its "idced" value for every entry of the
	 * configured OU object class under "ldap.ou.querydn".
	 */
	public Map<String, String> getIdCedList() {

		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", globalPropertiesService.getProperty("ldap.ou.objectclass")));

		String dnSearch = globalPropertiesService.getProperty("ldap.ou.querydn");
		String mapperBean = globalPropertiesService.getProperty("ldap.ou.attrmapper");

		AttributesMapper mapper = (AttributesMapper) BeanFactory.getBean(mapperBean);
		AttributesMapper hardMapper = new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs)
					throws NamingException {
				return attrs;
			}
		};

		BeanFactory.getLogger().debug(this, "OU SEARCH: " + filter.encode());
		BeanFactory.getLogger().debug(this, "OU SEARCH: " + dnSearch + " " + mapperBean);
		NamingEnumeration<String> ids;
		String currentId;
		String ou;
		Attribute currentVal;
		String idCed;
		Map<String, String> out = new HashMap<String, String>();

		List<Attributes> attrs = ldapTemplate.search(dnSearch, filter.encode(), searchCtls, hardMapper);

		for (Attributes entryAttrs : attrs) {

			ids = entryAttrs.getIDs();

			try {
				// Both values are reset for each entry. An entry without "ou" is stored under the
				// key "", and an entry without "idced" maps to "".
				ou = "";
				idCed = "";
				while (ids.hasMore()) {
					currentId = ids.next();
					currentVal = entryAttrs.get(currentId);

					if (currentId.equals("ou")) {
						ou = (String) currentVal.get();
					} else if (currentId.equals("idced")) {
						idCed = (String) currentVal.get();
					}
				}
				// Duplicate ou values overwrite one another, so the last entry the search returns
				// wins.
				out.put(ou, idCed);

			} catch (NamingException e) {
				BeanFactory.getLogger().error(this, e.getMessage(), e);
			}
		}
		return out;
	}

	public LdapTemplate getLdapTemplate() {
		return ldapTemplate;
	}

	/**
	 * Returns one map per OU entry, holding every attribute id and its first value, in the order
	 * the search returns the entries.
	 */
	public List<Map<String, Object>> getOuAttrsList() {

		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", globalPropertiesService.getProperty("ldap.ou.objectclass")));

		String dnSearch = globalPropertiesService.getProperty("ldap.ou.querydn");
		String mapperBean = globalPropertiesService.getProperty("ldap.ou.attrmapper");

		AttributesMapper mapper = (AttributesMapper) BeanFactory.getBean(mapperBean);
		AttributesMapper hardMapper = new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs;
			}
		};

		BeanFactory.getLogger().debug(this, "OU SEARCH: " + filter.encode());
		BeanFactory.getLogger().debug(this, "OU SEARCH: " + dnSearch + " " + mapperBean);

		NamingEnumeration<String> ids;
		Attribute currentVal;
		String currentId;
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Map<String, Object> attrMap = null;

		List<Attributes> attrs = ldapTemplate.search(dnSearch, filter.encode(), searchCtls, hardMapper);

		for (Attributes entryAttrs : attrs) {

			ids = entryAttrs.getIDs();

			try {
				// A fresh map for each entry; it is added only after all attributes are read, so
				// an entry that throws a NamingException is left out of the result.
				attrMap = new HashMap<String, Object>();
				while (ids.hasMore()) {
					currentId = ids.next();
					currentVal = entryAttrs.get(currentId);
					attrMap.put(currentId, currentVal.get());
				}
				out.add(attrMap);

			} catch (NamingException e) {
				BeanFactory.getLogger().error(this, e.getMessage(), e);
			}
		}

		return out;
	}

	/**
	 * Looks up a single unit by its ou value and returns whatever the configured description
	 * mapper builds for the first match, or null if nothing matches.
	 */
	public Object getOuInfo(String ou) {

		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", globalPropertiesService.getProperty("ldap.ou.objectclass")));
		filter.and(new EqualsFilter("ou", ou));

		String dnSearch = globalPropertiesService.getProperty("ldap.ou.querydn");
		String mapperBean = globalPropertiesService.getProperty("ldap.ou.desc.attrmapper");

		BeanFactory.getLogger().debug(this, "OU SEARCH: " + filter.encode());
		BeanFactory.getLogger().debug(this, "OU SEARCH: " + dnSearch + " " + mapperBean);
		// The defaults are applied after the debug lines, so those lines show the configured
		// values, which may be empty, rather than the ones actually used.
		if (StringUtils.isEmpty(dnSearch)) {
			dnSearch = "ou=SampleGroup,O=SAMPLEORG,C=IT";
		}
		if (StringUtils.isEmpty(mapperBean)) {
			mapperBean = "CompleteAttributesMapper";
		}

		AttributesMapper mapper = (AttributesMapper) BeanFactory.getBean(mapperBean);

		// Only the first result is returned. If several units share the same ou, which one comes
		// back depends on the server's result order.
		List<HashMap<String, String>> ouInfoList = ldapTemplate.search(dnSearch, filter.encode(), searchCtls, mapper);

		if (ouInfoList != null && ouInfoList.size() > 0) {
			return ouInfoList.get(0);
		} else {
			return null;
		}

	}


	/**
	 * Same traversal as getIdCedList, but it pairs each "ou" with its "descrizione" attribute;
	 * missing values become "" and duplicate ou keys keep the last entry.
	 */
	public Map<String, String> getOuList() {

		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", globalPropertiesService.getProperty("ldap.ou.objectclass")));

		String dnSearch = globalPropertiesService.getProperty("ldap.ou.querydn");
		String mapperBean = globalPropertiesService.getProperty("ldap.ou.attrmapper");

		AttributesMapper mapper = (AttributesMapper) BeanFactory.getBean(mapperBean);
		AttributesMapper hardMapper = new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs)
					throws NamingException {
				return attrs;
			}
		};


		BeanFactory.getLogger().debug(this, "OU SEARCH: " + filter.encode());
		BeanFactory.getLogger().debug(this, "OU SEARCH: " + dnSearch + " " + mapperBean);
		NamingEnumeration<String> ids;
		String currentId;
		String ou;
		Attribute currentVal;
		String desc;
		Map<String, String> out = new HashMap<String, String>();

		List<Attributes> attrs = ldapTemplate.search(dnSearch, filter.encode(), searchCtls, hardMapper);

		for (Attributes entryAttrs : attrs) {

			ids = entryAttrs.getIDs();

			try {
				ou = "";
				desc = "";
				while (ids.hasMore()) {
					currentId = ids.next();
					currentVal = entryAttrs.get(currentId);

					if (currentId.equals("ou")) {
						ou = (String) currentVal.get();
					} else if (currentId.equals("descrizione")) {
						desc = (String) currentVal.get();
					}
				}
				out.put(ou, desc);

			} catch (NamingException e) {
				BeanFactory.getLogger().error(this, e.getMessage(), e);
			}
		}

		return out;
	}

	/**
	 * Opens its own connection with the credentials from the "ldap.source.*" properties, finds the
	 * entry whose idced matches, and returns its full DN, or null when there is no match or the
	 * search fails.
	 */
	public String getUserDnFromIdCed(String idCed) throws NamingException {
		// the value is passed as a filter argument so that JNDI escapes it
		String filter = "idced={0}";

		String baseDN = BeanFactory.getGlobalPropertiesService().getProperty("ldap.dn.uo");
		String ldapURL = BeanFactory.getGlobalPropertiesService().getProperty("ldap.source.url");
		String user = BeanFactory.getGlobalPropertiesService().getProperty("ldap.source.userDn");
		String password = BeanFactory.getGlobalPropertiesService().getProperty("ldap.source.password");

		String userDn = null;
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapURL);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, user);
		env.put(Context.SECURITY_CREDENTIALS, password);
		LdapContext ctx = null;
		try {
			ctx = new InitialLdapContext(env, null);

			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration res = ctx.search(baseDN, filter, new Object[] { idCed }, sc);

			// If several entries match, each is logged and the last one overwrites the earlier
			// ones, so the result is the final DN returned.
			while (res.hasMore()) {
				SearchResult s = (SearchResult) res.next();
				userDn = s.getNameInNamespace();
				BeanFactory.getLogger().debug(this, "Dn of specified use is: " + userDn);

			}
		} catch (Exception e) {
			BeanFactory.getLogger().error(this, e.getMessage(), e);
		} finally {
			// ctx stays null when the connection itself fails, so the null check stops close()
			// from throwing there.
			if (ctx != null) {
				ctx.close();
			}
		}

		return userDn;
	}

	/**
	 * Mirror of addUserToLdapGroup: it removes the user DN from each group's member attribute, and
	 * each role succeeds or fails on its own.
	 */
	public void removeUserFromLdapGroup(String userId, List<String> roles) {
		String dnUser = "CN=" + userId + "," + dnUsers;
		for (String role : roles) {
			try {
				DistinguishedName groupDn = new DistinguishedName("CN=" + role + "," + dnGroupApp);
				DirContextOperations context = ldapTemplate.lookupContext(groupDn);
				context.removeAttributeValue("member", dnUser);
				ldapTemplate.modifyAttributes(context);
			} catch (Exception e) {
				BeanFactory.getLogger().error(LdapService.class, e.getMessage(), null, null);
			}

		}
	}

	/**
	 * Runs a search that returns each entry's cn. A non-null encodedFilter takes precedence over
	 * filter; when both are null the filter is "", and a null base falls back to dnBase.
	 */
	public List<String> searchLdap(String dnbase, AndFilter filter, String encodedFilter, SearchControls searchCtls) throws NamingException {

		if (dnbase == null) {
			dnbase = dnBase;
		}

		// User attribute mapper
		AttributesMapper attributesMapper = new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs.get("cn").get();
			}
		};

		// Ou attribute mapper
		AttributesMapper attributesMapperou = new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs.get("ou").get();
			}
		};


		String finalFilter = "";
		if (encodedFilter == null) {
			if (filter != null) {
				finalFilter = filter.encode();
			}
		} else {
			finalFilter = encodedFilter;
		}

		BeanFactory.getLogger().debug(this, String.format("Exceute dnbase=[%s] filter=[%s] searchCtl=[%d]", dnbase, finalFilter, searchCtls == null ? null : Integer.valueOf(searchCtls.getSearchScope())));
		List<String> out;

		// A null searchCtls selects the overload without controls, so the template's default scope
		// applies instead of an explicit one.
		try {
			if (searchCtls == null) {
				out = ldapTemplate.search(dnbase, finalFilter, attributesMapper);
			} else {
				out = ldapTemplate.search(dnbase, finalFilter, searchCtls, attributesMapper);
			}
		} catch (NullPointerException ex) {
			if (searchCtls == null) {
				out = ldapTemplate.search(dnbase, finalFilter, attributesMapperou);
			} else {
				out = ldapTemplate.search(dnbase, finalFilter, searchCtls, attributesMapperou);
			}
		}

		return out;
	}

	/**
	 * Returns the cn of every person entry under dnBase whose cn equals userId. bindUserOnLdap
	 * uses only the size of this list to decide between create and update.
	 */
	public List<String> searchUserFromUserId(String userId) throws NamingException {
		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", "person"));
		filter.and(new EqualsFilter("cn", userId));
		AttributesMapper attributesMapper = new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs.get("cn").get();
			}
		};
		return ldapTemplate.search(dnBase, filter.encode(), searchCtls, attributesMapper);
	}


	/**
	 * Returns the first person entry whose cn equals userId as a map from attribute id to first
	 * value cast to String, or null when nothing matches.
	 */
	public HashMap<String, String> searchUserInfoFromUserId(String userId) throws NamingException {
		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", "person"));
		filter.and(new EqualsFilter("cn", userId));

		BeanFactory.getLogger().debug(this, "Search for objectclass=person, cn=" + userId);

		//Stock mapper
		new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs.get("cn").get();
			}
		};

		BeanFactory.getLogger().debug(this, "LDAP Filters " + filter.encode());
		List<HashMap<String, String>> userInfoList =
				ldapTemplate.search(dnBase, filter.encode(), searchCtls, new AttributesMapper() {
					@Override
					public Object mapFromAttributes(Attributes attrs) throws NamingException {
						HashMap<String, String> map = new HashMap<String, String>();
						NamingEnumeration<? extends Attribute> e = attrs.getAll();
						// Each attribute contributes only its first value, and ids are unique
						// within one entry, so no key is overwritten.
						while (e.hasMoreElements()) {
							Attribute attr = e.next();
							String attrId = attr.getID();
							String value = (String) attr.get();
							map.put(attrId, value);
							BeanFactory.getLogger().debug(this, "LDAP hard debug " + attrId + " ; " + value);
						}
						return map;
					}
				});


		// If several entries match, only the first one in result order is returned.
		if (userInfoList != null && userInfoList.size() != 0) {
			return userInfoList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same as the one-argument version, but the caller chooses the object class instead of
	 * "person".
	 */
	public HashMap<String, String> searchUserInfoFromUserId(String userId, String objclass) throws NamingException {
		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", objclass));
		filter.and(new EqualsFilter("cn", userId));

		BeanFactory.getLogger().debug(this, "Search for objectclass=person, cn=" + userId);

		//Stock mapper
		new AttributesMapper() {
			@Override
			public Object mapFromAttributes(Attributes attrs) throws NamingException {
				return attrs.get("cn").get();
			}
		};

		BeanFactory.getLogger().debug(this, "LDAP Filters " + filter.encode());
		List<HashMap<String, String>> userInfoList =
				ldapTemplate.search(dnBase, filter.encode(), searchCtls, new AttributesMapper() {
					@Override
					public Object mapFromAttributes(Attributes attrs) throws NamingException {
						HashMap<String, String> map = new HashMap<String, String>();
						NamingEnumeration<? extends Attribute> e = attrs.getAll();
						while (e.hasMoreElements()) {
							Attribute attr = e.next();
							String attrId = attr.getID();
							String value = (String) attr.get();
							map.put(attrId, value);
							BeanFactory.getLogger().debug(this, "LDAP hard debug " + attrId + " ; " + value);
						}
						return map;
					}
				});


		if (userInfoList != null && userInfoList.size() != 0) {
			return userInfoList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns every person under dnBase whose memberOf equals the group DN built from dnGroupApp,
	 * each as a MemoryObject holding the entry's attributes, and never returns null.
	 */
	@Override
	public List<IObject> searchUsersByGroup(String group) throws NamingException {

		SearchControls searchCtls = new SearchControls();
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", "person"));
		// identify the group
		filter.and(new EqualsFilter("memberOf", "CN=" + group + "," + dnGroupApp));

		List<IObject> listUsers =
				ldapTemplate.search(dnBase, filter.encode(), searchCtls, new AttributesMapper() {
					@Override
					public Object mapFromAttributes(Attributes attrs) throws NamingException {
						IObject memoryObject = new MemoryObject();
						NamingEnumeration<? extends Attribute> attributesEnum = attrs.getAll();
						while (attributesEnum.hasMoreElements()) {
							Attribute attr = attributesEnum.next();
							String attrId = attr.getID();

							// A value that setValue rejects is logged and skipped, so the user is
							// still returned without that attribute instead of the whole search
							// failing.
							try {
								memoryObject.setValue(attrId, attr.get());
							} catch (Exception e) {
								BeanFactory.getLogger().error(LdapService.class, "setString fallita per l'attributo " + attrId + " e valore " + attr.get(), e);
							}

						}
						return memoryObject;
					}
				});

		// A null result is replaced by an empty list, so callers can iterate the result without a
		// null check.
		if (listUsers == null) {
			listUsers = new ArrayList<IObject>();
		}
		return listUsers;
	}

	public void setDnBase(String dnBase) {
		this.dnBase = dnBase;
	}

	public void setDnGroupApp(String dnGroupApp) {
		this.dnGroupApp = dnGroupApp;
	}

	public void setDnUsers(String dnUsers) {
		this.dnUsers = dnUsers;
	}

	public void setGlobalPropertiesService(IGlobalPropertiesService globalPropertiesService) {
		this.globalPropertiesService = globalPropertiesService;
	}

	public void setLdapTemplate(LdapTemplate ldapTemplate) {
		this.ldapTemplate = ldapTemplate;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * Overwrites only the attributes for which the user has a non-null value; null fields leave
	 * the stored values unchanged and are never cleared.
	 */
	public void updateUserOnLdap(IUser user, List<String> roles) {
		String dnUser = "CN=" + user.getUserId() + "," + dnUsers;
		try {
			DistinguishedName userDn = new DistinguishedName(dnUser);
			DirContextOperations context = ldapTemplate.lookupContext(userDn);
			if (user.getFirstName() != null) {
				context.setAttributeValue("givenName", user.getFirstName());
			}
			if (user.getLastName() != null) {
				context.setAttributeValue("sn", user.getLastName());
			}
			// displayName is recomputed as "Last First" only when both names are given, just as in
			// createUserOnLdap.
			if (user.getLastName() != null && user.getFirstName() != null) {
				context.setAttributeValue("displayName", user.getLastName() + " " + user.getFirstName());
			}
			if (user.getEmail() != null) {
				context.setAttributeValue("mail", user.getEmail());
			}
			ldapTemplate.modifyAttributes(context);
		} catch (Exception e) {
			BeanFactory.getLogger().error(LdapService.class, e.getMessage(), null, null);
		}
		// This block is outside the try, so groups are still added even if the attribute update
		// failed, for example because the entry is missing.
		if (roles != null) {
			updateGroupsOnLdap(user, roles);
		}

	}

	/**
	 * QUick and dirty way to convert a list to a String for debug purpose
	 * <p>
	 * TODO: put it in a service / utility
	 */
	private String list2String(List raw) {
		// Every element is preceded by a space, so ["a","b"] becomes " a b", and a null or empty
		// list gives "".
		String out = "";
		if (raw != null) {

			for (Object el : raw) {
				if (el instanceof String) {
					out = out + " " + el;
				} else {
					out = out + " " + el.toString();
				}
			}
		}

		return out;
	}

	/**
	 * Adds the user to the given groups it is not already a member of on LDAP.
	 */
	private void updateGroupsOnLdap(IUser user, List<String> roles) {
		// Group membership is only ever added here: roles missing from the request are not removed
		// from the directory.
		List<String> ldapRoles = getGroupsByUserId(user.getUserId());

		if (ldapRoles != null) {
			// Keeps the requested roles that are not in the current list, compared with exact,
			// case-sensitive string equality. Requested [A, B] against current [B] gives [A].
			List<String> rolesToAdd = ListUtils.removeAll(roles, ldapRoles);
			addUserToLdapGroup(user.getUserId(), rolesToAdd);
		} else {
			// When no current groups are known, every requested role is added; addUserToLdapGroup
			// logs and skips any group that cannot be changed.
			addUserToLdapGroup(user.getUserId(), roles);
		}

	}
}
