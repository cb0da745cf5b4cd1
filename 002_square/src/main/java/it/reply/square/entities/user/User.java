/*
 * Serializable user profile that implements IUser with plain fields, plus a password and an object
 * id. addUserRole filters out blank and duplicate roles. The name helpers split a combined string
 * at the IUser separator.
 */
package it.reply.square.entities.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class User implements IUser, Serializable {
	/**
	 * The fixed serialVersionUID lets serialized instances be read back after compatible changes
	 * to this class.
	 */
	private static final long serialVersionUID = 3305283499879177536L;
	private String lastName;
	private String firstName;
	private String password;
	private String defaultFolder;
	private String userId;
	private String objectId;

	/**
	 * User Locale
	 */
	private Locale locale;
	
	/**
	 * False until setProfileLoaded(true) is called.
	 */
	private boolean isProfileLoaded = false;

	private String company;
	private String companyCode;
	private String organizationUnit;
	/**
	 * Starts empty and is never null. getUserRoles returns this same list, so additions made
	 * through it skip addUserRole's checks.
	 */
	private ArrayList<String> userRoles = new ArrayList<String>();
	private String userAddress;

	private String userLoginName;

	/**
	 * Ignores null, empty or whitespace-only roles and roles already present, so adding "admin"
	 * twice keeps one entry.
	 */
	public void addUserRole(String userRole) {
		if(StringUtils.isNotBlank(userRole) && !userRoles.contains(userRole)) {
			userRoles.add(userRole);
		}
	}

	
	public String getCompany() {
		return company;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getDefaultFolder() {
		return defaultFolder;
	}

	/**
	 * Always returns null; this class stores no email.
	 */
	public Object getEmail() {
		return null;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}


	public Locale getLocale() {
		return this.locale;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public String getOrganizationUnit() {
		return organizationUnit;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public ArrayList<String> getUserRoles() {
		return userRoles;
	}

	public boolean isProfileLoaded() {
		return isProfileLoaded;
	}

	/**
	 * "First; Last" gives "First". With no separator the whole trimmed string comes back, and null
	 * gives an empty string.
	 */
	public String retrieveFirstName(String firstLastName) {
		return StringUtils.trimToEmpty(StringUtils.substringBefore(firstLastName, FIRST_LAST_NAME_SEPARATOR));
	}

	/**
	 * "First; Last" gives "Last". With no separator, or with null input, the result is an empty
	 * string.
	 */
	public String retrieveLastName(String firstLastName) {
		return StringUtils.trimToEmpty(StringUtils.substringAfter(firstLastName, FIRST_LAST_NAME_SEPARATOR));
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setDefaultFolder(String defaultFolder) {
		this.defaultFolder = defaultFolder;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setOrganizationUnit(String organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setProfileLoaded(boolean isProfileLoaded) {
		this.isProfileLoaded = isProfileLoaded;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public void setUserId(String id) {
		this.userId = id;
	}
	
	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

}
