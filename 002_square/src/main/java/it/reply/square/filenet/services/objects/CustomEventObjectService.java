/*
 * Serves FileNet CustomEvent objects and wraps each in a FilenetObject bound to this service's
 * ObjectStore. New events come from Factory.CustomEvent.createInstance, eager lookups from
 * fetchInstance (one server round trip), and lazy references from getInstance (no round trip). The
 * base class sends getObjectById(String), chronicle-id lookups and qualification queries into
 * getObjectById(String, int) here, so they all fetch eagerly. Its lazy path reaches
 * getObjectInstance, which this class also supplies. The partitionNum arguments take no part in
 * any lookup.
 */
package it.reply.square.filenet.services.objects;

import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.util.Id;

import it.reply.square.entities.IObject;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.services.objects.IObjectService;

import java.util.Map;

/**
 * L'object service per i CustomEvent. Gli oggetti restituiti sono istanze di
 * FilenetObject che di fatto è wrapper per IndependentlyPersistableObject.
 */

public class CustomEventObjectService extends AbstractObjectService implements
        IObjectService
{

    /**
     * @see it.reply.square.services.objects.IObjectService#cloneObject(java.lang.String,
     *      java.util.Map, java.lang.String, boolean)
     */
    public String cloneObject(final String objId,
            final Map<String, AttributeMapper> attrsToChange, final String folderPath,
            final boolean shareContent) throws Exception
    {
        return null;
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#cloneObject(java.lang.String,
     *      java.util.Map, boolean)
     */
    @Override
    public String cloneObject(final String objId, final Map<String, Object> attrsToChange,
            final boolean shareContent) throws Exception
    {
        throw new Exception("Not implemented");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#createObject(java.lang.String)
     */
    public IObject createObject(final String objType) throws Exception
    {

        // createInstance builds an event of class objType only in memory, so nothing is stored
        // until the caller saves the returned wrapper.
        final CustomEvent obj = Factory.CustomEvent.createInstance(this.getSession(), objType);

        // The wrapper holds the same store that created the event, so later saves and reads go
        // through this service's session.
        return new FilenetObject(obj, this.getObjectStore());
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getAllObjectbyId(java.lang.String,
     *      java.lang.String)
     */
    public IObject getAllObjectbyId(final String objectId, final String objectType)
            throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getAllObjectbyId(java.lang.String,
     *      java.lang.String, int)
     */
    public IObject getAllObjectbyId(final String objectId, final String objectType,
            final int partitionNum) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getAllObjectById(java.lang.String)
     */
    public IObject getAllObjectById(final String objectId) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getAllObjectById(java.lang.String,
     *      int)
     */
    public IObject getAllObjectById(final String objectId, final int partitionNum)
            throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectById(java.lang.String,
     *      int)
     */
    public IObject getObjectById(final String objectId, final int partitionNum)
            throws Exception
    {
        // The Id constructor parses the string, so a malformed id fails here before any server
        // call.
        final Id id = new Id(objectId);
        // With a null property filter the default properties are fetched. An id with no matching
        // event fails here rather than later.
        final CustomEvent event = Factory.CustomEvent.fetchInstance(this.getSession(), id,
                null);
        return new FilenetObject(event, this.getObjectStore());
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectById(java.lang.String,
     *      java.lang.Object)
     */
    public IObject getObjectById(final String objectId, final Object session)
            throws Exception
    {
        final Id id = new Id(objectId);
        // The caller's session must be an ObjectStore or the cast throws. The event is read from
        // that store, but the wrapper is bound to this service's store.
        final CustomEvent event = Factory.CustomEvent.fetchInstance((ObjectStore) session, id,
                null);
        return new FilenetObject(event, this.getObjectStore());
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectById(java.lang.String,
     *      int, java.lang.Object)
     */
    public IObject getObjectById(final String objectId, final int partitionNum,
            final Object session) throws Exception
    {
        // Behaves the same as the two-argument session overload; the partition number is not read.
        final Id id = new Id(objectId);
        final CustomEvent event = Factory.CustomEvent.fetchInstance((ObjectStore) session, id,
                null);
        return new FilenetObject(event, this.getObjectStore());
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectById(java.lang.String,
     *      java.lang.String, boolean)
     */
    @Override
    public IObject getObjectById(final String objectId, final String className,
            final boolean fetch) throws Exception
    {

        // fetch=true ignores className and goes through the eager fetch overload, passing -1 as
        // the partition.
        if (fetch)
        {
            return getObjectById(objectId, -1);
        }

        // modalità lazy retrieve
        // path = identificatore + nome della classe

        final Id id = new Id(objectId);
        // getInstance makes a local reference without contacting the server, so a wrong className
        // or missing id shows up only on first property access or save.
        final CustomEvent event = Factory.CustomEvent.getInstance(this.getSession(), className, id);

        return new FilenetObject(event, this.getObjectStore());
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByPath(java.lang.String)
     */
    public IObject getObjectByPath(final String path) throws Exception
    {
        throw new Exception("Not implemented");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectIdByPath(java.lang.String)
     */
    public String getObjectIdByPath(final String path) throws Exception
    {
        throw new Exception("Not implemented");
    }

    /**
     * @see it.reply.square.filenet.services.objects.AbstractObjectService#getObjectInstance(com.filenet.api.util.Id, java.lang.String)
     */
    @Override
    public FilenetObject getObjectInstance(final Id id, final String className)
    {
        // Same lazy reference as the fetch=false branch above. The base class's lazy lookup
        // reaches CustomEvent only through this method.
        final CustomEvent obj = Factory.CustomEvent.getInstance(this.getSession(), className, id);
        return new FilenetObject(obj, this.getObjectStore());
    }

}
