// Content Engine stand-in (stubs/filenet-ce): a folder.
package com.filenet.api.core;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.util.Id;

public interface Folder extends IndependentlyPersistableObject {
    Id get_Id();

    Folder createSubFolder(String name);

    DocumentSet get_ContainedDocuments();

    ReferentialContainmentRelationship unfile(IndependentlyPersistableObject object);
}
