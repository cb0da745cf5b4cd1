// Content Engine stand-in (stubs/filenet-ce): the filing of an object in a folder.
package com.filenet.api.core;

public interface ReferentialContainmentRelationship extends IndependentlyPersistableObject {
    void set_Head(IndependentlyPersistableObject head);

    void set_Tail(Folder tail);

    void set_ContainmentName(String name);
}
