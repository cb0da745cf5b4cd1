/*
 * Loads a user's profile and fills in additional information on that user.
 */
package it.reply.square.services;

import it.reply.square.entities.user.IUser;

public interface IUserProfileService {

    public void loadProfile(IUser user) throws Exception;

    public void setUserAdditionalInfo(IUser user) throws Exception;
}
