// Content Engine stand-in (stubs/filenet-ce): an object store as seen by one user; it makes, finds and wraps its objects.
package com.filenet.apiimpl.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.filenet.api.core.Domain;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.repository.Repository;

public class ObjectStoreImpl implements ObjectStore {

    private final String name;
    final String user;
    private final Domain domain;

    public ObjectStoreImpl(String name, String user, Domain domain) {
        this.name = name;
        this.user = user;
        this.domain = domain;
        repo().records(name);
    }

    public Repository repo() {
        return Repository.get();
    }

    public String get_Name() {
        return name;
    }

    public Id get_ObjectStoreId() {
        return new Id(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public Domain get_Domain() {
        return domain;
    }

    public IndependentObject getObject(String className, Id id) {
        return fetch(id, className);
    }

    /** The base class of the API that a class belongs to. */
    String baseOf(String cls) {
        for (String base : new String[] {"Document", "Folder", "CustomObject", "Link", "ReferentialContainmentRelationship", "Event"}) {
            if (repo().metadata().isA(cls, base)) {
                return base;
            }
        }
        throw new EngineRuntimeException("E_BAD_CLASSID: " + cls);
    }

    private EngineObjectImpl make(String cls, Object locator, boolean isNew) {
        switch (baseOf(cls)) {
        case "Document": return new DocumentImpl(this, cls, locator, isNew);
        case "Folder": return new FolderImpl(this, cls, locator, isNew);
        case "CustomObject": return new CustomObjectImpl(this, cls, locator, isNew);
        case "Link": return new LinkImpl(this, cls, locator, isNew);
        case "ReferentialContainmentRelationship": return new ContainmentImpl(this, cls, locator, isNew);
        default: return new CustomEventImpl(this, cls, locator, isNew);
        }
    }

    /** A new object of the class, which must belong to the base class; it has its Id at once. */
    public EngineObjectImpl create(String cls, String base) {
        if (!repo().metadata().isA(cls, base)) {
            throw new EngineRuntimeException("E_BAD_CLASSID: " + cls + " is not a " + base);
        }
        return make(repo().metadata().classInfo(cls).name, Id.createId(), true);
    }

    /** The record an Id or a path names; a missing one throws. */
    Repository.Record locate(Object idOrPath, boolean folder) {
        Repository.Record r = idOrPath instanceof Id ? repo().find(name, (Id) idOrPath)
                : folder ? repo().folderByPath(name, (String) idOrPath) : repo().filedByPath(name, (String) idOrPath);
        if (r == null) {
            throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: " + idOrPath);
        }
        return r;
    }

    /** The stored object (of the base class, when one is given), loaded now. */
    public EngineObjectImpl fetch(Object idOrPath, String base) {
        Repository.Record r = locate(idOrPath, "Folder".equals(base));
        if (base != null && !repo().metadata().isA(r.className, base)) {
            throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: " + idOrPath + " is not a " + base);
        }
        EngineObjectImpl o = make(r.className, r.id, false);
        o.load();
        return o;
    }

    /** A reference that is not fetched: it fails on first use when the object does not exist. */
    public EngineObjectImpl reference(String cls, Object idOrPath, String base) {
        return make(cls == null ? base : cls, idOrPath, false);
    }
}
