/*
 * Contract for a user profile: identity, names, company and unit, locale, default folder, address,
 * roles and a flag for whether the profile is loaded.
 */
package it.reply.square.entities.user;

import java.util.ArrayList;
import java.util.Locale;

public interface IUser {
	
	/**
	 * Separates first and last name in the combined string that retrieveFirstName and
	 * retrieveLastName split.
	 */
	public static final String FIRST_LAST_NAME_SEPARATOR = ";";
	
	public String getCompany();

	public String getCompanyCode();

	public String getDefaultFolder();

	public abstract Object getEmail();

	public String getFirstName();

	public String getLastName();
	
	public Locale getLocale();
	
	public String getOrganizationUnit();

	public String getUserAddress();
	
	public String getUserId();

	public String getUserLoginName();

	public ArrayList<String> getUserRoles();
	
	/**
	 * Reports whether the profile data has been filled in, as set through setProfileLoaded.
	 */
	public abstract boolean isProfileLoaded();

	/**
	 * In User, the part before FIRST_LAST_NAME_SEPARATOR, trimmed. retrieveLastName takes the part
	 * after it.
	 */
	public String retrieveFirstName(String firstLastName);
	
	public String retrieveLastName(String firstLastName);

	public void setCompany(String company);

	public void setCompanyCode(String companyCode);

	public void setDefaultFolder(String defaultFolder);

	public void setFirstName(String firstName);

	public void setLastName(String lastName);
	
	public void setLocale(Locale locale);
	
	public void setOrganizationUnit(String organizationUnit);

	public void setProfileLoaded(boolean isProfileLoaded);

	public void setUserAddress(String userAddress);
	
	public void setUserId(String id);

	public void setUserLoginName(String userLoginName);

	/**
	 * Aggiunge valore al role dell'utente se non già contenuto nella lista.
	 * @param userRole
	 */
	public abstract void addUserRole(String userRole) ;

}
