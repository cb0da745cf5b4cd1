/*
 * Non-leaf tree node that owns a child list and asks a folder service for its document count on
 * demand. readChildren installs the list and reparents each child, giving it this node's level
 * plus one. The count is fetched once and then cached.
 */
package it.reply.square.entities.tree;

import it.reply.square.bean.BeanFactory;
import it.reply.square.services.objects.IFolderService;

import java.util.List;

public class FolderNode extends BaseNode {
	protected List<BaseNode> children = null;
	private IFolderService folderService;
	/**
	 * -1 means the count has not been fetched yet.
	 */
	private int documentsCount = -1;

	public FolderNode() {
		setIcon("/static/img/tree/folder.png");
		setIsLeaf(false);
	}

	public void clearChildren() {
		children = null;
	}

	/**
	 * Folders are equal by name alone, and two null names count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof FolderNode))
			return false;
		FolderNode node = (FolderNode) obj;
		if (this.getName() == null)
			return node.getName() == null;
		return this.getName().equals(node.getName());

	}

	public List<BaseNode> getChildren() {
		return children;
	}

	/**
	 * A dummy node reports 0 without calling the service. Otherwise the first call stores the
	 * service and the count, and later calls reuse the cached value.
	 */
	public int getDocumentsCount() throws Exception {
		if (isDummy())
			return 0;
		if (documentsCount == -1) {
			if (folderService == null)
				folderService = BeanFactory.getFolderService();
			documentsCount = folderService.getDocumentsNbr(this.getId());
		}
		return documentsCount;
	}

	public IFolderService getFolderService() {
		// Returns the factory's service without storing it.
		if (folderService == null) {
			return BeanFactory.getFolderService();
		}
		return folderService;
	}

	/**
	 * Moves the first child whose name matches, ignoring case, to index 0 and returns true.
	 * Returns false when there are no children or no match.
	 */
	public Boolean moveChildNodeOnTop(String childNodeName) {
		// ricerco il nodo con il nome parametrizzato
		Boolean result = false;
		if (children == null)
			return result;
		BaseNode nodeToMoveOnTop = null;
		for (BaseNode currChild : children) {
			if (currChild.getName().equalsIgnoreCase(childNodeName)) {
				nodeToMoveOnTop = currChild;
				break;
			}
		}
		if (nodeToMoveOnTop != null) {
			children.remove(nodeToMoveOnTop);
			children.add(0, nodeToMoveOnTop);
		}
		return nodeToMoveOnTop != null;
	}

	public void readChildren(List<BaseNode> newchildren) throws Exception {
		children = newchildren;
		for (BaseNode node : children)
			node.setParent(this);
	}

	/**
	 * @param folderService
	 *            the folderService to set
	 */
	public void setFolderService(IFolderService folderService) {
		this.folderService = folderService;
	}

}
