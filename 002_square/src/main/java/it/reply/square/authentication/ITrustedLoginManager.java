/*
 * Shared property keys and the value separator for trusted logins; implementers expose the
 * configured service credentials as a LoginInfo.
 */
package it.reply.square.authentication;

public interface ITrustedLoginManager {
	static String DEFAULT_LOGIN_FILE = "login.properties";
	static String PARAM_USER_LOGIN_FROM_SESSION = "userloginfromsession";
	static String PARAM_TRUSTED_AUTHENTICATOR = "trustedAuthenticator";
	static String PARAM_DOCBASE= "docbase";
	static String PARAM_USER_PWD = "userPwd";
	static String VALUE_SEPARATOR = ",";	
	public LoginInfo getLoginInfo();
}
