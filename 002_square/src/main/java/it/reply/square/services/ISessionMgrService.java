/*
 * Contract for a service that holds a session object, its authentication manager, and the start,
 * end and status of transactions, plus init and destroy hooks.
 */
package it.reply.square.services;

import it.reply.square.authentication.IAuthenticationMgr;

public interface ISessionMgrService {

    /**
     * Values passed to endTrans, whose parameter is named commit: COMMIT is true, ROLLBACK is
     * false.
     */
    public static final boolean COMMIT = true;

    public static final boolean ROLLBACK = false;

    public void destroy();

    public void endTrans(boolean commit) throws Exception;

    public IAuthenticationMgr getAuthenticationMgr();

    public Object getSession();

    public void init();

    public boolean isTransactionActive() throws Exception;

    public void releaseSession();

    public void setAuthenticationMgr(IAuthenticationMgr authenticationMgr);

    public void startTrans() throws Exception;
}
