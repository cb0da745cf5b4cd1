package it.reply.square.authentication;

import java.io.Serializable;

/**
 * Holder filled by TrustedLoginManager.getLoginInfo; fields whose property is absent stay null and
 * principalMode stays false.
 */
public class LoginInfo implements Serializable {
	
	/**
	 * Keeping this value fixed keeps previously serialized instances readable after compatible
	 * field changes.
	 */
	private static final long   serialVersionUID = 8301137688366139056L;
	
	private String domain;
	private String userPwd;
	private boolean principalMode;
	private String repository;
	private String securityMode;
	private String[] superUserData;
	private String userName;
	private String userArg1;
	
	public LoginInfo() {
		
	}
	
	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}
	
	/**
	 * @return the userPwd
	 */
	public String getPassword() {
		// Holds the already decrypted password when filled by getLoginInfo.
		return userPwd;
	}
	
	/**
	 * @return the repository
	 */
	public String getRepository() {
		return repository;
	}
	
	/**
	 * @return the securityMode
	 */
	public String getSecurityMode() {
		return securityMode;
	}
	
	/**
	 * @return the superUserData
	 */
	public String[] getSuperUserData() {
		// Returns the stored array itself, so changes by the caller affect this object.
		return superUserData;
	}
	
	/**
	 * @return the userName
	 */
	public String getUser() {
		return userName;
	}
	
	/**
	 * @return the userArg1
	 */
	public String getUserArg1() {
		return userArg1;
	}
	
	/**
	 * @return the principalMode
	 */
	public boolean isPrincipalMode() {
		return principalMode;
	}
	
	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * @param userPwd the userPwd to set
	 */
	public void setPassword(String userPwd) {
		this.userPwd = userPwd;
	}
	
	/**
	 * @param principalMode the principalMode to set
	 */
	public void setPrincipalMode(boolean principalMode) {
		this.principalMode = principalMode;
	}
	
	/**
	 * @param repository the repository to set
	 */
	public void setRepository(String repository) {
		this.repository = repository;
	}
	
	/**
	 * @param securityMode the securityMode to set
	 */
	public void setSecurityMode(String securityMode) {
		this.securityMode = securityMode;
	}
	
	/**
	 * @param superUserData the superUserData to set
	 */
	public void setSuperUserData(String[] superUserData) {
		// Stores the given array reference, not a copy.
		this.superUserData = superUserData;
	}
	
	/**
	 * @param userName the userName to set
	 */
	public void setUser(String userName) {
		this.userName = userName;
	}
	
	/**
	 * @param userArg1 the userArg1 to set
	 */
	public void setUserArg1(String userArg1) {
		this.userArg1 = userArg1;
	}
}
