/*
 * Wraps a FileNet Link, reported as the RelatedItems class, which ties a parent object (the head)
 * to a child object (the tail). New and existing links are obtained through the related-items
 * object service from BeanFactory. The engine object inside the service's result then replaces the
 * one held here. The link has no content and cannot be filed under a path.
 */
package it.reply.square.filenet.entities;

import com.filenet.api.core.Link;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.LinkImpl;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IPersObject;
import it.reply.square.services.objects.IObjectService;

public class FilenetLink extends FilenetObject implements IPersObject, IObject
{
	private static final long serialVersionUID = 8719931290083387728L;

	public FilenetLink ()
	{
	}
	public FilenetLink (Link obj, ObjectStore objectStore)
	{
		super (obj, objectStore);
	}

	@Override
	public String getFilenetBaseClass ()
			throws Exception
	{
		return "RelatedItems";
	}
	
	public LinkImpl getObject ()
	{
		return (LinkImpl) super.getObject ();
	}

	@Override
	public String getTextContent (String format)
			throws Exception
	{
		return null;
	}

	@Override
	public boolean hasContent ()
			throws Exception
	{
		return false;
	}

	@Override
	public void link (String path)
			throws Exception
	{
		throw new Exception ("Not Implemented");
	}

	@SuppressWarnings("nls") public void setChildObj (IObject obj)
	{
		// Casts the argument to FilenetObject, so any other IObject implementation fails with
		// ClassCastException; the tail is set only locally, and the caller saves it.
		this.getObject ().set_Tail (((FilenetObject)obj).getObject ());
	}

	@SuppressWarnings("nls") public void setParentObj (IObject obj)
	{
		// Same cast rule as setChildObj, applied to the head end of the link.
		this.getObject ().set_Head (((FilenetObject)obj).getObject ());
	}
	
	@SuppressWarnings("boxing") protected void createSpecificObject (String objType)
			throws Exception
	{
		// A null type is rejected before the service is called, so no object is created.
		if (objType == null)
		{
			throw new Exception ("Object Type not defined");
		}
		IObjectService relatedItemsObjectService = BeanFactory
				.getRelatedItemsObjectService ();
		FilenetObject obj = (FilenetObject) relatedItemsObjectService
				.createObject (objType);
		// Keeps only the engine object from the service's result and drops the wrapper the service
		// returned.
		this.setObject (obj.getObject ());
	}
	
	@Override
	protected void retrieveSpecificObject(String id) throws Exception
	{
		IObjectService relatedItemsObjectService = BeanFactory
				.getRelatedItemsObjectService ();
		FilenetObject obj = (FilenetObject) relatedItemsObjectService
				.getObjectById (id);
		// Same adoption as in createSpecificObject, with the engine object loaded by id instead of
		// newly created.
		this.setObject (obj.getObject ());
	}
}
