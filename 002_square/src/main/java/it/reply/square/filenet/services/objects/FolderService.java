/*
 * Runs folder operations on the repository: creating subfolders, counting a folder's documents and
 * listing its children and subfolders. A folder can be referenced either by an Id string or by a
 * path; getParentFolder picks the matching Factory lookup. The listing methods build query text
 * around a shared INFOLDER clause and send it to the injected runQueryService. That service must
 * be set through its setter before any listing call. Subclasses can change the tree node type, its
 * extra info and the subfolder query through the protected hooks.
 */
package it.reply.square.filenet.services.objects;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.PageIterator;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.tree.BaseNode;
import it.reply.square.entities.tree.FolderNode;
import it.reply.square.exception.MessageException;
import it.reply.square.filenet.services.SessionAwareService;
import it.reply.square.services.IRunQueryService;
import it.reply.square.services.objects.IFolderService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

/**
 * Questa classe e' un servizio utilizzato per gestire le operazioni sulle
 * cartelle sul repository. In particolare implementa:
 * <ul>
 * <li>Creazione di una cartella.</li>
 * <li>Numero di documenti associati ad una cartella.</li>
 * </ul>
 */
public class FolderService extends SessionAwareService implements IFolderService {

	/**
	 * Injected through setRunQueryService; the listing methods dereference it without a null
	 * check.
	 */
	private IRunQueryService runQueryService;

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.reply.square.services.objects.IFolderService#createFolder(java.lang.String,
	 * java.lang.String)
	 */
	public String createFolder(String parentFolderId, String folderName) throws Exception {
		// The parent is an unfetched reference, so a nonexistent parent fails only when the
		// subfolder is saved.
		Folder parentFolder = getParentFolder(parentFolderId);
		Folder subFolder = parentFolder.createSubFolder(folderName);
		// REFRESH reloads the saved folder's properties from the server before its Id is read.
		subFolder.save(RefreshMode.REFRESH);

		return subFolder.get_Id().toString();
	}

	public String createFolder(String parentFolderId, String folderName, String folderDoctype)
			throws Exception {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.reply.square.services.objects.IFolderService#createFolderIfNotExists(java.lang.String,
	 * java.lang.String)
	 */
	public String createFolderIfNotExists(String parentFolderId, String folderName)
			throws Exception {
		throw new Exception("TBI");
	}

	public String createFolderIfNotExists(String parentFolderId, String folderName, int partitionNum)
			throws Exception {
		throw new Exception("TBI");
	}

	public String createFolderIfNotExists(String parentFolderId, String folderName,
			int partitionNum, String folderDoctype) throws Exception {
		return null;
	}

	public String createFolderIfNotExists(String parentFolderId, String folderName,
			String folderDoctype) throws Exception {
		return null;
	}

	public int getDocumentsNbr(String folderReference) throws Exception {
		// The reference may be an Id or a path, resolved as in createFolder.
		Folder parentFolder = getParentFolder(folderReference);
		if (parentFolder == null)
			return 0;
		DocumentSet documents = parentFolder.get_ContainedDocuments();
		PageIterator pageIterator = documents.pageIterator();
		// Documents are read in pages of 10 and only counted; for example 23 documents give pages
		// of 10, 10 and 3, so the method returns 23.
		pageIterator.setPageSize(10);
		int count = 0;
		// An empty folder yields no page, so the count stays 0.
		while (pageIterator.nextPage()) {
			count += pageIterator.getElementCount();
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	public List<IQueryResult> getFolderChildren(String folderReference) throws Exception {
		// With a reference of /Q the clause becomes o.this INFOLDER '/Q', and the next line
		// appends the hidden filter.
		String clause = getFolderRef(folderReference);

		clause += " AND o.IsHidden=0";

		// ORDER BY 1 sorts on the first selected column, Name; only Document rows are returned,
		// not subfolders.
		String query = String.format("SELECT o.%s, o.%s, o.%s, o.%s, o.%s FROM %s WHERE %s ORDER BY 1",
				"Name", "Id", "ClassDefinition",
				"Title", "IsHidden", "Document o",
				clause);
		return runQueryService.runSelect(query);
	}

	public List<IObject> getObjectsByFolder(String folderPath) throws Exception {
		throw new MessageException("TBI");
	}

	public IRunQueryService getRunQueryService() {
		return runQueryService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.reply.square.services.objects.IFolderService#getSubfolders(it.reply.square.entities.tree
	 * .FolderNode)
	 */
	public List<BaseNode> getSubfolders(FolderNode folderNode) throws Exception {
		// Without a partition the nodes are tagged with -1.
		return getSubfolders(folderNode, -1);
	}

	public List<BaseNode> getSubfolders(FolderNode folderNode, int partitionNum) throws Exception {
		List<BaseNode> nodes = new ArrayList<BaseNode>();
		// Each result row becomes one node, in the FolderName order set by the query.
		for (IQueryResult row : runQueryService.runSelect(getSubfoldersQuery(folderNode))) {
			// The cast requires any getNode override to return a FolderNode; any other node type
			// throws ClassCastException.
			FolderNode node = (FolderNode) getNode();
			// The keys ID and FolderName must match the columns selected by getSubfoldersQuery.
			node.setId(row.getString("ID"));
			node.setName(row.getString("FolderName"));
			node.setParent(folderNode);
			node.setPartition(partitionNum);
			// Runs after parent and partition are set, so an override of the hook can read them
			// from the node.
			node.setAdditionalInfo(createAdditionalInfo(node));
			nodes.add(node);
		}
		return nodes;
	}

	public boolean moveObject(IObject objectToMove, FolderNode destinationNode) throws Exception {
		throw new NotImplementedException("Method \"moveObject\" Used By TreeDragDrop NOT YET IMPLEMENTED");
	}

	public void setRunQueryService(IRunQueryService runQueryService) {
		this.runQueryService = runQueryService;
	}

	/**
	 * Map the additional info of the subnode.
	 * 
	 * @param folderNode
	 * @return
	 */
	protected Object createAdditionalInfo(FolderNode folderNode) {
		// Default hook: nodes carry no extra info unless a subclass overrides this.
		return null;
	}

	/**
	 * Create the right "TreeNode".
	 * 
	 * @return the "node".
	 */
	protected BaseNode getNode() {
		// Called once per row, so each subfolder gets its own node instance from the bean factory.
		return BeanFactory.getFolderNode();
	}

	/**
	 * Returns the query string to be used in order to obtain the subfolders of the node
	 * 
	 * @param folderNode
	 * @return
	 */
	protected String getSubfoldersQuery(FolderNode folderNode) {
		String clause = getFolderRef(folderNode.getId());
		// The closing quote of the clause separates it from ORDER BY, so id {A} yields WHERE
		// o.this INFOLDER '{A}'ORDER BY FolderName.
		return "SELECT ID, Name, ClassDescription, FolderName FROM Folder o  WHERE " + clause
				+ "ORDER BY FolderName";
	}

	private String getFolderRef(String folderReference) {
		// Single quotes are doubled so the reference stays inside the SQL string literal
		String escapedReference = folderReference == null ? null : folderReference.replace("'", "''");
		// For example /Q'x becomes o.this INFOLDER '/Q''x'; a null reference is formatted as the
		// text null.
		return String.format("o.this INFOLDER '%s'", escapedReference);
	}

	private Folder getParentFolder(String folderReference) {
		Folder parentFolder;
		// Id.isId tells an Id string from a path; both branches build a reference with no class
		// name and do not fetch it.
		if (Id.isId(folderReference)) {
			parentFolder = Factory.Folder.getInstance(getSession(), null, new Id(folderReference));
		} else {
			parentFolder = Factory.Folder.getInstance(getSession(), null, folderReference);
		}
		return parentFolder;
	}

}
