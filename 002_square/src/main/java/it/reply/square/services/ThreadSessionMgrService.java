/*
 * Session manager that takes its session from an injected ISuperUserService and does no
 * authentication or transaction work. The transaction calls do nothing, isTransactionActive always
 * returns false and getAuthenticationMgr always returns null.
 */
package it.reply.square.services;

import it.reply.square.authentication.IAuthenticationMgr;

/*
 * Facsimile della classe SessionMgrService, senza logica di autenticazione
 * ne' di transazione: la sessione e' fornita da ISuperUserService.
 */
public class ThreadSessionMgrService implements InitBean, ISessionMgrService {

	/**
	 * Must be set before getSession or destroy, since both call into it directly.
	 */
	private ISuperUserService superUserService;
	
	public ThreadSessionMgrService() {
		super();
	}

	@Override
	public void destroy() {
		superUserService.destroy();

	}

	@Override
	public void endTrans(boolean commit) throws Exception {
		//NOOP
	}

	@Override
	public IAuthenticationMgr getAuthenticationMgr() {
		return null;
	}

	@Override
	public Object getSession() {
		return getSuperUserService().getSession();
	}

	public ISuperUserService getSuperUserService() {
		return superUserService;
	}

	@Override
	public void init() {
		//NOOP
	}

	@Override
	public boolean isTransactionActive() throws Exception {
		return false;
	}

	@Override
	public void releaseSession() {

	}

	@Override
	public void setAuthenticationMgr(IAuthenticationMgr authenticationMgr) {
		//NOOP
	}

	public void setSuperUserService(ISuperUserService superUserService) {
		this.superUserService = superUserService;
	}

	@Override
	public void startTrans() throws Exception {
		//NOOP
	}

}
