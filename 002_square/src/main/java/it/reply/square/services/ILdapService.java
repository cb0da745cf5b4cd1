/*
 * Contract for LDAP directory work on users and groups. Searches return user attributes as string
 * maps, DN strings, group lists or objects; searchLdap takes a Spring LDAP AndFilter and JNDI
 * SearchControls. Other methods bind or create a user with groups and add or remove a DN in
 * groups. Only some methods declare NamingException; createUserOnLdap and the group add and remove
 * methods declare no checked exception.
 */
package it.reply.square.services;

import it.reply.square.entities.IObject;
import it.reply.square.entities.user.IUser;

import java.util.HashMap;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

import org.springframework.ldap.filter.AndFilter;

public interface ILdapService 
{
	public HashMap<String, String> searchUserInfoFromUserId( String userId, String ldap_description ) throws NamingException;
	public HashMap<String, String> searchUserInfoFromUserId( String userId) throws NamingException;
	public String getUserDnFromIdCed( String userId ) throws NamingException;
	public List<String> searchLdap( String baseDN, AndFilter filter, String ldapItem, SearchControls controls ) throws NamingException;
	public void bindUserOnLdap( IUser user, List<String> groups, boolean isFilenetProject ) throws NamingException;
	public void bindUserOnLdap( IUser user, List<String> groups ) throws NamingException;
	public void createUserOnLdap( IUser user, List<String> groups );
	public void addUserToLdapGroup( String userDN, List<String> groups );
	public void removeUserFromLdapGroup( String userDN, List<String> groups );
	public List<String> getGroupsByUserId( String userId);
	public Object getOuInfo( String ou );
	public List<IObject> searchUsersByGroup( String group ) throws NamingException;
}
