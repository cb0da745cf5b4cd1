/*
 * Wraps a FileNet CustomObject, a persisted object with no content, behind the same IObject and
 * IPersObject contract as the other FileNet entities. Creation and lookup go through the custom
 * object service. The underlying FileNet object of the returned wrapper is adopted through
 * setObject. link files the object into a folder by building a containment relationship. That
 * relationship is queued in the session manager's batch when a transaction is active, and saved
 * immediately otherwise. The content accessors report no text and no content.
 */
package it.reply.square.filenet.entities;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.apiimpl.core.CustomObjectImpl;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IPersObject;
import it.reply.square.filenet.services.SessionMgrService;
import it.reply.square.services.ISessionMgrService;
import it.reply.square.services.objects.IObjectService;

public class FilenetCustomObject extends FilenetObject implements IPersObject, IObject {

	private static final long serialVersionUID = -8246383484535712167L;

    public FilenetCustomObject(){
        super();
    };

    public FilenetCustomObject(CustomObject obj,ObjectStore objectStore){
        super(obj,objectStore);    
    };
    
	@Override
	public String getFilenetBaseClass() throws Exception {
		return "CustomObject";
	}
	
	@Override
	public CustomObjectImpl getObject() {
		// Narrows the inherited object. The cast fails with ClassCastException if the wrapped
		// object is not a CustomObjectImpl.
		return (CustomObjectImpl)super.getObject();
	}

	@Override
	public String getTextContent(String format) throws Exception {
		// Custom objects carry no content, so no text is produced for any format.
		return null;
	}

	@Override
	public boolean hasContent() throws Exception {
		return false;
	}

	@Override
	public void link(String path) throws Exception {
	    ObjectStore objectStore = getObject().getObjectStore();
		// Factory.Folder.getInstance yields a folder reference from the path without fetching it
		// from the server.
		Folder folder = Factory.Folder.getInstance(objectStore, null, path);
		//TODO: Sostituire ReferentialContainmentRelationship (e altri eventuali) con costanti
		ReferentialContainmentRelationship relationship = Factory.ReferentialContainmentRelationship
				.createInstance(objectStore, "ReferentialContainmentRelationship");
		relationship.set_ContainmentName(this.getContainmentName());
		relationship.set_Head(getObject());
		// Head is the object being filed and Tail is the target folder.
		relationship.set_Tail(folder);
		
		ISessionMgrService sessionMgrService = BeanFactory.getSessionMgrService();
		// Inside a transaction, the relationship joins the pending batch, which requires the
		// service to be the FileNet SessionMgrService implementation. Outside one, it is saved at
		// once without refreshing local properties.
		if(sessionMgrService.isTransactionActive()){
			((SessionMgrService)sessionMgrService).addObjectToBatch(relationship);
		}else{
			relationship.save(RefreshMode.NO_REFRESH);
		}
	}

	@Override
	protected void createSpecificObject(String objType) throws Exception {
		if(objType == null){
			// A null type is rejected before any service call is made.
			throw new Exception("Object Type not defined");
		}
		
		IObjectService customObjectObjectService = BeanFactory.getCustomObjectObjectService();
		// The service builds a separate wrapper, and only its underlying FileNet object is kept.
		// This instance then represents the newly created object.
		FilenetObject obj = (FilenetObject)customObjectObjectService.createObject(objType);
		setObject(obj.getObject());
	}
	
	@Override
	protected void retrieveSpecificObject(String id) throws Exception {
		IObjectService customObjectObjectService = BeanFactory.getCustomObjectObjectService();
		FilenetObject obj = (FilenetObject)customObjectObjectService.getObjectById(id);
		// The object found by id replaces whatever this wrapper held before.
		setObject(obj.getObject());
	}

}
