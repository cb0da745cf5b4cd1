/*
 * Declares user lookups by login name as basic or full instances, checks for user existence and
 * group membership, login, and startTrans/endTrans transaction control.
 */
package it.reply.square.services.objects;

import it.reply.square.entities.user.IUser;

public interface IUserService {

	public void endTrans(boolean commit) throws Exception;

	public IUser getBasicUserInstance(String userLoginName) throws Exception;

	public IUser getUserInstance(String userLoginName) throws Exception;

	public boolean isUser(String name) throws Exception;

	public boolean isUserInGroup(String userLoginName, String groupName) throws Exception;

	public IUser loginUser(String loginUserName) throws Exception;

	public void startTrans() throws Exception;

}
