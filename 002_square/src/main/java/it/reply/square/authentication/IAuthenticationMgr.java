package it.reply.square.authentication;

import it.reply.square.entities.user.IUser;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interfaccia principale di gestione della Autenticazione
 *
 */
public interface IAuthenticationMgr {
	/**
	 * Implementations attach extra data to the given user after authentication.
	 */
	public void addAdditionalUserInfo(IUser user) throws Exception;
	public void addLoginInfo(HashMap<String, String> hmLoginInfo);
	/**
	 * Effettua la login sul Content Server
	 */
	public void doExecLoginForUser(HttpServletRequest request, String usr, String pwd) throws Exception;
	/**
	 * Sessions are passed as Object, so callers cast them to whatever type the implementation
	 * returns.
	 */
	public Object generateSession(String username, String password, String docbase) throws Exception;
	public IUser getAuthenticatedUser();
	public String getLocale();
	public String getLoginUrl(HttpServletRequest httpRequest);
	public Object getSession() throws Exception;
	/**
	 * Ritorna true se l'utente è autenticato altrimenti false
	 */
	public boolean isAuthenticated();
	public void logoff() throws Exception;
	/**
	 * Takes an Object so the session types from generateSession and getSession can be passed back
	 * unchanged.
	 */
	public void releaseSession(Object obj) throws Exception;
	/**
	 * Takes both request and response so an implementation can read credentials from the request
	 * and write to the response.
	 */
	public boolean ssoAuthenticate(HttpServletRequest request, HttpServletResponse response) throws Exception;
	/**
	 * Metodo da usare quando bisogna effettuare controlli aggiuntivi dopo la login, ad esempio un check di appartenza al Gruppi 
	 * Ritorna TRUE se l'utente è superato il check, contrariamente FALSE
	 */
	public boolean checkUserId(IUser authenticatedUser) throws Exception;	
}
