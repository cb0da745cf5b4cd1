/*
 * Declares folder operations: creating folders, optionally only when missing and with a flag, ACL
 * name or type; counting and listing a folder's contents; reading subfolders as tree nodes; and
 * moving an object into a folder. Work can be wrapped between startTrans and endTrans.
 */
package it.reply.square.services.objects;

import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.tree.BaseNode;
import it.reply.square.entities.tree.FolderNode;

import java.util.List;

/**
 * Interface for folder-specific operations
 */
public interface IFolderService {

    String createFolder(String name, String parentFolderId) throws Exception;

    /**
     * The type comes first here but last in createFolderIfNotExists(name, parentFolderId, type).
     * All three are Strings, so swapped arguments still compile.
     */
    String createFolder(String type, String name, String parentId) throws Exception;

    String createFolderIfNotExists(String name, String parentFolderId) throws Exception;

    String createFolderIfNotExists(String name, String parentFolderId, int memoryObjectFlag) throws Exception;

    String createFolderIfNotExists(String name, String parentFolderId, int memoryObjectFlag, String aclName) throws Exception;

    String createFolderIfNotExists(String name, String parentFolderId, String type) throws Exception;

    /**
     * Pairs with startTrans; commit is passed through unchanged to the implementation.
     */
    void endTrans(boolean commit) throws Exception;

    int getDocumentsNbr(String folderId) throws Exception;

    List<IQueryResult> getFolderChildren(String folderId) throws Exception;

    List<IObject> getObjectsByFolder(String folderId) throws Exception;

    List<BaseNode> getSubfolders(FolderNode folder) throws Exception;

    List<BaseNode> getSubfolders(FolderNode folder, int maxNum) throws Exception;

    boolean moveObject(IObject object, FolderNode destinationFolder) throws Exception;

    /**
     * Call this before the operations that should share one transaction, then close the
     * transaction with endTrans.
     */
    void startTrans() throws Exception;

}
