/*
 * Maps the generic attribute roles that the entity interface asks for to FileNet property names,
 * with each getter returning one constant. It also supplies the property and value used to mark an
 * object hidden, a fixed id length, and a null where no property is mapped.
 */
package it.reply.square.filenet.entities;

import it.reply.square.entities.IObjectsAttrsDef;

public class ObjectsAttrsDef implements IObjectsAttrsDef
{
	/**
	 * Property names in the object store; each one is returned unchanged by exactly one getter
	 * below.
	 */
	private static final String IDCOLUMN = "Id"; //$NON-NLS-1$
	private static final String NAMECOLUMN = "Name"; //$NON-NLS-1$
	private static final String CONTENTTYPE = "ContentType"; //$NON-NLS-1$
	private static final String LOCKOWNER = "LockOwner"; //$NON-NLS-1$
	private static final String ISRESERVED = "IsReserved"; //$NON-NLS-1$
	private static final String CREATIONDATE = "DateCreated"; //$NON-NLS-1$
	private static final String CREATIONUSER = "Creator"; //$NON-NLS-1$
	private static final String MODIFYDATE = "DateLastModified"; //$NON-NLS-1$
	private static final String MODIFYUSER = "LastModifier"; //$NON-NLS-1$
	
	private static final String VERSIONNAME = "VersionStatus"; //$NON-NLS-1$

	/*
	 * Objectstore class name (Folder, Document, etc.),
	 * returned by getObjectTypeDef().
	 */
	private static final String CLASSDESCR = "ClassDescription"; //$NON-NLS-1$

	/**
	 * The hidden marker is the IsEnabled property, paired through getHiddenAttr and getHiddenValue
	 * with the value false in SETHIDDEN.
	 */
	private static final String ISHIDDEN = "IsEnabled"; //$NON-NLS-1$
	private static final boolean SETHIDDEN = false;

	private static final String CONTENTSIZE = "ContentSize"; //$NON-NLS-1$

	private static final String OWNER = "Owner"; //$NON-NLS-1$

	public ObjectsAttrsDef ()
	{
		
	}

	@Override
	public String getAllVersionIdDef ()
	{
		// Returns null: no property name is mapped for this role.
		return null;
	}

	@Override
	public String getContentSizeDef ()
	{
		return CONTENTSIZE;
	}

	@Override
	public String getContentTypeDef ()
	{
		return CONTENTTYPE;
	}

	@Override
	public String getCreationDate ()
	{
		return CREATIONDATE;
	}

	@Override
	public String getCreationUser ()
	{
		return CREATIONUSER;
	}

	@Override
	public String getHiddenAttr ()
	{
		return ISHIDDEN;
	}

	@Override
	public boolean getHiddenValue ()
	{
		return SETHIDDEN;
	}

	@Override
	public int getIdAttributeMaxLenght ()
	{
		// A fixed length of 38 characters, the same whatever the object type.
		return 38;
	}

	@Override
	public String getIdDef ()
	{
		return IDCOLUMN;
	}

	@Override
	public String getIsreserved ()
	{
		return ISRESERVED;
	}

	@Override
	public String getLockOwnerDef ()
	{
		return LOCKOWNER;
	}

	@Override
	public String getModifydate ()
	{
		return MODIFYDATE;
	}

	@Override
	public String getModifyuser ()
	{
		return MODIFYUSER;
	}

	@Override
	public String getNameDef ()
	{
		return NAMECOLUMN;
	}

	@Override
	public String getObjectTypeDef ()
	{
		// Returns the class-description property, so callers read the object-store class name from
		// this property.
		return CLASSDESCR;
	}

	@Override
	public String getOwnerName ()
	{
		// Returns the property name Owner, not the name of a user.
		return OWNER;
	}

	@Override
	public String getVersionName ()
	{
		return VERSIONNAME;
	}

}
