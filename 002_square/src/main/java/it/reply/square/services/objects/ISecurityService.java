/*
 * Declares reading and setting an object's ACL by name, with startTrans and endTrans for
 * transactional work.
 */
package it.reply.square.services.objects;

public interface ISecurityService {

	public void endTrans(boolean commit) throws Exception;

	public String getAclName(String objectId) throws Exception;

	public void setAcl(String objectId, String aclName, String folderId) throws Exception;

	public void startTrans() throws Exception;

}
