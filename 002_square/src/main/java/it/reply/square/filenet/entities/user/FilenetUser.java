/*
 * Extends the shared user entity with one boolean flag, byIdentityAsserter, which starts true and
 * is read and written through plain accessors.
 */
package it.reply.square.filenet.entities.user;

import it.reply.square.entities.user.User;

public class FilenetUser extends User {
	
	private static final long serialVersionUID = -2923599471869258125L;
	private boolean byIdentityAsserter=true;

	public boolean isByIdentityAsserter() {
		return byIdentityAsserter;
	}

	public void setByIdentityAsserter(boolean byIdentityAsserter) {
		this.byIdentityAsserter = byIdentityAsserter;
	}
}
