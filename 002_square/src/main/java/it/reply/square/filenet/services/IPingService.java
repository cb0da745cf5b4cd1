/*
 * Declares a single boolean ping check for services to implement.
 */
package it.reply.square.filenet.services;

public interface IPingService {
	
	boolean ping();

}
