/*
 * Supplies a session object, takes one back for release, and shuts down.
 */
package it.reply.square.services;

public interface ISuperUserService {
    public void destroy();

    public Object getSession();

    public void releaseSession(Object session) throws Exception;
}
