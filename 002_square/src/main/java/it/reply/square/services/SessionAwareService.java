/*
 * Base class that forwards transaction control and session access to an ISessionMgrService looked
 * up through BeanFactory. The manager is resolved again on every call. With no bean name set,
 * BeanFactory's default session manager is used. Otherwise the named bean is fetched and cast,
 * which throws ClassCastException if it is not an ISessionMgrService.
 */
package it.reply.square.services;

import it.reply.square.bean.BeanFactory;

import java.io.Serializable;

public abstract class SessionAwareService implements ITransactionAwareService, Serializable {

	private static final long serialVersionUID = -6719517230672148694L;
	/**
	 * Null selects BeanFactory's default session manager; changing the name takes effect on the
	 * next call.
	 */
	private String sessionMgrServiceBeanName = null;

	public void endTrans(boolean commit) throws Exception {
		getSessionMgrService().endTrans(commit);
	}

	public String getSessionMgrServiceBeanName() {
		return sessionMgrServiceBeanName;
	}

	public boolean isTransactionActive() throws Exception {
		return getSessionMgrService().isTransactionActive();
	}

	public void setSessionMgrServiceBeanName(String sessionMgrServiceBeanName) {
		this.sessionMgrServiceBeanName = sessionMgrServiceBeanName;
	}

	public void startTrans() throws Exception {
		getSessionMgrService().startTrans();
	}

	protected Object getSession() {
		return getSessionMgrService().getSession();
	}

	protected ISessionMgrService getSessionMgrService() {
        ISessionMgrService sessionMgrService;
		String sessionMgrName = getSessionMgrServiceBeanName();
		if (sessionMgrName == null)
			sessionMgrService = BeanFactory
					.getSessionMgrService();
		else
			sessionMgrService = (ISessionMgrService) BeanFactory
					.getBean(sessionMgrName);
		return sessionMgrService;
	}
}
