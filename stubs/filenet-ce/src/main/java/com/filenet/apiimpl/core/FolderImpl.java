// Content Engine stand-in (stubs/filenet-ce): a folder: a name under a parent folder, and the objects filed in it.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.collection.Lists;
import com.filenet.apiimpl.repository.Repository;

/**
 * Folders are stored records whose PathName is worked out from the repository on first load and
 * stripped again before storing. Saving needs a FolderName and an existing parent, rejects a
 * sibling with the same name, and copies FolderName into Name. Contained documents are read from
 * the repository's containment records.
 */
public class FolderImpl extends EngineObjectImpl implements Folder {
    FolderImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        super(os, className, locator, isNew);
    }

    protected void load() {
        if (props == null) {
            super.load();
            props.set("PathName", os.repo().pathOf(os.get_Name(), record()));
        }
    }

    public Id get_Id() {
        return id();
    }

    public Folder createSubFolder(String name) {
        FolderImpl sub = (FolderImpl) os.create("Folder", "Folder");
        sub.props.set("FolderName", name);
        sub.props.set("Parent", this);
        return sub;
    }

    public void set_Parent(Folder parent) {
        getProperties();
        props.set("Parent", parent);
    }

    public DocumentSet get_ContainedDocuments() {
        List<Object> documents = new ArrayList<Object>();
        for (Repository.Record c : os.repo().containments(os.get_Name(), null, id())) {
            EngineObjectImpl head = os.fetch(((Repository.Ref) c.props.get("Head")).id, null);
            if (head instanceof DocumentImpl) {
                documents.add(head);
            }
        }
        return new Lists.SetImpl(documents);
    }

    /** The filing of the object in this folder, deleted when it is saved; an object not filed here throws. */
    public ReferentialContainmentRelationship unfile(IndependentlyPersistableObject object) {
        for (Repository.Record c : os.repo().containments(os.get_Name(), ((EngineObjectImpl) object).id(), id())) {
            EngineObjectImpl filing = os.fetch(c.id, null);
            filing.delete();
            return (ReferentialContainmentRelationship) filing;
        }
        throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: the object is not filed in this folder");
    }

    protected void persisted(Repository.Record r, boolean created) {
        r.props.remove("PathName");
        Object name = r.props.get("FolderName");
        Object parent = r.props.get("Parent");
        Repository.Record up = parent instanceof Repository.Ref ? os.repo().find(os.get_Name(), ((Repository.Ref) parent).id) : null;
        if (name == null || up == null) {
            throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: a folder needs a name and an existing parent");
        }
        for (Repository.Record sibling : os.repo().records(os.get_Name()).values()) {
            if (sibling != r && parent.equals(sibling.props.get("Parent")) && name.equals(sibling.props.get("FolderName"))) {
                throw new EngineRuntimeException("E_NOT_UNIQUE: " + name + " already exists in its parent folder");
            }
        }
        r.props.put("Name", name);
    }
}
