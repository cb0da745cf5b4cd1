// Content Engine stand-in (stubs/filenet-ce): what the query engine reads from the in-memory repository.
package com.filenet.apiimpl.repository;

import java.util.Collection;

import com.filenet.api.util.Id;

public interface QuerySource {

    /** The stored objects of the class, subclasses included; the class name ignores case; unknown class: IllegalArgumentException. */
    Collection<Object> objectsOf(String className);

    /** The value of a property of a stored object, the name ignoring case: String, Integer, Double, Boolean, java.util.Date, Id,
     *  a stored object (object-valued property), a java.util.List of these (list property), or null. "This" gives the object itself. */
    Object value(Object object, String property);

    /** The Id of a stored object. */
    Id idOf(Object object);

    /** Whether the object is filed directly in the folder named by a path ("/A/B") or an Id text ("{...}"). */
    boolean inFolder(Object object, String folderPathOrId);
}
