/*
 * Maps the IObject operations for documents onto the FileNet Content Engine API. This covers
 * reservation-based checkout and checkin, reading and writing content through ContentTransfer
 * elements, filing and unfiling in folders, and lock-state queries. Most operations act on
 * whatever getObject returns. checkOut and setObjToModifyAndSave hand the document's reservation
 * to setObj through setReservationAsObject. checkin and link put their saves into the session
 * manager's batch when a transaction is active, and write them immediately otherwise. Mime type,
 * file name and lock answers are cached in fields, and the setters fill the first two before
 * setContent builds a new content element.
 */
package it.reply.square.filenet.entities;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.VersionableSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.Versionable;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.DocumentImpl;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IAttributeType;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.StdAttributeDefinition;
import it.reply.square.filenet.services.SessionMgrService;
import it.reply.square.filenet.utils.CEUtil;
import it.reply.square.services.IDataDictionaryService;
import it.reply.square.services.ISessionMgrService;
import it.reply.square.services.objects.IObjectService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Filenet Document pojo Implementing IObject interface
 * 
 */
public class FilenetDocument extends FilenetObject implements IObject{
	private static final long serialVersionUID = 2297209753572451850L;
	/**
	 * Cached lock answers. Null means not yet computed, and each call to the matching query
	 * recomputes and stores the value.
	 */
	private Boolean checkedOutByMe;
	private Boolean checkedOutByOther;
	/**
	 * Computed once by isReadOnly and reused on every later call.
	 */
	private Boolean readOnly;
	/**
	 * Nothing in this class assigns it, so isWritable answers true while it stays null.
	 */
	private Boolean writable;
	/**
	 * Serves both as the getMimeType cache and as the content type that setContent applies.
	 * setMimeType and setContentType both write it.
	 */
	private String mimetype;
	/**
	 * Serves as the getFileName cache and as the retrieval name that setContent applies when it is
	 * not null.
	 */
	private String fileName;

	public FilenetDocument(){
		super();
	}
	  
    public FilenetDocument(Document obj, ObjectStore objectStore){
        super(obj,objectStore);    
    }
    
	@Override
	public void bindFile(String objectId) throws Exception {
		throw new Exception("TBI");
	}

	@Override
	public void cancelCheckout() throws Exception {
		if(isDetached()){
			throw new Exception("No active session for the object");
		}
		// The reservation is read before cancelling, and saving it afterwards commits the
		// cancellation to the server.
		Document reservation = (Document)getObject().get_Reservation();
		getObject().cancelCheckout();
		reservation.save(RefreshMode.REFRESH);
	}

	@Override
	public String checkin(boolean keepCheckout, String versionLabel) throws Exception{
		if(isDetached()){
			throw new Exception("No active session for the object");
		}
		DocumentImpl doc = getObject();
		//TODO Vedere se opportuno non usare DO_NOT_AUTO_CLASSIFY
		doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
		ISessionMgrService sessionMgrService = getSessionMgrService();
		// Inside a transaction, the checked-in document is batched. Otherwise it is saved at once
		// without a refresh.
		if(sessionMgrService.isTransactionActive()){
			((SessionMgrService)sessionMgrService).addObjectToBatch(doc);
		}else{
			doc.save(RefreshMode.NO_REFRESH);
		}
		// The identity returned is taken from this object's reference after the save or batching.
		return doc.getObjectReference().getObjectIdentity();
	}

	@Override
	public void checkOut() throws Exception {
		DocumentImpl doc = getObject();
		// Takes an exclusive reservation, with the null arguments leaving the reservation id,
		// class and properties unspecified. Saving with REFRESH lets get_Reservation below return
		// the new reservation.
		doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
		doc.save(RefreshMode.REFRESH);
		
		IDataDictionaryService dataDictionaryService = BeanFactory.getDataDictionaryService();
		String objType = getObjectType();
		IndependentObject res = doc.get_Reservation();
		Properties properties = doc.getProperties();
		
		//Scorro gli attributi e ne copio il valore sulla reservation (solo quelli di tipo 101)
		Property[] propertiesArray = properties.toArray();
		for(Property prop:propertiesArray){
			String attrName = prop.getPropertyName();
			StdAttributeDefinition attributeDefinition = dataDictionaryService.getAttribute(objType, attrName);
			// If the dictionary lookup or getType throws, the error is logged, TYPE_STRING is
			// kept, and the checkout continues.
			int type = IAttributeType.TYPE_STRING;
			try{
				type = attributeDefinition.getType();
			}catch(Exception e){
				BeanFactory.getLogger().error(this, "ERRORE LETTURA ATTRIBUTO: " + attrName, e);
			}
			// Only attributes that the data dictionary types as TYPE_OBJECT are copied. Every
			// other attribute keeps the reservation's own value.
			if(type != IAttributeType.TYPE_OBJECT){
				continue;
			}
			//Non si copiano gli attributi di sistema (non settable)
			//TODO: va bene il controllo su settable?
			if(!prop.isSettable()){
				continue;
			}
			Object value = prop.getObjectValue();
			// The property is looked up by the same name on the reservation, so the reservation
			// must expose it.
			Property propToSet = res.getProperties().get(prop.getPropertyName());
			
			propToSet.setObjectValue(value);
		}
		
		// The filled reservation is handed to setObj, the same step setObjToModifyAndSave uses.
		setReservationAsObject((IndependentlyPersistableObject)res);
	}

	@Override
	public IObject clone(String doctype, boolean skipObject) throws Exception {
		BeanFactory.getLogger().debug(this, "CloneObject-skip type= OBJECT: " + skipObject);
		// Delegates to the inherited clone, using the document object service.
		return clone(doctype, skipObject,BeanFactory.getDocumentObjectService());
	}

	@Override
	public ByteArrayInputStream getContent() throws Exception{
		// Only the first content element is read. A document whose element list is empty fails on
		// get(0).
		if(getObject()==null)
			return null;
		ContentElementList docContentList = getObject().get_ContentElements();	    
		ContentTransfer ct = (ContentTransfer) docContentList.get(0);
		// The buffer length comes from the element's stored size. For example, a 1,024-byte
		// element gets a 1,024-byte buffer. intValue limits one element to Integer.MAX_VALUE
		// bytes.
		int docLen = ct.get_ContentSize().intValue();
		byte[] buf = new byte[docLen];
		try (InputStream stream = ct.accessContentStream()) {
			// IOUtils.read loops until docLen bytes are read or the stream ends. A shorter stream
			// leaves zero bytes at the end of the buffer.
			IOUtils.read(stream, buf, 0, docLen);
		}
	   
		return new ByteArrayInputStream(buf);
	}
	
	public ByteArrayInputStream getContentByName(String contentName) throws Exception{
		if(getObject()==null)
			return null;
		ByteArrayInputStream bais=null;
		ContentElementList docContentList = getObject().get_ContentElements();
		for (Object object : docContentList) {
			ContentTransfer ct = (ContentTransfer) object;
			// The match is exact and case-sensitive. The first matching element wins, and null is
			// returned when none matches.
			if(!ct.get_RetrievalName().equals(contentName))
				continue;
			int docLen = ct.get_ContentSize().intValue();
			byte[] buf = new byte[docLen];
			try (InputStream stream = ct.accessContentStream()) {
				IOUtils.read(stream, buf, 0, docLen);
			}
			bais = new ByteArrayInputStream(buf);
			break;
		}

		return bais;
	}
	
	

	@Override
	public ByteArrayInputStream getContentEx(String renditionType, int i)
			throws Exception {
		throw new Exception("TBI");
	}
	
	public List<ByteArrayInputStream> getContents() throws Exception{
		if(getObject()==null)
			return null;		
		List<ByteArrayInputStream> baisList = new ArrayList<>();			
		ContentElementList docContentList = getObject().get_ContentElements();
		// Produces one stream per element, in the list's order. An empty element list gives an
		// empty result.
		for (int cnt = 0; cnt < docContentList.size(); cnt++) {						
			ContentTransfer ct = (ContentTransfer) docContentList.get(cnt);
			int docLen = ct.get_ContentSize().intValue();
			byte[] buf = new byte[docLen];
			try (InputStream stream = ct.accessContentStream()) {
				IOUtils.read(stream, buf, 0, docLen);
			}
			baisList.add(new ByteArrayInputStream(buf));
		}		
		return baisList;
	}
	
	
	public List<ByteArrayInputStream> getContentsByName(String contentName) throws Exception{
		List<ByteArrayInputStream> baisList = new ArrayList<>();
		if(getObject()==null)
			return null;
		ByteArrayInputStream bais=null;	   
		ContentElementList docContentList = getObject().get_ContentElements();

		for (Object object : docContentList) {
			ContentTransfer ct = (ContentTransfer) object;
			//Inserisco in lista tutti gli elementi che iniziano con il nome passato come parametro 
			if(ct.get_RetrievalName().startsWith(contentName))
			{
				int docLen = ct.get_ContentSize().intValue();
				byte[] buf = new byte[docLen];
				try (InputStream stream = ct.accessContentStream()) {
					IOUtils.read(stream, buf, 0, docLen);
				}
				bais = new ByteArrayInputStream(buf);
				baisList.add(bais);	
			}			
		}
		
			
		return baisList;
	}
	
	/*I contents vengono ordinati in base al nome del content (questo assumiamo abbia un pattern tipo NOME_1, NOME_2, ....)*/
	public List<ByteArrayInputStream> getContentsByNameSorted(String contentName) throws Exception{
		List<ByteArrayInputStream> baisList = new ArrayList<>();
		if(getObject()==null)
			return null;
		ByteArrayInputStream bais=null;	   
		ContentElementList docContentList = getObject().get_ContentElements();
		ArrayList<String> remainingElementsNames = new ArrayList<String>();//array per i nomi dei vari content element da cercare
		
		for(int i = 0; i < docContentList.size(); i++)//recupero i nomi dei content element che iniziano con il nome passato
		{
			// Only the names are collected here. The bytes are read in the next loop, once the
			// names are ordered.
			if(((ContentTransfer) docContentList.get(i)).get_RetrievalName().startsWith(contentName))
				remainingElementsNames.add(((ContentTransfer) docContentList.get(i)).get_RetrievalName());
		}
			
		// Comparing length first and then lexical order gives numeric order for names sharing a
		// prefix. For example, NOME_2 (6 characters) comes before NOME_10 (7 characters), while
		// plain string order would put NOME_10 first.
		Collections.sort(remainingElementsNames, Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));//li ordino: NOME_2 prima di NOME_10
		
		for (String name : remainingElementsNames) {//col ciclo riempio con gli element nell'ordine giusto
			// Each name is searched from the start of the list. A retrieval name shared by two
			// elements appears twice in the sorted names, but both entries resolve to the first
			// matching element.
			for (Object object : docContentList) {
				ContentTransfer ct = (ContentTransfer) object;
				//Inserisco in lista il primo elemento con il nome corrente
				if(ct.get_RetrievalName().equals(name))
				{
					int docLen = ct.get_ContentSize().intValue();
					byte[] buf = new byte[docLen];
					try (InputStream stream = ct.accessContentStream()) {
						IOUtils.read(stream, buf, 0, docLen);
					}
					bais = new ByteArrayInputStream(buf);
					baisList.add(bais);	
					break;//trovato il nome, passo al successivo
				}			
			}
		}		
			
		return baisList;
	}
	
	
	public String getFileName() {
		// A name set through setFileName, or cached by an earlier call, takes precedence.
		if (StringUtils.isNotEmpty(fileName)){
			return fileName;
		}
			
		DocumentImpl doc = getObject();
		if(doc==null)
			return "unknown";
		
		ContentElementList contentElementList = doc.get_ContentElements();
		if (contentElementList.isEmpty())
			return "unknown";
		ContentTransfer element = (ContentTransfer)contentElementList.get(0);
		// The first element's retrieval name is cached. A null or empty result is looked up again
		// next time, because isNotEmpty rejects it.
		fileName = element != null ? element.get_RetrievalName() : null;
		return fileName;
	}

	@Override
	public String getFilenetBaseClass() throws Exception {
		return "Document";
	}

	@Override
	public String getFolderPath() throws Exception {
		throw new Exception("Only folders allow getFolderPath");
	}

	@Override
	public String getLockOwner() throws Exception {
		// Walks the version series and stops at the first version whose status reads RESERVATION.
		// That version's Creator property is taken as the lock owner. The result is null when no
		// reservation is found.
		VersionableSet versions = getObject().get_Versions();
		Iterator iter = versions.iterator();
		Document reserveVersion = null;
		Property lockOwner = null;
		while (iter.hasNext()){
			Versionable version = (Versionable) iter.next();
			if(version==null)
				continue;
			BeanFactory.getLogger().debug(this, "Status of version: "
					+ version.get_VersionStatus().toString()	+ "\nNumber of current version: "
					+ version.get_MajorVersionNumber() + "."+ version.get_MinorVersionNumber() + "\nIs reserved: "
					+ version.get_IsReserved() + "\nIs current version: " + version.get_IsCurrentVersion()	+ "\nIs frozen version: "		
					+ version.get_IsFrozenVersion() + "\n----------------------");
			if (version.get_VersionStatus() != null	&& StringUtils.equals(version.get_VersionStatus().toString(), "RESERVATION")) {
				reserveVersion = (Document) version;
				break;
			}
		}
		
		if (reserveVersion != null){
			lockOwner = reserveVersion.getProperties().get("Creator");
		}

		return lockOwner == null ? null : lockOwner.getStringValue();
		
	}

	@Override
	public String getMimeType() throws Exception {
		// Computed once from the first content element only. An empty list returns null without
		// caching. This path calls getObject without a null check.
		if (mimetype==null){
			DocumentImpl doc = getObject();	 
		    ContentElementList contentElementList = doc.get_ContentElements();
		    if (contentElementList.isEmpty())
		    	return null;
		    ContentTransfer element = (ContentTransfer)contentElementList.get(0);
		    mimetype = element != null ? element.get_ContentType() : null;
		}
		return mimetype;
	}

	@Override
	public DocumentImpl getObject() {
		return (DocumentImpl)super.getObject();
	}

	@Override
	public String getTextContent(String format) throws Exception {
		StringWriter writer = new StringWriter();
		// Decodes the whole first content element as UTF-8, whatever content type is stored.
		try (InputStream inputStream = getObject().accessContentStream(0)) {
			IOUtils.copy(inputStream, writer, "UTF-8");
		}
		writer.flush();
		// converting it to String
		return writer.getBuffer().toString();
	}

	@Override
	public boolean hasContent() throws Exception {
		DocumentImpl doc = getObject();
		ContentElementList contentElementList = doc.get_ContentElements();
	    if (contentElementList.isEmpty())
	    	return false;
	    ContentTransfer element = (ContentTransfer)contentElementList.get(0);
	    // True only when the first element reports a size above zero. Later elements are not
	    // inspected.
	    return element != null ? element.get_ContentSize() > 0 : false; 
	}

	@Override
	public boolean isCheckedOutByMe() throws Exception {
		// The detached check applies only while no answer is cached. Once a value exists, the live
		// object is queried without it.
		if(checkedOutByMe == null && isDetached()){
			throw new Exception("No active session for the object");
		}		
		
		String strUserName = BeanFactory.getAuthenticationMgr().getAuthenticatedUser().getUserId();
		String strLockOwner = "";
		// When the document is not reserved, the owner stays empty, so the answer is false for any
		// non-empty user id. When it is reserved, the reservation creator is compared with the
		// user id, ignoring case.
		Boolean reservation  = getObject().get_IsReserved();
		if (reservation){
			strLockOwner = getLockOwner();
			if (StringUtils.equalsIgnoreCase(strLockOwner,strUserName)){
				checkedOutByMe = true;
			}else{
				checkedOutByMe = false;
			}
		}
		
		if(StringUtils.equalsIgnoreCase(strLockOwner, strUserName)){
			checkedOutByMe = true;
		}else{
			checkedOutByMe = false;
		}

		return checkedOutByMe;
	}

	@Override
	public boolean isCheckedOutByOther() throws Exception {
		
		if(checkedOutByOther == null && isDetached()){
			throw new Exception("No active session for the object");
		}
		
		String strUserName = BeanFactory.getAuthenticationMgr().getAuthenticatedUser().getUserId();
		String strLockOwner = getObject().get_LockOwner(); 
		
		
		Boolean reservation  = getObject().get_IsReserved();
		// A reserved document counts as checked out by another user when the reservation creator
		// differs from the current user id, ignoring case. This includes the case where no creator
		// is found. An unreserved document yields false.
		if (reservation){
			strLockOwner = getLockOwner();
			if (!StringUtils.equalsIgnoreCase(strLockOwner,strUserName)){
				checkedOutByOther = true;
			}else{
				checkedOutByOther = false;
			}
		}else{
			checkedOutByOther = false;
		}
		
		if(checkedOutByOther == null){
			return false;
		}else{
			return checkedOutByOther;
		}
	}

	@Override
	public boolean isNew() throws Exception {
	    return getObject().isNew();	       
	}

	@Override
	public boolean isReadOnly() throws Exception {
		if(readOnly == null){
			// The document is writable only when it is neither read-only nor locked, the current
			// user holds the checkout, and isWritable agrees. The cached answer hides any later
			// change in lock state.
			if(!getObject().isReadOnly() && !getObject().isLocked() && isCheckedOutByMe() && isWritable()){
				readOnly = false;						
			}else{
				readOnly = true;	
			}			
		}
		return readOnly;
	}

	@Override
	public boolean isWritable() throws Exception {
		if(writable == null){
			return true;
		}
		return writable;		
	}

	@Override
	public void link(String path) throws Exception {
		ObjectStore objectStore = getObject().getObjectStore();
		Folder folder = Factory.Folder.getInstance(objectStore, null, path);
		
		//TODO: Sostituire ReferentialContainmentRelationship (e altri eventuali) con costanti
		ReferentialContainmentRelationship relationship = Factory.ReferentialContainmentRelationship
				.createInstance(objectStore, "DynamicReferentialContainmentRelationship");
		relationship.set_ContainmentName(getContainmentName());
		relationship.set_Head(getObject());
		relationship.set_Tail(folder);
		
		// Inside a transaction, the relationship is batched. Otherwise it is saved at once.
		ISessionMgrService sessionMgrService = getSessionMgrService();
		if(sessionMgrService.isTransactionActive()){
			((SessionMgrService)sessionMgrService).addObjectToBatch(relationship);
		}else{
			relationship.save(RefreshMode.NO_REFRESH);
		}
	}

	public void linkWithFolderCreation(String path) throws Exception {
		ObjectStore objectStore = getObject().getObjectStore();
		// Linking is tried first. Any failure, not only a missing folder, triggers the
		// folder-creation pass and a second link, whose failure propagates to the caller.
		try{
			link(path);
		}catch(Exception e)
		{//creo le folder
			String[] pathArray = path.split("/");
			String fpath = "";
			boolean folderExists = false;
			for(int i = 0; i < pathArray.length; i++)
			{
				// fpath grows one segment at a time, each with a trailing slash. For example,
				// "A/B" checks "A/" and then "A/B/". A missing segment is created under its parent
				// path, which is "" for A and "A/" for B.
				fpath += pathArray[i] + "/";
				try{
					Factory.Folder.fetchInstance(objectStore, fpath, null);
					folderExists = true;
				}catch(Exception ex)
				{	
					folderExists = false;
				}
				if(!folderExists)
				{
					CEUtil.createFolder(objectStore, fpath.substring(0, fpath.length() - pathArray[i].length() - 1), pathArray[i], "Folder");
				}
			}
			link(path);
		}

	}
	
	@Override
	protected void createSpecificObject(String objType) throws Exception {
		if(objType == null){
			throw new Exception("Object Type not defined");
		}

		IObjectService filenetObjectService = BeanFactory.getDocumentObjectService();
		// Only the underlying FileNet object of the service's new wrapper is kept.
		FilenetObject obj = (FilenetObject)filenetObjectService.createObject(objType);
		setObject(obj.getObject());
	}

	@Override
	public void retrieveSpecificObject(String id) throws Exception {
		IObjectService filenetObjectService = BeanFactory.getDocumentObjectService();
		// The object found by id replaces whatever this wrapper held before.
		FilenetObject obj = (FilenetObject)filenetObjectService.getObjectById(id);
		setObject(obj.getObject());
	}

	@Override
	public String saveLocked() throws Exception {
		return null;
	}

	@Override
	public void setContent(ByteArrayOutputStream content) throws Exception {
		// Replaces all content elements with a single new element built from the buffered bytes.
		// The content type comes from mimetype, and the retrieval name comes from fileName when it
		// is set. Nothing reaches the server until the document is saved or checked in.
		DocumentImpl doc = getObject();
		ContentElementList list = Factory.ContentElement.createList();
		ContentTransfer element = Factory.ContentTransfer.createInstance();
	    element.set_ContentType(mimetype);
	    if(fileName != null){
	    	element.set_RetrievalName(fileName);
	    }
	    
	    element.setCaptureSource(new ByteArrayInputStream(content.toByteArray()));
	    list.add(element);
	    doc.set_ContentElements(list);
	}
	
	public void setContents(Map<String, String> mappa) throws Exception {
		// A null wrapped object makes this call do nothing.
		if(getObject()!=null){
			DocumentImpl doc = getObject();
			ContentElementList list = Factory.ContentElement.createList();
			
			Iterator it = mappa.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry)it.next();
				String key = ((String)pair.getKey());
				String value = ((String)pair.getValue());
				// getBytes uses the platform default charset, so the stored bytes depend on the
				// JVM's encoding. Each map entry becomes one element named by its key, in the
				// map's iteration order.
				byte[] bytes = value.getBytes();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream( bytes.length );
				baos.write( bytes, 0, bytes.length );
				
				ContentTransfer element = Factory.ContentTransfer.createInstance();
				element.set_RetrievalName(key);
			    element.setCaptureSource(new ByteArrayInputStream(baos.toByteArray()));
			    list.add(element);
			}
			
			// The new list replaces every existing content element on the document.
			doc.set_ContentElements(list);
		}
	}

	@Override
	public void setContentType(String contentType) throws Exception {
		mimetype = contentType;		
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	public void setMimeType(String strMimeType) {
		mimetype = strMimeType;
	}
	
	public void setObjToModifyAndSave()  throws Exception{
		DocumentImpl doc = getObject();
		// A document that is already a reservation is left as it is. Otherwise its reservation is
		// handed to setObj.
		if(!doc.isReservation()){
			DocumentImpl reservObj = (DocumentImpl) doc.get_Reservation();
			setReservationAsObject(reservObj);
		}		
	}
	
	public void setReservationAsObject(IndependentlyPersistableObject obj) throws Exception{
	    setObj(obj);
	}
	
	@Override
	public void unlink(String path) throws Exception {
		ObjectStore objectStore = getObject().getObjectStore();
		// fetchInstance runs before the try block, so a failure to find the folder is not logged
		// here.
		Folder fol = Factory.Folder.fetchInstance(objectStore, path, null);
		
		String folId = fol.get_Id().toString();
		try {
			// Every dynamic containment relationship between this folder and this document is
			// deleted. Each deletion is saved immediately, outside any session-manager batch.
			String query = "SELECT ID FROM DynamicReferentialContainmentRelationship "
					+ "WHERE Tail=object("+folId+") and " +"Head=object("+getObjectId()+")";
			List<IQueryResult> relList = BeanFactory.getRunQueryService().runSelect(query);	
			Iterator<IQueryResult> iterator = relList.iterator();
			while(iterator.hasNext()) {					
				IQueryResult iQueryResult = iterator.next();
					DynamicReferentialContainmentRelationship relazione = 
						Factory.DynamicReferentialContainmentRelationship.fetchInstance(objectStore, new Id(iQueryResult.getString("ID")), null);
					relazione.delete();
					relazione.save(RefreshMode.NO_REFRESH);
			}
		} catch (Exception e){
			BeanFactory.getLogger().error(this, " UNLINK DOCUMENTO NON RIUSCITO: PATH DEL FOLDER: " + path + 
					" nome del documento: " +  this.getObjectId(),e);
			// The error is logged with the folder path and the document id, then rethrown
			// unchanged.
			throw e;
		}				
	}
}
