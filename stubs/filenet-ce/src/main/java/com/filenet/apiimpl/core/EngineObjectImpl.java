// Content Engine stand-in (stubs/filenet-ce): what every persistable object shares: loading, saving, deleting.
package com.filenet.apiimpl.core;

import java.util.Date;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.RepositoryObject;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.property.PropertiesImpl;
import com.filenet.apiimpl.repository.Repository;

public abstract class EngineObjectImpl implements IndependentlyPersistableObject, RepositoryObject {

    protected final ObjectStoreImpl os;
    protected String className;
    /** The Id, or the path an unfetched reference was made from. */
    private Object locator;
    private boolean isNew;
    private boolean deleted;
    protected PropertiesImpl props;

    protected EngineObjectImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        this.os = os;
        this.className = className;
        this.locator = locator;
        this.isNew = isNew;
        if (isNew) {
            props = new PropertiesImpl(os, className);
        }
    }

    public Id id() {
        if (!(locator instanceof Id)) {
            locator = os.locate(locator, this instanceof FolderImpl).id;
        }
        return (Id) locator;
    }

    /** The stored record; a missing object throws. */
    protected Repository.Record record() {
        Repository.Record r = os.repo().find(os.get_Name(), id());
        if (r == null) {
            throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: " + locator);
        }
        return r;
    }

    protected void load() {
        if (props == null) {
            Repository.Record r = record();
            className = r.className;
            props = new PropertiesImpl(os, className);
            props.load(r);
        }
    }

    public Properties getProperties() {
        load();
        return props;
    }

    public String getClassName() {
        load();
        return className;
    }

    public ObjectStore getObjectStore() {
        return os;
    }

    public Connection getConnection() {
        return os.get_Domain().getConnection();
    }

    public ObjectReference getObjectReference() {
        return () -> id().toString();
    }

    /**
     * This stub does not reload anything here. It only drops the cached properties so that the
     * next access reads the record again, and a new object keeps its unsaved values. The Content
     * Engine fetches the properties from the server at once.
     */
    public void refresh() {
        if (!isNew) {
            props = null;
        }
    }

    public boolean isNew() {
        return isNew;
    }

    public void delete() {
        deleted = true;
    }

    /**
     * In this stub the refreshMode argument is ignored. Every save drops the cached properties,
     * and the next access reads them again from the stored record. The Content Engine instead
     * fetches the saved properties back only for REFRESH.
     */
    public void save(RefreshMode refreshMode) {
        os.repo().change(this::persist);
    }

    /** Carries out the pending changes on the repository; called under its lock. */
    public void persist() {
        String store = os.get_Name();
        if (deleted) {
            Repository.Record r = record();
            os.repo().records(store).remove(r.id);
            for (Repository.Record c : os.repo().containments(store, r.id, null)) {
                os.repo().records(store).remove(c.id);
            }
            for (Repository.Record c : os.repo().containments(store, null, r.id)) {
                os.repo().records(store).remove(c.id);
            }
            return;
        }
        Date now = new Date();
        Repository.Record r;
        if (isNew) {
            r = new Repository.Record(id(), className);
            r.props.put("Creator", os.user);
            r.props.put("DateCreated", now);
            os.repo().records(store).put(r.id, r);
        } else {
            load();
            r = record();
        }
        props.writeTo(r);
        r.props.put("LastModifier", os.user);
        r.props.put("DateLastModified", now);
        persisted(r, isNew);
        isNew = false;
        props = null;
    }

    /** What a kind of object adds to a save: its Name, versions, filing. */
    protected void persisted(Repository.Record r, boolean created) {
        r.props.put("Name", r.props.containsKey("Title") ? r.props.get("Title") : r.id.toString());
    }

    public String toString() {
        return id().toString();
    }

    public boolean equals(Object o) {
        return o instanceof EngineObjectImpl && ((EngineObjectImpl) o).id().equals(id());
    }

    public int hashCode() {
        return id().hashCode();
    }
}
