/*
 * Gives Document objects the generic object-service interface, wrapping each engine Document in a
 * FilenetDocument. Lookups parse the id string into an Id, fetch through Factory.Document, and
 * pass the result to createFileNetDocument. That method picks the store to bind: the service
 * session by default, or a caller-supplied one. Chronicle lookups build a query string and pass it
 * to the inherited qualification lookup.
 */
package it.reply.square.filenet.services.objects;

import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;

import it.reply.square.entities.IObject;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.services.objects.IObjectService;

import java.util.Map;

public class DocumentObjectService extends AbstractObjectService implements IObjectService {

    public String cloneObject(String objId, Map<String, AttributeMapper> attrsToChange,
            String folderPath, boolean shareContent) throws Exception {
        return null;
    }
	
	@Override
	public String cloneObject(String objId, Map<String, Object> attrsToChange, boolean shareContent)
			throws Exception {
		throw new Exception("Not implemented");
	}
	
	/**
	 * With no varargs, or a null array, the wrapper uses getSession(); otherwise only session[0]
	 * is used, cast to ObjectStore, and any further elements are ignored.
	 */
	public FilenetDocument createFileNetDocument(Object obj, Object... session) throws Exception {
		Document document = (Document) obj;
		if (session == null || session.length == 0)
			return new FilenetDocument(document, getSession());
		else
			return new FilenetDocument(document, (ObjectStore) session[0]);
	}
	public IObject createObject(String objType) throws Exception {
		Document obj = Factory.Document.createInstance(getSession(), objType);
		// The new instance is still unsaved; it is wrapped against the service's session.
		return createFileNetDocument(obj);
	}
	public IObject getAllObjectbyId(String objectId, String objectType) throws Exception {
		throw new Exception("TBI");
	}

	public IObject getAllObjectbyId(String objectId, String objectType, int partitionNum)
			throws Exception {
		throw new Exception("TBI");
	}

	public IObject getAllObjectById(String objectId) throws Exception {
		throw new Exception("TBI");
	}

	public IObject getAllObjectById(String objectId, int partitionNum) throws Exception {
		throw new Exception("TBI");
	}

	@Override
	public IObject getObjectByChronicleId(String chronicleId) throws Exception {
		// Parsing first means only a well-formed Id, in its own string form, is spliced into the
		// query text, rather than the raw argument.
		Id chronicle = new Id(chronicleId);
		// The IsCurrentVersion filter narrows the chronicle, which spans all versions of one
		// document, to its current version.
		return getObjectByQualification(" Document where chronicle_id=" + chronicle.toString() + " AND IsCurrentVersion=true ");
	}

	public IObject getObjectById(String objectId, int partitionNum) throws Exception {
		Id id = new Id(objectId);
		Document doc = Factory.Document.fetchInstance(getSession(), id, null);
		return createFileNetDocument(doc);
	}

	public IObject getObjectById(String objectId, int partitionNum, Object session) throws Exception{
		Id id = new Id(objectId);
		// The object is fetched from the given store, but this overload wraps it with the default
		// session.
		Document doc = Factory.Document.fetchInstance((ObjectStore) session, id, null);
		return createFileNetDocument(doc);
	}

	public IObject getObjectById(String objectId, Object session) throws Exception {
		Id id = new Id(objectId);
		Document doc = Factory.Document.fetchInstance((ObjectStore) session, id, null);
		// Here the same session is passed on, so the wrapper is bound to the store the document
		// was read from.
		return createFileNetDocument(doc, session);
	}

	@Override
	public IObject getObjectById(String objectId, String className, boolean fetch) throws Exception {
		return null;
	}

	public IObject getObjectByPath(String path) throws Exception {
		// Path lookup loads the document at that path and binds it to getObjectStore().
		Document doc = Factory.Document.fetchInstance(getSession(), path, null);
		return new FilenetDocument(doc, getObjectStore());
	}

	public String getObjectIdByPath(String path) throws Exception {
		Document obj = Factory.Document.fetchInstance(getSession(), path, null);
		return new FilenetDocument(obj, getObjectStore()).getObjectId();
	}

	@Override
	public FilenetObject getObjectInstance(Id id, String className) {
		// Builds an unfetched reference from the class name and id; no server call happens here.
		Document obj = Factory.Document.getInstance(getSession(), className, id);
		return new FilenetDocument(obj, getObjectStore());
	}

}
