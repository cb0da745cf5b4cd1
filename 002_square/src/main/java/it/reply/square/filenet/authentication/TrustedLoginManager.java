/*
 * Adapts the generic trusted login manager to FileNet by taking LoginInfo's repository from
 * login.objectStore.name, or from login.objectStore.uri when no name is found. It also leaves the
 * configured password exactly as read.
 */
package it.reply.square.filenet.authentication;

import it.reply.square.authentication.ITrustedLoginManager;
import it.reply.square.authentication.LoginInfo;

/**
 * Specifica diversa codifica per la password cifrata
 */
public class TrustedLoginManager extends
		it.reply.square.authentication.TrustedLoginManager implements ITrustedLoginManager {


	public TrustedLoginManager() throws Exception {
		super();
	}
	
	public TrustedLoginManager(String resourceName) throws Exception {
		super(resourceName);
	}
	
	@Override
	public LoginInfo getLoginInfo() {
		LoginInfo loginInfo = super.getLoginInfo();
		String objectStoreName = getTrustProperty("login.objectStore.name");
		if (objectStoreName != null)
			loginInfo.setRepository(objectStoreName);		
		
		// the URI stands for the repository only where nothing names it
		String objectStoreURI = getTrustProperty("login.objectStore.uri");
		if (objectStoreURI != null && loginInfo.getRepository() == null)
			loginInfo.setRepository(objectStoreURI);
		
		return loginInfo;
	}
	
	/**
	 * Returns the stored value unchanged, so the configured password is used exactly as written.
	 */
	@Override
	protected String decryptPassword(String trusted_user_pwd) throws Exception {
		return trusted_user_pwd;
	}


	public static void main(String[] args) throws Exception {
	}



}
