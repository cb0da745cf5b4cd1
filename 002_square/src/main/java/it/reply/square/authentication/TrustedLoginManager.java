/*
 * Builds service-account login details from a properties resource that is read once, at
 * construction. getLoginInfo and getUserPassword both read keys through getTrustProperty and split
 * comma-separated values with parseCredentials. They pass encrypted passwords to decryptPassword,
 * which each subclass supplies. The loaded Properties are kept for the object's lifetime and never
 * reloaded, so a changed file needs a new instance.
 */
package it.reply.square.authentication;

import it.reply.square.bean.BeanFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public abstract class TrustedLoginManager implements ITrustedLoginManager {

    private Properties trustProperties;
    
    
    public TrustedLoginManager() throws Exception {        
    	// this(...) must be the first statement, so this message is logged only after loading; a
    	// missing file throws before it is written.
    	this(DEFAULT_LOGIN_FILE);
    	BeanFactory.getLogger().debug(this, "TrustedLoginManager with default config file", null, null);        
    }
    
    public TrustedLoginManager(String resourceName) throws Exception {
    	BeanFactory.getLogger().debug(this, "TrustedLoginManager with resource"+ resourceName, null, null);            	        
    	trustProperties = new Properties();
    	ClassLoader cl = this.getClass().getClassLoader();
        // Resolved through the concrete subclass's class loader, so the file must be on that
        // loader's classpath, for example login.properties at its root.
        InputStream inputStream = cl.getResourceAsStream(resourceName);
        try {
            if (inputStream == null) {
                throw new FileNotFoundException(resourceName);
            } 
            // loads the file (InputStream) into the properties object
            trustProperties.load(inputStream);
            
        } catch (FileNotFoundException e) {
        	BeanFactory.getLogger().error(this, "Could not find the resource file " + resourceName + " !" + e.getMessage(), null, e);            
        	// Rethrown as a plain Exception that carries only the message, so callers see the
        	// resource name but not the original exception type.
        	throw new Exception(e.getMessage());
        } catch (IOException e) {            
        	BeanFactory.getLogger().error(this, "Could not load the config file " + resourceName + " !" + e.getMessage(), null, e);   
        	throw new Exception(e.getMessage());
        } finally {
            // Runs on both success and failure; an IOException from close also propagates out of
            // the constructor.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
    
    public LoginInfo getLoginInfo() {
        String value = getTrustProperty(PARAM_TRUSTED_AUTHENTICATOR);
        ArrayList<String> creds = parseCredentials(value);

        // With "svc,abc" the user is svc and the encrypted password is abc; a single token gives a
        // user with no password, and any extra tokens are ignored.
        String trustedUserName = creds.size() > 0 ? creds.get(0) : null;
        String trustedCryptPassword = creds.size() > 1 ? creds.get(1) : null;        
        // A missing trustedAuthenticator key, or a value made only of commas, yields null instead
        // of a LoginInfo.
        if (trustedUserName == null) {            
        	return null;
        }
        
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUser(trustedUserName);
        if (trustedCryptPassword != null) {
        	try {
        		String decryptedPassword = decryptPassword(trustedCryptPassword);
        		loginInfo.setPassword(decryptedPassword);
        	} catch (Exception ex) {        		
        		// Any decryption failure surfaces with this fixed message; the original exception
        		// is not attached.
        		throw new IllegalArgumentException("wrong password format");
        	}
        }
        
        // Optional keys that are absent stay null on the LoginInfo.
        String docbase = getTrustProperty(PARAM_DOCBASE);
        if (docbase != null) {
        	loginInfo.setRepository(docbase);
        }
        
        String domain = getTrustProperty("domain");
        if (domain != null) {
        	loginInfo.setDomain(domain);
        }
        
        String userArg1 = getTrustProperty("userArg1");
        if (userArg1 != null) {
        	loginInfo.setUserArg1(userArg1);
        }
        
        String securityMode = getTrustProperty("securityMode");
        if (securityMode != null) {
        	loginInfo.setSecurityMode(securityMode);
        }
        
        String principalMode = getTrustProperty("principalMode");
        // Only "true", in any letter case, enables principal mode; any other value, or no value,
        // leaves the default false.
        if ("true".equalsIgnoreCase(principalMode)) {
        	loginInfo.setPrincipalMode(true);
        }
        
        return loginInfo;
    }   
    
    public String getTrustProperty(String propertyName) {
        return trustProperties.getProperty(propertyName);
    }
    
    public String getUserPassword() {
    	String value = getTrustProperty(PARAM_USER_PWD);
        ArrayList<String> creds = parseCredentials(value);

        // Only the first token is decrypted, so "abc,def" decrypts abc.
        String trustedUserPwd = creds.size() > 0 ? creds.get(0) : null;
        if ( trustedUserPwd != null) {
        	try {
        		return decryptPassword(trustedUserPwd);
        	} catch (Exception ex) {        		
        		throw new IllegalArgumentException("wrong password format:" + ex.getMessage());
        	}
        }
        return null;
    }
    /**
     * Metodo per la decodifica della password; deve essere modellato per ogni configurazione
     * @param cryptPassword String 
     * @return String
     * @throws Exception
     */
    protected abstract String decryptPassword(String cryptPassword) throws Exception;
    
    protected ArrayList<String> parseCredentials(String creds) {
        // The method never returns null, so callers test the size directly.
        ArrayList<String> lstCreds = new ArrayList<String>(3);
        if (creds == null) {
            return lstCreds;
        }
    	
        // StringTokenizer drops empty tokens, so "svc,,abc" yields [svc, abc]; a blank slot shifts
        // the later values left.
        StringTokenizer tokCreds = new StringTokenizer(creds, VALUE_SEPARATOR); 
        int cntr = 0;
    	while (tokCreds.hasMoreTokens()) {
            String cred = tokCreds.nextToken();
            lstCreds.add(cntr, cred);
            cntr++;
        }
        return lstCreds;
    }
    
}
