/*
 * Narrows the inherited session getter to ObjectStore by casting, so subclasses receive the typed
 * store directly.
 */
package it.reply.square.filenet.services;

import com.filenet.api.core.ObjectStore;

public abstract class SessionAwareService extends it.reply.square.services.SessionAwareService {
	@Override
	protected ObjectStore getSession() {
		return (ObjectStore) super.getSession();
	}
}
