/*
 * Base of tree nodes, holding identity, display data and position. setParent derives root and
 * level from the parent at the moment it is called.
 */
package it.reply.square.entities.tree;

public abstract class BaseNode {
	private BaseNode root, parent = null;
	private boolean isLeaf;
	private String name, id, icon;
	private int level = 0, partitionNum;
	private boolean isDummy = false;
	private Object additionalInfo;

	public Object getAdditionalInfo() {
		return additionalInfo;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public BaseNode getParent() {
		return parent;
	}

	public int getPartitionNum() {
		return partitionNum;
	}

	public BaseNode getRoot() {
		if (root == null)
			return this;
		else
			return root;
	}

	public boolean isDummy() {
		return isDummy;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public void setAdditionalInfo(Object additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * Marking a node dummy also makes it a leaf. Clearing the flag leaves isLeaf as it was.
	 */
	public void setDummy(boolean aIsDummy) {
		isDummy = aIsDummy;
		if (isDummy)
			isLeaf = true;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsLeaf(boolean isleaf) {
		this.isLeaf = isleaf;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Values are copied, so attach parents before children. Take R, then A under R (level 1), then
	 * B under A: B gets level 2 and root R. A null parent resets level to 0 but keeps the old
	 * root.
	 */
	public void setParent(BaseNode node) {
		parent = node;
		if (parent != null) {
			root = parent.getRoot();
			level = parent.getLevel() + 1;
		} else
			level = 0;
	}

	public void setPartition(int partitionNum) {
		this.partitionNum = partitionNum;
	}

	public void setRoot(BaseNode node) {
		root = node;
	}

	protected void setLevel(int level) {
		this.level = level;
	}
}
