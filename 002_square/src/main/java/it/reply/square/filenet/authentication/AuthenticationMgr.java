/*
 * Manages one user's FileNet Content Engine login: it opens the connection and domain, pushes JAAS
 * subjects onto the thread's UserContext, and fetches and caches the ObjectStore that services
 * work on. conn and domain are set only by init (through fetchDomainInstance), and createSubject
 * and the store fetch both use them. A login (doExecLoginForUser, generateSession or
 * ssoAuthenticate) pushes a subject and sets loggedUser, and releaseSession later pops it under
 * the rules shown there. getObjectStore reuses the cached store unless the per-request
 * RepositoryContext names a repository; in that case it switches objectStoreName, may log in as
 * the configured superuser and pushes fresh credentials before fetching.
 */
package it.reply.square.filenet.authentication;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.wsi.WSICredential;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.user.IUser;
import it.reply.square.filenet.bean.RepositoryContext;
import it.reply.square.filenet.entities.user.FilenetUser;
import it.reply.square.filenet.services.SessionMgrService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.objects.IUserService;

import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Classe Authentication Manager, imposta il contesto del'utente
 * utilizzando la classe com.filenet.api.util.UserContext
 */
public class AuthenticationMgr implements IAuthenticationMgr {

	
	
	/**
	 * Current user. null means not authenticated, as isAuthenticated reports. It is set by
	 * setAuthenticated, which getObjectStore also calls when it switches to the superuser, and
	 * cleared by logoff.
	 */
	private IUser loggedUser = null;

	/**
	 * Starts as the injected value, but getObjectStore overwrites it with any repository named in
	 * the RepositoryContext, so later fetches and the superUser property keys use the last
	 * repository requested.
	 */
	private String objectStoreName;
	private String objectStoreUri;
	private String contentEngineTransport;
	private IUserService userService;
	private IGlobalPropertiesService globalPropertiesService;
	/**
	 * domain and conn are filled by fetchDomainInstance. objectStore is the cached store, cleared
	 * only when releaseSession pops the subject.
	 */
	private Domain domain;
	private Connection conn;
	private ObjectStore objectStore;


	private final TrustedLoginManager trustedLoginManager;
	
	
	/**
	 * When true, releaseSession pops the subject even for users who logged in through the identity
	 * asserter.
	 */
	private boolean sessionless = false;
	
	public AuthenticationMgr() throws Exception {
		trustedLoginManager = new TrustedLoginManager();
	}
	
	public AuthenticationMgr(String loginFile) throws Exception {
		trustedLoginManager = new TrustedLoginManager(loginFile);
	}

	public void addAdditionalUserInfo(IUser user) throws Exception {
	}

	public void addLoginInfo(HashMap<String, String> data) {
	}

	public boolean checkUserId(IUser user) throws Exception {
		return true;
	}

	/**
	 * The subject push and the store fetch run first, so any exception they throw propagates
	 * before loggedUser is replaced.
	 */
	public void doExecLoginForUser(HttpServletRequest request, String userName,
			String userPwd) throws Exception{
		generateSession(userName, userPwd, objectStoreName);
		
		IUser user = userService.loginUser(userName);
		user.setLocale(request.getLocale());
		setAuthenticated(user);
	}

	/**
	 * Each call pushes one subject, which stays on the thread until releaseSession or the forced
	 * pop in getObjectStore removes it.
	 */
	public Object generateSession(String userName, String password,
			String objectStoreName) throws Exception {
		BeanFactory.getLogger().debug(this, "Creating connection",null,null);
		createSubject(userName, password);
		return getObjectStore();
	}

	public IUser getAuthenticatedUser() {
		return loggedUser;
	}

	public IGlobalPropertiesService getGlobalPropertiesService() {
		return globalPropertiesService;
	}

	public String getLocale() {
		BeanFactory.getLogger().warn(this, "GET LOCALE AUTHENTICATION MGR TBI", null);
		return null;
	}

	public String getLoginUrl(HttpServletRequest request) {
		return null;
	}

	public String getObjectStoreName() {
		return objectStoreName;
	}

	/**
	 * Element 0 of the trace is getSession itself, element 1 is its caller and element 2 is that
	 * caller's caller. So the check passes only when the frame two levels up belongs to
	 * SessionMgrService, and any other path gets an exception instead of the store.
	 */
	public ObjectStore getSession() throws Exception {
		Throwable t = new Throwable();
		  StackTraceElement directCaller = t.getStackTrace()[2];
		  String callerClass = directCaller.getClassName();
		
		if(!callerClass.equals(SessionMgrService.class.getName())) {
			throw new Exception ("\nONLY BASE SERVICE CLASS CAN GET ObjectStore\nUSE FILENET SERVICES EXTENDING THIS CLASS!");
		}		
		return getObjectStore();
	}
	
	public TrustedLoginManager getTrustedLoginManager() {
		return trustedLoginManager;
	}

	public String getUserLogin(HttpServletRequest request) {
		return null;
	}

	public IUserService getUserService() {
		return userService;
	}

	/**
	 * Connects once. Later calls do nothing while domain is set.
	 */
	public void init() {
		if(domain == null){
			fetchDomainInstance();
		}
	}

	public boolean isAuthenticated() {
		return getAuthenticatedUser()!=null;
	}

	public boolean isSessionless() {
		return sessionless;
	}	
	
	/**
	 * Reads the flag from BeanFactory's properties service rather than the injected field. For
	 * store "OS1" the key is "login.OS1.superUser.enabled". A missing or empty value gives false,
	 * and otherwise Boolean.valueOf returns true only for "true" in any letter case.
	 */
	public Boolean isSuperUserEnabled() {
	    IGlobalPropertiesService globalPropertiesService = BeanFactory.getGlobalPropertiesService();
	    String strSuperUserEnabled = globalPropertiesService.getProperty("login." + objectStoreName + ".superUser.enabled");
	    Boolean superUserEnabled = false;
	    if (!StringUtils.isEmpty(strSuperUserEnabled)){
	        superUserEnabled = Boolean.valueOf(strSuperUserEnabled);
	    }
        return superUserEnabled;
    }

	public void logoff() throws Exception {
		loggedUser = null;
	}

	/**
	 * A cached store is dropped only together with a pop. Take loggedUser null with sessionless
	 * false: doRelease is false, so the subject and the store stay. A logged-in user with
	 * isByIdentityAsserter false is always released.
	 */
	public void releaseSession(Object session) throws Exception {
		if(objectStore != null){
			//rilascia se l'utente non e' autenticato tramite identity asserter oppure se sessionless
			boolean userLoginWithoutIdentityAsserter = loggedUser != null && !((FilenetUser)loggedUser).isByIdentityAsserter();
			boolean doRelease = userLoginWithoutIdentityAsserter || isSessionless();
			
			BeanFactory.getLogger().debug(this, "releaseSession - loggedUser: " + loggedUser, null,null);
			if(loggedUser!=null) BeanFactory.getLogger().debug(this, "releaseSession - isByIdentityAsserter: " + !((FilenetUser)loggedUser).isByIdentityAsserter(), null,null);
			BeanFactory.getLogger().debug(this, "releaseSession - isSessionless: " + isSessionless(), null,null);
			BeanFactory.getLogger().info(this, "releaseSession - doRelease: " + doRelease, null,null);
			
			if(doRelease){
				removeSubject();
				// Clearing the cache makes the next getObjectStore fetch the store again under the
				// new subject.
				objectStore = null;
			}
		}
	}

	public void setContentEngineTransport(String contentEngineTransport) {
		this.contentEngineTransport = contentEngineTransport;
	}

	public void setGlobalPropertiesService(
			IGlobalPropertiesService globalPropertiesService) {
		this.globalPropertiesService = globalPropertiesService;
	}

	public void setObjectStoreName(String objectStoreName) {
		this.objectStoreName = objectStoreName;
	}

	public void setObjectStoreUri(String objectStoreUri) {
		this.objectStoreUri = objectStoreUri;
	}

	public void setSessionless(boolean sessionless) {
		this.sessionless  = sessionless;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;


	}

	/**
	 * getUserLogin always returns null here, so a user is found only through the test SSO
	 * properties. The method returns true even when no user was found. An AuthenticationException
	 * leads to the no-access page and false, and any other exception is rethrown wrapped in
	 * RuntimeException.
	 */
	public boolean ssoAuthenticate(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Verifica la presenza di un utente gia' autenticato
			boolean testSsoEnabled = false;
			String theUser = getUserLogin(request);
			
			if (theUser == null) {
				// Se non c'è fa un tentativo di autenticazione di test
				String testSsoEnabledStr = globalPropertiesService.getProperty("test.sso.enabled");
				if (testSsoEnabledStr != null) {
					// parseBoolean gives true only for "true", ignoring case, so any other value
					// leaves test SSO off.
					testSsoEnabled = Boolean.parseBoolean(testSsoEnabledStr);
					if (testSsoEnabled) {
						String testSsoUser = globalPropertiesService.getProperty("test.sso.user");
						if (testSsoUser != null)
							theUser = testSsoUser;
						String testSsoPwd = globalPropertiesService.getProperty("test.sso.pwd");
						createSubject(theUser, testSsoPwd);
					}
				}
			}

			BeanFactory.getLogger().debug(this, "UTENTE UserByOSName (stripped) da autenticare [" + theUser + "]", null,null);
			
			if (theUser != null) {				
				// utente autenticato
				IUser user = userService.loginUser(theUser);
				user.setLocale(request.getLocale());
				setAuthenticated(user);
				
				// test sso
				if (testSsoEnabled) {
					// The stored password lets getObjectStore push the same credentials again when
					// it rebuilds the subject.
					user.addUserRole(globalPropertiesService.getProperty("test.sso.role"));
					// imposta la password
					((FilenetUser) getAuthenticatedUser()).setPassword(globalPropertiesService.getProperty("test.sso.pwd"));
					// byIdentityAsserter a false cosi' releaseSession esegue il pop del subject
					((FilenetUser) getAuthenticatedUser()).setByIdentityAsserter(false);
				}
			}
			return true;
		} catch (AuthenticationException e) {
			// Se arriva in questo caso redirige a "accesso negato" senza fare niente
			response.sendRedirect(request.getContextPath()+"/message.zul?msg=noaccess");
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * UserContext keeps a per-thread stack of subjects. The subject pushed here is the one current
	 * for Content Engine calls on this thread until a matching popSubject.
	 */
	protected void createSubject(String userName, String password) {
		BeanFactory.getLogger().debug(this, "*********************** PUSH USER ****************************** ");
		 
		UserContext userContext = UserContext.get();
		userContext.pushSubject(UserContext.createSubject(conn, userName, 
				password, contentEngineTransport));
		
		BeanFactory.getLogger().debug(this, String.format("CREATED CONTEXT [%s]", userName));
	}	

	

	/**
	 * conn is later used by createSubject to build subjects, and domain by every ObjectStore
	 * fetch.
	 */
	protected void fetchDomainInstance() {
		
		conn = Factory.Connection.getConnection(objectStoreUri);
		domain = Factory.Domain.getInstance(conn, null);

	}


	protected void setAuthenticated(IUser user) {
		loggedUser = user;
	}
	
	/**
	 * Returns the cached store when no repository is named. Otherwise it fetches the named
	 * repository again on each call, after re-pushing the logged-in user's credentials where the
	 * user did not come through the identity asserter.
	 */
	private ObjectStore getObjectStore() throws Exception {
		//LEGGO IL NOME DEL REPOSITORY DALLA REQUEST
		
		RepositoryContext repositoryContext = BeanFactory.getRepositoryContext();		
		
		String repositoryNameFromReq = null;
		if (repositoryContext != null){
			repositoryNameFromReq = repositoryContext.getRepositoryName();
		}

		// Discards the subject pushed earlier, for example by generateSession, so that the push
		// below becomes the current one. A failed pop is only logged.
		if(!StringUtils.isEmpty(repositoryNameFromReq)){
			//faccio una pop dello user
			try{
				BeanFactory.getLogger().debug(this, "Sto forzando il POP ");
				UserContext userContext = UserContext.get();
				userContext.popSubject();
			
			} catch (Exception e) {
				BeanFactory.getLogger().debug(this, "Impossibile eseguire il POP ");
			} 		
		} 
				
		if((objectStore != null)&&(StringUtils.isEmpty(repositoryNameFromReq))){
	    	// usa la objectStore cachata
		} else{
			
			//Se il context indica un repository lo usa e, se richiesto, autentica col superuser
			
			
			try {	
				
				// If repositoryContext is null this line throws, the catch below logs it, and the
				// superuser step is skipped.
				Boolean isForced = repositoryContext.isForceAdmin();
				if(!StringUtils.isEmpty (repositoryNameFromReq)){
				

					objectStoreName = repositoryNameFromReq;
				
					BeanFactory.getLogger().debug(this, String.format("Ricevuto repository dal context [%s]", repositoryNameFromReq));
					
					Boolean superUserEnabled = false;
					superUserEnabled = isSuperUserEnabled(); 
					
					// se forzato, completa l'utente col superuser
					if (isForced || superUserEnabled) {
						BeanFactory.getLogger().debug(this, "Autenticazione forzata con Super User",null,null);
						String userName = globalPropertiesService.getProperty("login." + objectStoreName + ".superUser.userId");
						String password = globalPropertiesService.getProperty("login." + objectStoreName + ".superUser.password");
						IUser user = userService.loginUser(userName);
						setAuthenticated(user);				
					//IN QUESTO CASO SEGNALO CHE L'UTENTE NON E' AUTENTICATO TRAMITE IDENTITY ASSERTER
						((FilenetUser)getAuthenticatedUser()).setByIdentityAsserter(false);
						((FilenetUser) loggedUser).setPassword(password);
					} 
					
				}

			}catch (Exception ex){
					BeanFactory.getLogger().debug(this, "Non è presente una request per caricare il repository context", null,null);
                                }
			//facendo la push delle credenziali LA pull deve ricercare l'objectStore cercata
			if(loggedUser != null && !((FilenetUser)loggedUser).isByIdentityAsserter()){
				String userName = ((FilenetUser) loggedUser).getUserId();
				String password = ((FilenetUser) loggedUser).getPassword();
				createSubject(userName, password);
			}		
			
			
			try{
				//faccio una prova
				
				try{
								// Diagnostic logging only. Any failure here, such as a missing
								// subject or a credential that is not a WSICredential, is logged
								// and the fetch still goes ahead.
								UserContext userContext = UserContext.get();		
								
							    Set<Principal> pr = userContext.getSubject().getPrincipals();
								
								BeanFactory.getLogger().debug(this, String.format ("#PRINCIPAL - Sono presenti %s Principals", pr.size()));
								
								Iterator iterator = pr.iterator();
								
								while (iterator.hasNext()){
									Principal principal = (Principal)iterator.next();									
									BeanFactory.getLogger().debug(this, String.format("#PRINCIPAL - Name %s ", principal.getName()));								
								}
		
								Set<Object> privateCredentials = userContext.getSubject().getPrivateCredentials(Object.class);
								 for(Object token :privateCredentials) 
								 {
								 WSICredential wsiCredential = (WSICredential)token;
								 BeanFactory.getLogger().debug(this, String.format("#Private credentials - Username %s", wsiCredential.getSecurityToken().UsernameToken.Username));								
								 }				
				} catch (Exception ebypass) {
						BeanFactory.getLogger().error(this, "Bypassing WSI Credentials ", null,null);
				}
				
								
				if(domain == null){
					BeanFactory.getLogger().debug(this, "Domain not initialized");
				}
				
				BeanFactory.getLogger().debug(this, String.format("Tentativo di connessione all'objectStore [%s]", objectStoreName));
				objectStore = Factory.ObjectStore.fetchInstance(domain, objectStoreName, null);										
				
			} catch (EngineRuntimeException e){				
				// Retries once with the same arguments. If this attempt also fails, the exception
				// leaves the method.
				objectStore = Factory.ObjectStore.fetchInstance(domain, objectStoreName, null);				
			}			
		}
		
		BeanFactory.getLogger().debug(this, "CONNESSO ALL'OBJECT STORE " + objectStore.get_Name());
		
		return objectStore;
	}
	


		

	/**
	 * Removes only the top subject from this thread's UserContext stack.
	 */
	private void removeSubject() {
		BeanFactory.getLogger().debug(this, "*********************** POP USER ****************************** ");
		UserContext userContext = UserContext.get();
		userContext.popSubject();
	}
	

}
