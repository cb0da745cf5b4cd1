/*
 * Transaction boundaries: start, end with a commit flag, and query whether one is active.
 */
package it.reply.square.services;

public interface ITransactionAwareService {

    public void endTrans(boolean commit) throws Exception;

    public boolean isTransactionActive() throws Exception;

    public void startTrans() throws Exception;
}
