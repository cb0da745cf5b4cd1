/*
 * Ping reports true when a session is obtained and false when getSession throws.
 */
package it.reply.square.filenet.services;

public class PingService extends SessionAwareService implements IPingService {

	public boolean ping(){
	
		try {
			this.getSession();
			
		} catch (Exception e) {
			return false;
		}
		return true;
		
	}
}
