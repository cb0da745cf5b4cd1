// Content Engine stand-in (stubs/filenet-ce): the filing of an object (Head) in a folder (Tail) under a containment name.
package com.filenet.apiimpl.core;

import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.apiimpl.repository.Repository;

public class ContainmentImpl extends EngineObjectImpl implements DynamicReferentialContainmentRelationship {
    ContainmentImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        super(os, className, locator, isNew);
    }

    public void set_Head(IndependentlyPersistableObject head) {
        getProperties().putValue("Head", head);
    }

    public void set_Tail(Folder tail) {
        getProperties().putValue("Tail", tail);
    }

    public void set_ContainmentName(String name) {
        getProperties().putValue("ContainmentName", name);
    }

    /**
     * This stub files under any containment name without checking that it is unique in the folder.
     * The Content Engine rejects a duplicate containment name in the same folder unless unique
     * names are generated automatically.
     */
    protected void persisted(Repository.Record r, boolean created) {
        Repository.Record head = target(r, "Head");
        Repository.Record tail = target(r, "Tail");
        if (head == null || tail == null || !os.repo().metadata().isA(tail.className, "Folder")) {
            throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: the object or the folder to file it in does not exist");
        }
        if (r.props.get("ContainmentName") == null) {
            r.props.put("ContainmentName", head.props.get("Name"));
        }
        r.props.put("Name", r.props.get("ContainmentName"));
    }

    private Repository.Record target(Repository.Record r, String name) {
        Object ref = r.props.get(name);
        return ref instanceof Repository.Ref ? os.repo().find(os.get_Name(), ((Repository.Ref) ref).id) : null;
    }
}
