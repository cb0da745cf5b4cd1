package it.reply.square.filenet.services.objects;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.bean.BeanFactory;
import it.reply.square.cache.ICache;
import it.reply.square.entities.user.IUser;
import it.reply.square.filenet.services.SessionAwareService;
import it.reply.square.services.IGlobalCacheService;
import it.reply.square.services.objects.IUserService;

/**
 * Questa classe e' un servizio utilizzato per gestire le operazioni sugli utenti sul repository.
 */
public class UserService extends SessionAwareService implements IUserService {

	/**
	 * Injected through setGlobalCacheService. getUserInstance dereferences it on every call.
	 */
	private IGlobalCacheService globalCacheService;

	/**
	 * @return the user base instance.
	 * @throws Exception
	 */
	public IUser getBasicUserInstance(String userId) throws Exception {
		// The basic instance skips addAdditionalUserInfo and is never stored in the cache. A
		// cached enriched user is still returned if one is present.
		return getUserInstance(userId, false);
	}

	public IGlobalCacheService getGlobalCacheService() {
		return globalCacheService;
	}

	/**
	 * @param userId
	 * @return the user instance.
	 * @throws Exception
	 */
	public IUser getUserInstance(String userId) throws Exception {
		return getUserInstance(userId, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.reply.square.services.objects.IUserService#isUser(java.lang.String)
	 */
	public boolean isUser(String userName) throws Exception {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.reply.square.services.objects.IUserService#isUserInGroup(java.lang.String,
	 * java.lang.String)
	 */
	public boolean isUserInGroup(String userName, String groupName) throws Exception {
		throw new Exception("TBI");
	}

	/**
	 * Login always uses the enriched and cached path, then lets checkUserId validate the user. Any
	 * exception propagates to the caller.
	 */
	public IUser loginUser(String userId) throws Exception {

		IUser user = getUserInstance(userId, true);
		IAuthenticationMgr authenticationMgr = BeanFactory.getAuthenticationMgr();
		authenticationMgr.checkUserId(user);
		return user;
	}

	public void setGlobalCacheService(IGlobalCacheService globalCacheService) {
		this.globalCacheService = globalCacheService;
	}

	/**
	 * @param userId
	 * @return the user instance.
	 * @throws Exception
	 */
	protected IUser getUserInstance(String userId, boolean useAuthenticationMgrAddAdditionalUserInfo)
			throws Exception {
		// Check if user is in the Cache.
		IUser user = (IUser) globalCacheService.get(ICache.ONEDAY_CACHE, userId);
		// A cache hit is returned as it is, whatever the flag says. Entries are keyed by userId in
		// the "CACHE.ONEDAY" region.
		if (user == null) {
			user = BeanFactory.getUserBean();
			user.setUserId(userId);
			// Only users enriched by addAdditionalUserInfo are cached. A basic user is rebuilt on
			// every call.
			if (useAuthenticationMgrAddAdditionalUserInfo) {
				IAuthenticationMgr authenticationMgr = BeanFactory.getAuthenticationMgr();
				authenticationMgr.addAdditionalUserInfo(user);

				// The user is put in the cache
				globalCacheService.put(ICache.ONEDAY_CACHE, userId, user);
			}
		}
		return user;
	}

}
