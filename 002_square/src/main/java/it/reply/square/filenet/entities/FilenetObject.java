/*
 * Wraps a FileNet persistable engine object behind the IObject contract, so callers read and write
 * properties by name, save or delete the object, and manage links between objects without calling
 * the FileNet API themselves. Most accessors first check the detached flag: after detach() the
 * values live in a MemoryObject copy and the engine object reference is dropped, while attach()
 * pushes a MemoryObject's values back onto a live engine object. Property writes change only the
 * in-memory engine object, and reach the repository through save() or delete(). Those two either
 * add the object to the session manager's batch when a transaction is active, or save it at once.
 * Relationship lookups build FileNet SQL strings from this object's id and a link Title, and run
 * them through the shared query service.
 */
package it.reply.square.filenet.entities;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.Link;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.CustomObjectImpl;
import com.filenet.apiimpl.core.DocumentImpl;
import com.filenet.apiimpl.core.LinkImpl;
import com.filenet.apiimpl.property.PropertyBooleanImpl;
import com.filenet.apiimpl.property.PropertyDateTimeImpl;
import com.filenet.apiimpl.property.PropertyEngineObjectImpl;
import com.filenet.apiimpl.property.PropertyFloat64Impl;
import com.filenet.apiimpl.property.PropertyIdImpl;
import com.filenet.apiimpl.property.PropertyInteger32Impl;
import com.filenet.apiimpl.property.PropertyStringImpl;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.lang.QueryMethod;
import it.reply.square.entities.IAttributeType;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IObjectAttribute;
import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;
import it.reply.square.entities.RepeatingAttrBooleanVal;
import it.reply.square.entities.RepeatingAttrDoubleVal;
import it.reply.square.entities.RepeatingAttrIntegerVal;
import it.reply.square.entities.RepeatingAttrTimeVal;
import it.reply.square.entities.RepeatingAttrVal;
import it.reply.square.entities.StdAttributeDefinition;
import it.reply.square.exception.MessageException;
import it.reply.square.filenet.services.RunQueryService;
import it.reply.square.filenet.services.SessionMgrService;
import it.reply.square.filenet.services.objects.CustomObjectObjectService;
import it.reply.square.filenet.services.objects.DocumentObjectService;
import it.reply.square.filenet.services.objects.RelatedItemsObjectService;
import it.reply.square.filenet.utils.WebAppUtils;
import it.reply.square.services.ISessionMgrService;
import it.reply.square.services.objects.IObjectService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class FilenetObject implements IObject {

    /**
     * Link class used for every relationship this class creates, queries or removes; a relation's
     * name is stored in the link's Title property, with Head as the parent and Tail as the child.
     */
    public static final String ClassNames_RelationClass = "RelatedItems";

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -946125518031926902L;

    /**
     * String.. da cable - dovrebbe essere localizzata
     */
    protected static final String NO_SESSION = "No active session for the object";

    /**
     * Replacement set for setContainmentName: an empty string padded with '_' to the length of the
     * forbidden-character set, so each forbidden character maps to one underscore at the same
     * position.
     */
    private static final String ContainmentName_REPLACING_CHARACTERS = StringUtils.leftPad(
            new StringBuilder(
                    "\\/:*?\"<>|".length()).toString(),
            "\\/:*?\"<>|".length(),
            '_');

    /**
     * flag di oggetto detached
     */
    private boolean detached = false;

    /**
     * oggetto persistente.
     */
    protected MemoryObject detachedObj;

    /**
     * independentPersObj oggetto persistente.
     */
    private IndependentlyPersistableObject obj;

    /**
     * il nome del file per la relazione containement.
     */
    private String containmentName;

    /**
     * l'object store.
     */
    private ObjectStore objectStore;

    /**
     * Starts true; while true, getSessionMgrService never falls back to the thread-bound session
     * manager, even when the standard one is missing.
     */
    private boolean httpSessionActive = true;

    /**
     *
     * ctor.
     *
     */
    public FilenetObject() {
    }

    /**
     *
     * ctor.
     *
     * @param obj
     *            l'oggetto
     * @param objectStore
     *            l'object store
     */
    public FilenetObject(final IndependentlyPersistableObject obj, final ObjectStore objectStore) {
        this.obj = obj;
        this.objectStore = objectStore;
    }

    @Override
    public IPersObject addChildRelationship(final IPersObject childObj, final String relationName)
            throws Exception {
        // Creates a link with this object as Head and the child as Tail, so getChildRelatedObjects
        // (which joins on rel.Tail and filters rel.Head) later finds the child.
        final Link link =
                Factory.Link.createInstance(getObjectStore(), FilenetObject.ClassNames_RelationClass);
        link.set_Head(obj);
        // The child must be a FilenetObject, because its wrapped engine object is read directly;
        // any other IPersObject fails with a ClassCastException.
        link.set_Tail(((FilenetObject) childObj).obj);
        // A null relation name becomes "child", so queries for that relation must then pass
        // "child" as the name to find this link.
        link.getProperties().putValue("Title", (relationName != null) ? relationName : "child");
        // Saved at once with no refresh, outside any batch that save() or delete() may be using.
        link.save(RefreshMode.NO_REFRESH);
        return new FilenetLink(link, objectStore);
    }

    @Override
    public IPersObject addChildRelationshipVersionAware(
            final IPersObject childObj,
            final String relationName) throws Exception {
        throw new MessageException("TBI");
    }

    @Override
    public IPersObject addParentRelationship(final IPersObject parentObj, final String relationName)
            throws Exception {
        // Mirror of addChildRelationship: the given parent becomes Head and this object becomes
        // Tail, which is what getParentRelatedObjects joins on.
        final Link link =
                Factory.Link.createInstance(getObjectStore(), FilenetObject.ClassNames_RelationClass);
        link.set_Head(((FilenetObject) parentObj).obj);
        link.set_Tail(obj);
        // A null relation name defaults to "parent" here, not "child", so the two add methods
        // write different Titles for a missing name.
        link.getProperties().putValue("Title", (relationName != null) ? relationName : "parent");
        link.save(RefreshMode.NO_REFRESH);
        return new FilenetLink(link, objectStore);
    }

    @Override
    public IPersObject addParentRelationshipVersionAware(
            final IPersObject parentObj,
            final String relationName) throws Exception {
        throw new MessageException("TBI");
    }

    @Override
    public void appendString(final String attrName, final String value) throws Exception {
        // When detached, the value goes to the memory copy; otherwise it is added to the
        // StringList held by the engine object's properties, and stays in memory until save().
        if (detached) {
            detachedObj.appendString(attrName, value);
        } else {
            final StringList list = obj.getProperties().getStringListValue(attrName);
            list.add(value);
        }
    }

    @Override
    public void appendUniqueString(final String attrName, final String value) throws Exception {
        if (detached) {
            detachedObj.appendUniqueString(attrName, value);
        } else {
            final StringList list = obj.getProperties().getStringListValue(attrName);
            // Skips a value already in the list, so appending "a" to ["a","b"] leaves ["a","b"];
            // values that differ only in case still count as different.
            if (!list.contains(value)) {
                list.add(value);
            }
        }
    }

    @Override
    public void appendValue(final String attrName, final Object value, final int type)
            throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void attach(final MemoryObject memoryObject) throws Exception {
        // An empty or null id means the memory object has not been stored yet, and the else branch
        // creates the engine object before applying any values.
        final String id = memoryObject.getObjectId();
        if (StringUtils.isNotEmpty(id)) {
            // Loads the engine object by id only when none is wrapped yet; on a plain
            // FilenetObject that hook throws, so this branch finishes only if obj was already set.
            if (obj == null) {
                retrieveSpecificObject(id);
            }
            // Cleared before the loop so the setters below write into the engine object rather
            // than back into a memory copy.
            detached = false;
            final Map<String, Object> allAttributesValues = memoryObject.getAllAttributesValues();
            for (final Map.Entry<String, Object> entry : allAttributesValues.entrySet()) {
                final String attrName = entry.getKey();
                final Object attrValue = entry.getValue();
                // The id and object-type attributes are never copied, because they name the object
                // rather than being writable values on it.
                if (attrName.equals(BeanFactory.getObjectsAttrsDef().getIdDef())
                        || attrName.equals(BeanFactory.getObjectsAttrsDef().getObjectTypeDef())) {
                    continue;
                }
                // Each value is routed to the setter for its runtime type; a type not listed here,
                // for example Long or a List, stops the whole attach with an exception, after
                // earlier attributes have already been applied.
                if (attrValue == null) {
                    setValue(attrName, null);
                } else if (attrValue instanceof String) {
                    setString(attrName, (String) attrValue);
                } else if (attrValue instanceof Integer) {
                    setInt(attrName, (Integer) attrValue);
                } else if (attrValue instanceof Date) {
                    setDate(attrName, (Date) attrValue);
                } else if (attrValue instanceof Boolean) {
                    setBoolean(attrName, (Boolean) attrValue);
                } else if (attrValue instanceof Double) {
                    setDouble(attrName, (Double) attrValue);
                } else if (attrValue instanceof IPersObject) {
                    setObject(attrName, (IPersObject) attrValue);
                } else {
                    throw new Exception("Type not yet supported");
                }
            }
        } else {
            // New object path: the engine object is created from the type stored in the memory
            // object's object-type attribute, unless one is already wrapped.
            if (obj == null) {
                createSpecificObject(
                        memoryObject.getString(BeanFactory.getObjectsAttrsDef().getObjectTypeDef()));
            }

            final String id_def = BeanFactory.getObjectsAttrsDef().getIdDef();
            // Writes the new object's identity into the memory object, so the recursive call below
            // takes the id branch and copies the values; without this step the call would recurse
            // without end.
            memoryObject.setString(id_def,
                                   obj.getObjectReference().getObjectIdentity());
            attach(memoryObject);
        }
    }

    @Override
    public void bindFile(final String objectId) throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void cancelCheckout() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public String checkin(final boolean keepCheckout, final String versionLabel) throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void checkOut() throws Exception {
        throw new Exception("Non implemented");
    }

    public IObject clone(final String doctype) throws Exception {
        // Shortest overload: clones with OBJECT attributes converted to wrappers (skipObject
        // false) into a new object made by the default object service.
        return clone(doctype, false);
    }

    public IObject clone(final String doctype, final boolean skipObject) throws Exception {

        // Delegates to the IObjectService overload, which creates the target object of the given
        // doctype before copying.
        BeanFactory.getLogger().debug(this, "CloneObject-skip type= OBJECT: " + skipObject);
        return clone(doctype, skipObject, BeanFactory.getObjectService());
    }

    /**
     * Clona un oggetto.
     *
     * @param doctype
     *            il tipo documentale
     * @param skipObject
     *            se devo considerare l'attributo di tipo OBJECT o no
     * @param newObject
     *            il nuovo oggetto
     * @return l'oggetto
     * @throws Exception
     *             se si è verificato un errore
     */
    public IObject clone(final String doctype, final boolean skipObject, final IObject newObject)
            throws Exception {
        // Passes a null skip list, so only the "Id" attribute is excluded from the copy.
        return clone(doctype,
                     skipObject,
                     newObject,
                     null);
    }

    public IObject clone(final String doctype, final boolean skipObject,
            final IObject newObject, final List<String> attrsToSkip) throws Exception {
        // Reads from whichever source is current, live properties or the detached copy; if this
        // object is empty and not detached the map is null and the loop throws.
        final Map<String, Object> allAttributesValues = getAllAttributesValues();
        for (final Map.Entry<String, Object> attr : allAttributesValues.entrySet()) {
            final String attrName = attr.getKey();

            // Id is never inserted in the insertion list
            if (("Id").equals(attrName) || ((attrsToSkip != null) && attrsToSkip.contains(attrName))) {
                continue;
            }

            // Only attributes that the data dictionary defines for the target doctype are copied;
            // any other attribute of the source is silently dropped.
            StdAttributeDefinition attrDef =
                    BeanFactory.getDataDictionaryService().getAttribute(doctype, attrName);
            if (attrDef == null) {
                continue;
            }
            final PropertyDescription propertyDescription =
                    (PropertyDescription) attrDef.getSpecificDefinitionObject();

            // Read-only, system-generated and system-owned properties are skipped, because FileNet
            // assigns them itself and would reject values set by the caller.
            if (!propertyDescription.get_IsReadOnly()
                    && !propertyDescription.get_IsSystemGenerated()
                    && !propertyDescription.get_IsSystemOwned()) {

                try {
                    // With skipObject the raw value is copied as is, whatever its type, so
                    // OBJECT-typed values are passed to setValue without conversion.
                    if (skipObject) {
                        newObject.setValue(attrName, attr.getValue());
                    } else {
                        // From Attribute Definition
                        if (TypeID.OBJECT.equals(propertyDescription.get_DataType())) {
                            // OBJECT-typed properties are rewrapped through createObjectInstance,
                            // which picks the document, custom object or link service by the
                            // value's implementation class.
                            newObject.setObject(attrName, createObjectInstance(attr.getValue()));
                        } else {
                            // From Instance
                            if (propertyDescription.get_Cardinality().equals(Cardinality.LIST)) {
                                final List<Object> val = (List<Object>) attr.getValue();
                                newObject.setValue(attrName, val);
                            } else {
                                newObject.setValue(attrName, attr.getValue());
                            }
                        }
                    }
                } catch (final Exception e) {
                    BeanFactory.getLogger().debug(this,
                                                  "Clone FILENETOBJECT-skipped attribute for exception in setValue: "
                                                          + attrName);
                }
            }
        }

        return newObject;
    }

    public IObject clone(final String doctype, final boolean skipObject,
            final IObjectService objectService)
            throws Exception {
        // The target is created empty by the given service and then filled by the copy overloads,
        // which return this same instance.
        final IObject newObject = objectService.createObject(doctype);

        return clone(doctype, skipObject, newObject);

    }

    /**
     * Wraps a FileNet engine object (custom object, document or link) in the matching square object.
     *
     * @param object
     *            the FileNet object
     * @return the wrapper, or null for unsupported types
     * @throws Exception
     *             on error
     */
    public IObject createObjectInstance(final Object object) throws Exception {
        IObject istanceObj = null;

        // Matches on FileNet implementation classes, not on the API interfaces, so the order of
        // the checks does not matter; a value that is none of the three, including null, yields
        // null.
        if (object instanceof CustomObjectImpl) {
            final CustomObjectObjectService objectService =
                    (CustomObjectObjectService) BeanFactory.getCustomObjectObjectService();
            istanceObj = objectService.createFileNetCustomObject(object);

            BeanFactory.getLogger().debug(this, "FILENETOBJECT - CreateObjectInstance FOR CUSTOMOBJECT");
        } else if (object instanceof DocumentImpl) {
            final DocumentObjectService documentService =
                    (DocumentObjectService) BeanFactory.getDocumentObjectService();
            istanceObj = documentService.createFileNetDocument(object);

            BeanFactory.getLogger().debug(this, "FILENETOBJECT - CreateObjectInstance FOR DOCUMENT");
        } else if (object instanceof LinkImpl) {
            final RelatedItemsObjectService relItemsObjectService =
                    (RelatedItemsObjectService) BeanFactory.getRelatedItemsObjectService();
            istanceObj = relItemsObjectService.createNewFilenetLinkObject(object);

            BeanFactory.getLogger().debug(this, "FILENETOBJECT - CreateObjectInstance FOR LINK");
        } else {
            BeanFactory.getLogger().debug(this, "FILENETOBJECT - CreateObjectInstance NOT IMPLEMENTED");
        }

        return istanceObj;
    }

    @Override
    public void delete() throws Exception {

        // A detached object has no engine object to delete, so the call fails with NO_SESSION.
        if (isDetached()) {
            throw new Exception(NO_SESSION);
        }

        final ISessionMgrService sessionMgrService = getSessionMgrService();
        // Marks the engine object for deletion; the removal only takes effect when the object is
        // saved, either now or when the batch runs.
        obj.delete();
        // Inside an active transaction the pending delete joins the session manager's batch
        // instead of being saved at once, so it is committed or dropped together with the other
        // batched objects.
        if (sessionMgrService.isTransactionActive()) {
            ((SessionMgrService) sessionMgrService).addObjectToBatch(obj);
        } else {
            obj.save(RefreshMode.NO_REFRESH);
        }

    }

    @Override
    public void detach() throws Exception {
        // Calling detach twice, or on an empty wrapper, does nothing; in particular an empty
        // wrapper stays attached and detachedObj stays unset.
        if (detached) {
            return;
        }
        if (obj == null) {
            return;
        }

        detachedObj = new MemoryObject();
        // Copies a snapshot of every current property value, including system properties, into a
        // new memory object.
        detachedObj.getAllAttributesValues().putAll(getAllAttributesValues());

        detached = true;
        // Drops the engine object reference, so a later attach() with an id must reload it through
        // retrieveSpecificObject.
        obj = null;

    }

    @Override
    public void fetch() throws Exception {
    }

    @Override
    public Map<String, Object> getAllAttributesValues() throws Exception {

        if (detached) {
            // Detached reads return the memory object's own map rather than a fresh one.
            return detachedObj.getAllAttributesValues();
        }
        if (this.obj == null) {
            return null;
        }
        final Properties properties = this.obj.getProperties();
        final Property[] propertyArray = properties.toArray();

        // Builds a new map on each call from the properties currently held in memory, keyed by
        // property name; values are FileNet types such as Id, StringList or engine objects.
        final Map<String, Object> allAttrs = new HashMap<String, Object>();
        for (final Property prop : propertyArray) {
            final String name = prop.getPropertyName();
            final Object value = prop.getObjectValue();
            allAttrs.put(name, value);
        }
        return allAttrs;
    }

    @Override
    public Map<String, Object> getAllNonNullAttributesValues() throws Exception {
        throw new Exception("Not Yet implemented");
    }

    @Override
    public String getAllRepeatingStrings(final IObjectAttribute attrDef) throws Exception {
        // Id-list properties get their own branch because they are read with getIdListValue; every
        // other attribute is treated as a string list.
        if (IAttributeType.TYPE_ID == attrDef.getType()) {
            if (detached) {
                throw new Exception("Not Yet implemented");
            } else {
                final IdList value = obj.getProperties().getIdListValue(attrDef.getAttributeName());
                final StringBuffer retVal = new StringBuffer();
                // Joins the ids with '#' between them and none at the ends; ids a and b give
                // "a#b", and an empty list gives "".
                for (int i = 0; i < value.size(); i++) {
                    if (i > 0) {
                        retVal.append("#");
                    }
                    retVal.append(value.get(i));
                }
                return retVal.toString();
            }
        }
        return getAllRepeatingStrings(attrDef.getAttributeName());
    }

    @Override
    public String getAllRepeatingStrings(final String attrName) throws Exception {
        if (detached) {
            throw new Exception("Not Yet implemented");
        }
        // Same '#'-joined form for string lists: ["x","y","z"] gives "x#y#z"; a single value gives
        // it unchanged.
        final StringList value = obj.getProperties().getStringListValue(attrName);
        final StringBuffer retVal = new StringBuffer();
        for (int i = 0; i < value.size(); i++) {
            if (i > 0) {
                retVal.append("#");
            }
            retVal.append(value.get(i));
        }
        return retVal.toString();
    }

    @Override
    public String getAllRepeatingStrings(final String attrName, final String repeatingSeparator)
            throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public boolean getBoolean(final String colName) throws Exception {
        if (detached) {
            return detachedObj.getBoolean(colName);
        }
        if (obj == null) {
            return false;
        }
        final Boolean value = obj.getProperties().getBooleanValue(colName);
        // A property with no value reads as false; the same pattern turns a missing double into
        // 0.0 and a missing integer into 0.
        return value == null ? false : value;
    }

    @QueryMethod
    @Override
    public List<IQueryResult> getChildRelatedObjects(
            final String objType,
            final String relationName,
            final List<String> attrsList,
            final Object... session) throws Exception {

        // The select list always includes obj.Id, so every result row can identify its object.
        final String selectClause = buildSelectClause(attrsList);
        final String query = getChildRelatedObjectsQuery(objType,
                                                         selectClause,
                                                         relationName);

        // With no session argument the default query service store is used; otherwise the first
        // vararg must be an ObjectStore and the query runs there.
        if ((session == null) || (session.length == 0)) {
            return BeanFactory.getRunQueryService().runSelect(query);
        }
        return BeanFactory.getRunQueryService().runSelect(query,
                                                          (ObjectStore) session[0]);
    }

    @QueryMethod
    public List<IQueryResult> getChildRelatedObjects(
            final String objType,
            final String relationName,
            final List<String> attrsList,
            final PropertyFilter propertyFilter) throws Exception {

        final String selectClause = buildSelectClause(attrsList);
        final String query = getChildRelatedObjectsQuery(objType,
                                                         selectClause,
                                                         relationName);

        // This overload needs the concrete RunQueryService, because the property-filter form of
        // runSelect is called on it.
        return ((RunQueryService) BeanFactory.getRunQueryService()).runSelect(query, propertyFilter);
    }

    @Override
    public List<IQueryResult> getChildRelatedObjects(final String objType, final String objID,
            final String relationName, final List<String> attrsList) throws Exception {
        final String selectClause = buildSelectClause(attrsList);
        final String query = getChildRelatedObjectsQuery(objType,
                                                         selectClause,
                                                         relationName);

        // Narrows the child query to one Tail object; the id is reformatted through Id so the
        // literal matches FileNet's id string form.
        final String objectQuery = query + " AND rel.Tail=Object(" + toIdLiteral(objID) + ")";

        return BeanFactory.getRunQueryService().runSelect(objectQuery);
    }

    public String getChildRelatedObjectsQuery(final String objType,
            final String selectClause,
            final String relationName)
            throws Exception {
        // Passes an empty extra condition, which leaves the query template without a trailing
        // placeholder.
        return getChildRelatedObjectsQuery(objType,
                                           selectClause,
                                           relationName,
                                           "");
    }

    public String getChildRelatedObjectsQuery(final String objType,
            final String selectClause,
            final String relationName, final String additionalCondition)
            throws Exception {
        String query =
                "SELECT %s FROM %s obj INNER JOIN %s rel ON obj.This=rel.Tail WHERE rel.Head=Object(%s) AND rel.Title='%s'";

        // The extra condition gets its own placeholder only when it is not blank; when it is blank
        // the argument is still passed, and String.format ignores the surplus argument.
        if (StringUtils.isNotBlank(additionalCondition)) {
            query += " %s";
        }
        // Worked example: select "obj.Id", type "Doc" and relation "o'k" give SELECT obj.Id FROM
        // Doc obj INNER JOIN RelatedItems rel ON obj.This=rel.Tail WHERE rel.Head=Object(<this
        // id>) AND rel.Title='o''k'.
        query = String.format(query,
                              selectClause,
                              objType,
                              ClassNames_RelationClass,
                              getObjectId(),
                              escapeLiteral(relationName),
                              additionalCondition);
        return query;
    }

    @Override
    public String getChronicleId() throws Exception {
        // TODO Corrispondente dell'idVersion?
        throw new MessageException("TBI");
    }

    public String getContainmentName() {
        return containmentName;
    }

    @Override
    public ByteArrayInputStream getContent() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public ByteArrayInputStream getContentEx(final String renditionType, final int i)
            throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public Date getDate(final String colName) throws Exception {
        // While detached, the date comes from the memory copy; on a live object it is the DateTime
        // property, and a missing value reads as null.
        if (detached) {
            return detachedObj.getDate(colName);
        }
        if (obj == null) {
            return null;
        }
        return obj.getProperties().getDateTimeValue(colName);
    }

    public MemoryObject getDetachedObj() {
        return detachedObj;
    }

    @Override
    public double getDouble(final String colName) throws Exception {
        if (detached) {
            return detachedObj.getDouble(colName);
        }
        if (obj == null) {
            return 0.0;
        }
        final Double value = obj.getProperties().getFloat64Value(colName);
        return value == null ? 0.0 : value;
    }

    /**
     * Restituisce la classe di base dell'oggetto filenet.
     * 
     * @return la classe di base
     * @throws Exception all'occorrenza
     */
    public String getFilenetBaseClass() throws Exception {
        throw new Exception("TBI");
    }

    @Override
    public String getFolderPath() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public int getInt(final String colName) throws Exception {
        if (detached) {
            return detachedObj.getInt(colName);
        }
        if (obj == null) {
            return 0;
        }
        final Integer value = obj.getProperties().getInteger32Value(colName);
        return value == null ? 0 : value;
    }

    public String getLinkTestoPrincipaleFromNorma(final String idNorma) throws Exception {

        // Stays null when no matching link is found.
        String id = null;

        // Looks for links whose Head is the given object and whose Tail is a BperNormText whose
        // DocumentTitle is 'testoPrincipale'.
        final String query = "SELECT Id FROM P8AELink WHERE Head = object(" + toIdLiteral(idNorma)
                + ") and Tail IN "
                + "(SELECT this FROM BperNormText WHERE DocumentTitle = 'testoPrincipale')";

        final List<IQueryResult> res =
                BeanFactory.getRunQueryService().runSelect(query);
        // Only the first row is used, so if several links match, whichever the query returns first
        // wins.
        if ((res != null) && !res.isEmpty()) {
            final IQueryResult object = res.get(0);
            id = object.getString("Id");
        }

        return id;
    }

    @Override
    public String getLockOwner() throws Exception {
        throw new Exception("Implemented in subclasses");
    }

    /** {@inheritDoc} */
    @Override
    public String getMimeType() throws Exception {
        throw new Exception("Non implemented");
    }

    /**
     *
     * @return the obj
     */
    public IndependentlyPersistableObject getObj() {
        // Same reference as getObject(); null while detached or before an object is supplied.
        return obj;
    }

    /**
     * Accede all'oggetto persistente.
     *
     * @return l'oggetto persistente
     */
    public IndependentlyPersistableObject getObject() {
        return obj;
    }

    @Override
    public IPersObject getObject(final String key) throws Exception {

        // Detached reads are answered by the memory copy, which never calls the ping service.
        if (isDetached()) {
            return detachedObj.getObject(key);
        }
        if (obj == null) {
            return null;
        }

        // Calls the ping service before reading the referenced object from the live properties.
        BeanFactory.getPingService().ping();

        final EngineObject engineObject = obj.getProperties().getEngineObjectValue(key);
        if (engineObject == null) {
            return null;
        }
        // Referenced objects are wrapped in the most specific wrapper: Document, then Folder, then
        // CustomObject, otherwise a plain FilenetObject; every wrapper shares this object's store.
        if (engineObject instanceof Document) {
            return new FilenetDocument((Document) engineObject, objectStore);
        } else if (engineObject instanceof Folder) {
            return new FilenetFolder((Folder) engineObject, objectStore);
        } else if (engineObject instanceof CustomObject) {
            return new FilenetCustomObject((CustomObject) engineObject, objectStore);
        }
        return new FilenetObject((IndependentlyPersistableObject) engineObject, objectStore);

    }

    @Override
    public String getObjectId() throws Exception {

        if (detached) {
            return detachedObj.getObjectId();
        }
        if (obj == null) {
            return null;
        }
        // The identity comes from the engine object's reference, so it is available without
        // reading the Id property.
        return obj.getObjectReference().getObjectIdentity();
    }

    /**
     * Restituisce il riferimento.
     */
    @Override
    public String getObjectReference(final String key) throws Exception {
        if (detached) {
            return detachedObj.getObjectId();
        }
        if (obj == null) {
            return null;
        }
        // Reads an Id-typed property and returns its string form.
        return obj.getProperties().getIdValue(key).toString();
    }

    /**
     * Accede all'object store dell'oggetto.
     *
     * @return l'object store
     */
    public ObjectStore getObjectStore() {
        return objectStore;
    }

    @Override
    public String getObjectType() throws Exception {
        if (detached) {
            return detachedObj.getObjectType();
        }
        if (obj == null) {
            return null;
        }
        // The FileNet class name of the live object, for example the symbolic name of its document
        // class.
        return obj.getClassName();
    }

    @QueryMethod
    @Override
    public List<IQueryResult> getParentRelatedObjects(
            final String objType,
            final String relationName,
            final List<String> attrsList) throws Exception {
        // Same select-list rules as the child queries; only the join direction differs.
        final String selectClause = buildSelectClause(attrsList);
        final String query = getParentRelatedObjectsQuery(objType,
                                                          selectClause,
                                                          relationName);
        return BeanFactory.getRunQueryService().runSelect(query);
    }

    /**
     * costruisce la stringa di query per i parent related objects.
     *
     * @param objType
     *            il tipo oggetto
     * @param selectClause
     *            la select clause
     * @param relationName
     *            il nome della relazione
     * @return la stringa di query
     * @throws Exception
     *             se si è verificato un errore
     */
    public String getParentRelatedObjectsQuery(final String objType,
            final String selectClause,
            final String relationName) throws Exception {
        // Parent lookup: joins objects on rel.Head and filters links whose Tail is this object,
        // the mirror of the child query.
        final String query =
                String.format(
                        "SELECT %s FROM %s obj INNER JOIN %s rel ON obj.This=rel.Head WHERE rel.Tail=Object(%s) AND rel.Title='%s'",
                        selectClause,
                        objType,
                        ClassNames_RelationClass,
                        getObjectId(),
                        escapeLiteral(relationName));
        return query;
    }

    @QueryMethod
    @Override
    public List<IQueryResult> getParentRelationId(final String objType,
            final String relationName) throws Exception {
        // Returns the link ids themselves, not the parent objects, with one row per matching link.
        final String query =
                String.format(
                        "SELECT rel.id FROM %s obj INNER JOIN %s rel ON obj.This=rel.Head WHERE rel.Tail=Object(%s) AND rel.Title='%s'",
                        objType,
                        ClassNames_RelationClass,
                        getObjectId(),
                        escapeLiteral(relationName));
        return BeanFactory.getRunQueryService().runSelect(query);
    }

    @Override
    public List<IQueryResult> getRenditions() throws Exception {
        // TODO renditions
        throw new MessageException("TBI");
    }

    public List<RepeatingAttrVal> getRepeatingAttr(
            final String relType,
            final String childType,
            final String attrs) throws Exception {

        final List<String> attrList = new ArrayList<String>();
        // Attribute names are split on commas without trimming, so "Name, Code" asks for an
        // attribute named " Code".
        final String[] attrArr = attrs.split(",");
        if (attrArr.length > 0) {
            for (int i = 0; i < attrArr.length; i++) {
                attrList.add(attrArr[i]);
            }
        }
        // Uses the child query with the default store; each row must also contain an "ID" column,
        // which becomes the entry's id.
        final List<IQueryResult> result = getChildRelatedObjects(childType, relType, attrList);
        final ArrayList<RepeatingAttrVal> repAttrs = new ArrayList<RepeatingAttrVal>();
        for (final IQueryResult res : result) {
            String objectName = "";
            final String chronicleId = res.getString("ID");
            // Each value is appended after a space, so attributes Name and Code with values A and
            // 1 give the label " A 1", with a leading space.
            for (final String attr : attrList) {
                objectName += " " + res.getString(attr);
            }
            repAttrs.add(new RepeatingAttrVal(chronicleId, objectName));
        }

        return repAttrs;
    }

    @Override
    public List<RepeatingAttrVal> getRepeatingAttributeValues(final String attrName) throws Exception {
        // Reads the live property directly with no detached check, so it needs a wrapped engine
        // object.
        final Property prop = obj.getProperties().get(attrName);
        final List list = (List) prop.getObjectValue();
        final List<RepeatingAttrVal> repList = new ArrayList<RepeatingAttrVal>();
        if (list != null) {
            // The list position becomes the entry id: ["x","y"] gives (0,"x") and (1,"y"); a null
            // property value gives an empty list.
            for (int i = 0; i < list.size(); i++) {
                final Object item = list.get(i);
                repList.add(new RepeatingAttrVal(String.valueOf(i), item.toString()));
            }
        }
        return repList;
    }

    @Override
    public List<IPersObject> getRepeatingObjects(final String attrName) throws Exception {
        throw new Exception("Non implemented");
    }

    /**
     * Restituisce il session manager.
     *
     * @return il session manager
     */

    public ISessionMgrService getSessionMgrService() {

        // The standard manager is tried first; only when it is null and the HTTP session has been
        // marked inactive does the thread-bound manager replace it.
        ISessionMgrService sessionMgrService = BeanFactory.getSessionMgrService();
        if ((sessionMgrService == null) && (!isHttpSessionActive())) {
            BeanFactory.getLogger().debug(
                                          this,
                                          "SESSIONMGRSERVICE STD nullo -- NON SONO IN UN CONTESTO VALIDO -- RECUPERO IL THREADSESSIONMGRSERVICE");
            sessionMgrService = BeanFactory.getThreadSessionMgrService();
        }

        return sessionMgrService;
    }

    @Override
    public String getString(final String colName) throws Exception {
        if (detached) {
            return detachedObj.getString(colName);
        }
        if (obj == null) {
            return null;
        }

        String stringValue = null;

        final Properties properties = obj.getProperties();
        // The property must be present among the loaded properties, since its class picks the
        // typed getter below.
        final Property property = properties.get(colName);
        final Class<? extends Property> propertyClass = property.getClass();
        // Each test holds when the property's runtime class is that implementation class or one of
        // its supertypes, and the first match picks the typed getter; a null typed value leaves
        // the result null.
        if (propertyClass.isAssignableFrom(PropertyStringImpl.class)) {
            stringValue = properties.getStringValue(colName);
        } else if (propertyClass.isAssignableFrom(PropertyIdImpl.class)) {
            final Object value = properties.getIdValue(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        } else if (propertyClass.isAssignableFrom(PropertyInteger32Impl.class)) {
            final Object value = properties.getInteger32Value(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        } else if (propertyClass.isAssignableFrom(PropertyBooleanImpl.class)) {
            final Object value = properties.getBooleanValue(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        } else if (propertyClass.isAssignableFrom(PropertyDateTimeImpl.class)) {
            final Object value = properties.getDateTimeValue(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        } else if (propertyClass.isAssignableFrom(PropertyFloat64Impl.class)) {
            final Object value = properties.getFloat64Value(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        } else if (propertyClass.isAssignableFrom(PropertyEngineObjectImpl.class)) {
            BeanFactory.getLogger().debug(this,
                                          "Can't get string value for property of class: "
                                                  + propertyClass.getName());
            final Object value = properties.getEngineObjectValue(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        } else {
            BeanFactory.getLogger().warn(this,
                                         "Can't get string value for property of class: "
                                                 + propertyClass.getName(),
                                         null);
            final Object value = properties.getObjectValue(colName);
            if (value != null) {
                stringValue = value.toString();
            }
        }

        return stringValue;
    }

    @Override
    public String getTextContent(final String format) throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public Date getTime(final String key) throws Exception {
        if (detached) {
            return detachedObj.getTime(key);
        }
        if (obj == null) {
            return null;
        }
        return obj.getProperties().getDateTimeValue(key);
    }

    @Override
    public Object getValue(final String colName) throws Exception {
        if (detached) {
            return detachedObj.getValue(colName);
        }
        if (obj == null) {
            return null;
        }

        return obj.getProperties().getObjectValue(colName);
    }

    @Override
    public Class<?> getValueType(final String attributeName) throws Exception {
        // Based on the current value rather than on the property's definition, so an unset
        // attribute yields null even when its type is known.
        final Object value = getValue(attributeName);
        if (value != null) {
            return value.getClass();
        }
        return null;
    }

    @Override
    public boolean hasAttribute(final String attributeName) throws Exception {
        throw new MessageException("TBI");
    }

    @Override
    public boolean hasContent() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public boolean hasPerms(final int permitLevel) throws Exception {
        throw new NotImplementedException("Not yet implemented");
    }

    @Override
    public boolean isCheckedOutByMe() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public boolean isCheckedOutByOther() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public boolean isDetached() {
        return detached;
    }

    @Override
    public boolean isEmpty() {
        // True only when there is neither a live object nor a memory copy holding at least one
        // value.
        return (obj == null) && ((detachedObj == null) || detachedObj.isEmpty());
    }

    /**
     * @return the httpSessionActive
     */
    public boolean isHttpSessionActive() {
        return httpSessionActive;
    }

    @Override
    public boolean isNew() throws Exception {
        throw new Exception("Implemented in subclasses");
    }

    @Override
    public boolean isReadOnly() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public boolean isWritable() throws Exception {
        return true;
    }

    @Override
    public void link(final String path) throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void merge(final IObject obj) throws Exception {
        // Every attribute of the other object, including its id and system values, is copied
        // through setValue; an unsupported value type stops the merge with earlier attributes
        // already set.
        final Map<String, Object> attributesValues = obj.getAllAttributesValues();
        for (final Map.Entry<String, Object> entry : attributesValues.entrySet()) {
            setValue(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void move(final String toPath) throws Exception {
        // TODO spostare il documento in una nuova path
        throw new MessageException("TBI");
    }

    @Override
    public void refresh() {
        // Nothing to reload while detached or empty; otherwise the engine object is refreshed from
        // the repository, which replaces unsaved property changes held in memory.
        if (detached) {
            return;
        }
        if (obj == null) {
            return;
        }
        obj.refresh();
    }

    public boolean removeChildRelationship(final IPersObject childObj, final String relationName)
            throws Exception {

        // Link wrappers are loaded through the related-items service, looked up by bean name.
        final IObjectService linkService =
                (IObjectService) BeanFactory.getBean("RelatedItemsObjectService");

        IObjectService objectService = null;

        final String childType = childObj.getObjectType();

        // The child's type picks the service used below to wrap each link's Tail, so documents and
        // custom objects are compared through matching wrappers.
        if (WebAppUtils.isDocumentObject(childType)) {
            objectService = (IObjectService) BeanFactory.getBean("DocumentObjectService");
        } else {
            objectService = (IObjectService) BeanFactory.getBean("CustomObjectObjectService");
        }

        boolean deleted = false;

        // Recupero tutte le relazioni dell'oggetto con il nome indicato

        final PropertyFilter propertyFilter = new PropertyFilter();
        // Asks the query to fetch one level of referenced objects, of any property type, along
        // with the rows, so the Head and Tail values can be read as objects.
        propertyFilter.setMaxRecursion(1);
        propertyFilter.addIncludeType(1, null, null, FilteredPropertyType.ANY, null);
        final String query = "SELECT ID, Head, Tail FROM " + ClassNames_RelationClass + " rel WHERE rel.Head=Object("
                + this.getObjectId() + ") AND rel.Title='" + escapeLiteral(relationName) + "'";
        final List<IQueryResult> relationList =
                ((RunQueryService) BeanFactory.getRunQueryService()).runSelect(query, propertyFilter);

        // Cerco l'oggetto figlio con il quale cancellare la relazione

        for (int i = 0; i < relationList.size(); i++) {

            // Each row's link is loaded by its "ID" before the Tail is compared, so every
            // candidate costs one fetch.
            final FilenetLink link = (FilenetLink) linkService
                    .getObjectById(relationList.get(i).getString("ID"));

            FilenetObject fObj = null;
            if (WebAppUtils.isDocumentObject(childType)) {
                fObj = ((DocumentObjectService) objectService)
                        .createFileNetDocument(relationList.get(i).getValue("Tail"));
            } else {
                fObj = ((CustomObjectObjectService) objectService)
                        .createFileNetCustomObject(relationList.get(i).getValue("Tail"));
            }

            // Children are matched by their "ID" strings; the first matching link is deleted and
            // the loop stops, so duplicate links to the same child leave the others in place.
            if (fObj.getString("ID").equals(childObj.getString("ID"))) {
                link.delete();
                deleted = true;
                break;
            }

        }

        // False when no link with this relation name points to the given child.
        return deleted;
    }

    @Override
    public void removeChildRelationship(final String childId, final String relationName)
            throws Exception {
        // Matches on Head, Tail and Title together, so only links from this object to that child
        // under that name are found.
        final String query =
                "SELECT Id FROM " + ClassNames_RelationClass + " WHERE Head=Object(" + this.getObjectId()
                        + ") AND Tail=Object(" + toIdLiteral(childId) + ") AND Title='"
                        + escapeLiteral(relationName) + "'";
        final List<IQueryResult> iqrs = BeanFactory.getRunQueryService().runSelect(query);
        // Every matching link is deleted, so duplicates are all removed; each delete runs through
        // the link wrapper's own delete().
        for (final IQueryResult iQueryResult : iqrs) {
            final FilenetLink flink =
                    (FilenetLink) BeanFactory.getRelatedItemsObjectService()
                                    .getObjectById(
                                                   iQueryResult.getString("ID"));
            flink.delete();
        }
    }

    @Override
    public void removeParentRelationship(final String parentId, final String relationName)
            throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public String save() throws Exception {
        // A detached wrapper has no engine object to save, so saving fails with NO_SESSION until
        // attach() is called.
        if (isDetached()) {
            throw new Exception(NO_SESSION);
        }
        final ISessionMgrService sessionMgrService = getSessionMgrService();
        // In an active transaction the object only joins the session manager's batch, so its
        // pending changes reach the repository when that batch is committed.
        if (sessionMgrService.isTransactionActive()) {
            ((SessionMgrService) sessionMgrService).addObjectToBatch(obj);
        } else {
            obj.save(RefreshMode.NO_REFRESH);
        }
        // Returns the identity from the object reference whether the object was saved now or only
        // batched.
        return obj.getObjectReference().getObjectIdentity();
    }

    @Override
    public String saveLocked() throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void setBoolean(final String attributeName, final boolean value) throws Exception {
        if (detached) {
            detachedObj.setBoolean(attributeName, value);
        } else {
            obj.getProperties().putValue(attributeName, value);
        }
    }

    /**
     * Assegna al containment il nome del file.
     *
     * @param containmentName
     *            il nome del file
     */
    public void setContainmentName(String containmentName) {
        // Only names that contain a forbidden character are rewritten: "a/b:c" becomes "a_b_c"; a
        // null name passes the test unchanged and is stored as null.
        if (!StringUtils.containsNone(containmentName, "\\/:*?\"<>|")) {
            containmentName =
                    StringUtils.replaceChars(
                                             containmentName,
                                             "\\/:*?\"<>|",
                                             ContainmentName_REPLACING_CHARACTERS);
        }
        this.containmentName = containmentName;
    }

    @Override
    public void setContent(final ByteArrayOutputStream content) throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void setContentType(final String contentType) throws Exception {
        throw new Exception("Non implemented");
    }

    @Override
    public void setDate(final String attributeName, final Date value) throws Exception {
        if (detached) {
            detachedObj.setDate(attributeName, value);
        } else {
            obj.getProperties().putValue(attributeName, value);
        }
    }

    @Override
    public void setDouble(final String attributeName, final double value) throws Exception {
        if (detached) {
            detachedObj.setDouble(attributeName, value);
        } else {
            obj.getProperties().putValue(attributeName, value);
        }
    }

    /**
     * @param httpSessionActive
     *            the httpSessionActive to set
     */
    public void setHttpSessionActive(final boolean httpSessionActive) {
        // Setting this to false lets getSessionMgrService use the thread-bound manager when no
        // standard one is available.
        this.httpSessionActive = httpSessionActive;
    }

    @Override
    public void setInt(final String attributeName, final Integer value) throws Exception {
        if (detached) {
            detachedObj.setInt(attributeName, value);
        } else {
            // Writes the boxed Integer as is, so a null value clears the property.
            obj.getProperties().putValue(attributeName, value);
        }
    }

    @Override
    public void setMimeType(final String strMimeType) {
        // non fa niente
    }

    protected void createSpecificObject(final String objectType) throws Exception {
        throw new Exception("Implemented in subclasses");
    }

    /**
     * @param obj
     *            the obj to set
     */
    public void setObj(final IndependentlyPersistableObject obj) {
        // Replaces the wrapped engine object without touching the detached flag or the memory
        // copy.
        this.obj = obj;
    }

    @Override
    public void setObject(final String key, final IPersObject object) throws Exception {
        // Stores the wrapped engine object as the property value, so the argument must be a
        // FilenetObject with a loaded object.
        final IndependentlyPersistableObject filenetInternalObject =
                ((FilenetObject) object).getObject();
        obj.getProperties().putValue(key, filenetInternalObject);
    }

    public void setObject(final String key, final String objId, final String objType)
            throws Exception {
        // Fetches the referenced object by class and id from this wrapper's store, then stores it
        // through the wrapper-based overload.
        final IndependentObject object = objectStore.getObject(objType, new Id(objId));
        setObject(key,
                  new FilenetObject((IndependentlyPersistableObject) object, objectStore));
    }

    public void setObjectStore(final ObjectStore objectStore) {
        this.objectStore = objectStore;
    }

    @Override
    public void setRepeatingBoolean(
            final String attributeName,
            final ArrayList<RepeatingAttrBooleanVal> currVals) throws Exception {
        // TODO Booleani multivalore
        throw new MessageException("TBI");
    }

    @Override
    public void setRepeatingDouble(
            final String attributeName,
            final ArrayList<RepeatingAttrDoubleVal> currVals) throws Exception {
        throw new MessageException("TBI");
    }

    @Override
    public void setRepeatingId(final String attributeName, final ArrayList<RepeatingAttrVal> currVals)
            throws Exception {
        if (detached) {
            detachedObj.setRepeatingId(attributeName, currVals);
        } else {
            // Builds a new IdList that replaces the whole property value; blank or null ids are
            // skipped, so ids [a, "", b] store [a, b].
            final IdList list = Factory.IdList.createList();
            for (int i = 0; i < currVals.size(); i++) {
                final RepeatingAttrVal singleAttr = currVals.get(i);
                final String val = singleAttr.getId();
                if (!StringUtils.isBlank(val)) {
                    list.add(new Id(val));
                }
            }
            obj.getProperties().putValue(attributeName, list);
        }
    }

    @Override
    public void setRepeatingInteger(
            final String attributeName,
            final ArrayList<RepeatingAttrIntegerVal> currVals) throws Exception {
        throw new MessageException("TBI");
    }

    @Override
    public void setRepeatingObject(final String key, final ArrayList<IPersObject> objs)
            throws Exception {
        DependentObjectList list =
                (DependentObjectList) (Object) new ArrayList<EngineObject>();
        // The list of wrappers itself is cast and stored as the property value; the list built on
        // the previous line is replaced straight away.
        list = (DependentObjectList) (Object) objs;
        obj.getProperties().putValue(key, list);
    }

    @Override
    public void setRepeatingString(final String attributeName,
            final ArrayList<RepeatingAttrVal> vals)
            throws Exception {
        if (detached) {
            detachedObj.setRepeatingString(attributeName, vals);
        } else {
            // A null list leaves the property untouched, whereas an empty list clears it; blank
            // entries are dropped, so ["a"," ","b"] stores ["a","b"].
            if (vals != null) {
                final StringList list = Factory.StringList.createList();
                for (final RepeatingAttrVal val : vals) {
                    if (!StringUtils.isBlank(val.getVal())) {
                        list.add(val.getVal());
                    }
                }
                obj.getProperties().putValue(attributeName, list);
            }
        }
    }

    @Override
    public void setRepeatingTime(
            final String attributeName,
            final ArrayList<RepeatingAttrTimeVal> currVals) throws Exception {
        throw new MessageException("TBI");

    }

    @Override
    public void setRepeatingValue(final String attributeName, final Object value, final int type)
            throws Exception {
        // The value must be an ArrayList of RepeatingAttrVal, whatever the type code.
        final ArrayList<RepeatingAttrVal> currVals = (ArrayList<RepeatingAttrVal>) value;
        // type 3: id values
        if ((type) == IAttributeType.TYPE_ID) {
            setRepeatingId(attributeName, currVals);
        } else {
            // Every type other than id is stored as a string list built from each entry's value,
            // again dropping blank entries.
            final StringList list = Factory.StringList.createList();
            for (int i = 0; i < currVals.size(); i++) {
                final RepeatingAttrVal singleAttr = currVals.get(i);
                final String val = singleAttr.getVal();
                if (!StringUtils.isBlank(val)) {
                    list.add(val);
                }
            }
            obj.getProperties().putValue(attributeName, list);
        }
    }

    @Override
    public void setString(final String attributeName, final String value) throws Exception {
        if (detached) {
            detachedObj.setString(attributeName, value);
        } else {
            obj.getProperties().putValue(attributeName, value);
        }
    }

    @Override
    public void setValue(final String attrName, final Object value) throws Exception {
        if (detached) {
            detachedObj.setValue(attrName, value);
        } else {

            final Properties properties = obj.getProperties();
            // The null is typed as String so the overloaded putValue call resolves to one method;
            // the property is then cleared.
            if (value == null) {
                final String nullValue = null;
                properties.putValue(attrName, nullValue);
            } else if (value instanceof String) {
                properties.putValue(attrName, (String) value);
            } else if (value instanceof Boolean) {
                properties.putValue(attrName, (Boolean) value);
            } else if (value instanceof Integer) {
                properties.putValue(attrName, (Integer) value);
            } else if (value instanceof Double) {
                properties.putValue(attrName, (Double) value);
            } else if (value instanceof Date) {
                properties.putValue(attrName, (Date) value);
            } else if (value instanceof EngineObject) {
                final EngineObject filenetInternalObject = (EngineObject) value;
                properties.putValue(attrName, filenetInternalObject);
            } else if (value instanceof DependentObjectList) {
                final DependentObjectList listObj = (DependentObjectList) value;
                properties.putValue(attrName, listObj);
            } else if (value instanceof StringList) {
                final StringList listObj = (StringList) value;
                properties.putValue(attrName, listObj);
            } else if (value instanceof Id) {
                properties.putValue(attrName, (Id) value);
            } else {
                throw new Exception("Type not yet supported");
            }
        }
    }

    @Override
    public void setValue(final String attributeName, Object value, final int type)
            throws Exception {

        if (detached) {
            detachedObj.setValue(attributeName, value, type);
        } else {

            // type 101: object reference, given either as an id or as a FilenetObject
            if (type == IAttributeType.TYPE_OBJECT) {
                // A string for an object reference is an object id: an empty one clears the
                // property, otherwise it is fetched as a CustomObject and its engine object is
                // stored.
                if (value instanceof String) {

                    if (StringUtils.isEmpty((String) value)) {
                        value = null;
                    } else {
                        final CustomObjectObjectService customObjectObjectService =
                                (CustomObjectObjectService) BeanFactory.getCustomObjectObjectService();
                        value = customObjectObjectService.getObjectById(
                                                                        (String) value,
                                                                        "CustomObject",
                                                                        false);
                        value = ((FilenetObject) value).getObject();
                    }
                } else if (value != null) {
                    value = ((FilenetObject) value).getObject();
                }
            } else if (value instanceof FilenetObject) {
                value = ((FilenetObject) value).getObject();
            }

            // putObjectValue accepts any value type, so unlike the untyped setValue no
            // supported-type check happens here.
            obj.getProperties().putObjectValue(attributeName, value);
        }
    }

    /**
     * Sets the wrapped persistent object.
     *
     * @param obj
     *            the persistent object
     */
    protected void setObject(final IndependentlyPersistableObject obj) {
        // Same effect as setObj, kept for use by subclasses.
        this.obj = obj;
    }

    @Override
    public void unlink(final String path) throws Exception {

        final ObjectStore objectStore = getObjectStore();
        // The folder is fetched by path before the try block, so a failure to find it is not
        // logged by the handler below and reaches the caller directly.
        Folder fol = Factory.Folder.fetchInstance(objectStore, path, null);
        String folId = fol.get_Id().toString();
        try {
            // Finds the containment relationships whose Tail is the folder and whose Head is this
            // object, following the Head and Tail roles this query uses.
            final String query = "SELECT ID FROM DynamicReferentialContainmentRelationship WHERE Tail=object("
                    + folId
                    + ") and Head=object(" + this.getObjectId() + ")";

            final List<IQueryResult> relList = BeanFactory.getRunQueryService().runSelect(query);
            for (final Iterator<IQueryResult> iterator = relList.iterator(); iterator.hasNext();) {
                final IQueryResult iQueryResult = iterator.next();
                final DynamicReferentialContainmentRelationship relazione = Factory.DynamicReferentialContainmentRelationship
                        .fetchInstance(objectStore,
                                       new Id(
                                               iQueryResult.getString("ID")),
                                       null);
                // Each relationship is deleted and saved at once, outside any batch. If one fails,
                // the error is logged and thrown, and relationships already removed stay removed.
                relazione.delete();
                relazione.save(RefreshMode.NO_REFRESH);

            }
        } catch (final Exception e) {
            // Logs the folder path and this object's id, then throws the same exception again so
            // the caller still sees the failure.
            BeanFactory.getLogger().error(this,
                                          " UNLINK DOCUMENTO NON RIUSCITO: PATH DEL FOLDER: " + path + " nome del documento: "
                                                  + getObjectId(),
                                          e);
            throw e;
        }

    }

    private static String escapeLiteral(final String value) {
        // Doubles single quotes for FileNet SQL string literals: "it's" becomes "it''s".
        return StringUtils.replace(value, "'", "''");
    }

    private static String toIdLiteral(final String id) {
        // Parses the string as a FileNet Id and returns Id's own string form for use inside
        // Object(...).
        return new Id(id).toString();
    }

    private String buildSelectClause(final List<String> attrsList) {
        String selectClause;
        if ((attrsList == null) || attrsList.isEmpty()) {
            // With no attributes requested, only the object id is selected.
            selectClause = "obj.Id";
        } else {
            final StringBuilder sb = new StringBuilder();
            // "Id" is added first unless the caller listed it: ["Name","Code"] gives
            // "obj.Id,obj.Name,obj.Code", and ["Id","Name"] gives "obj.Id,obj.Name".
            if (!attrsList.contains("Id")) {
                sb.append("obj.Id,");
            }
            // The first attribute gets the "obj." prefix with no comma, and every later one gets
            // ",obj.", so there is never a trailing comma.
            String sep = "obj.";
            for (final String str : attrsList) {
                sb.append(sep);
                sb.append(str);
                sep = ",obj.";
            }
            selectClause = sb.toString();
        }
        return selectClause;
    }

    /**
     * ricarica l'oggetto puntato dall'oggetto generico.
     *
     * @param id
     *            l'id dell'oggetto
     * @throws Exception
     *             se si è verificato un errore
     */
    protected void retrieveSpecificObject(final String id) throws Exception {
        throw new Exception("Implemented in subclasses");
    }

}
