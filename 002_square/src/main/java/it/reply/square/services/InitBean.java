/*
 * Single initialization hook for beans; it may throw any exception.
 */
package it.reply.square.services;

public interface InitBean {

    public void init() throws Exception;
}
