// Content Engine stand-in (stubs/filenet-ce): an object store, used as the user who fetched it.
package com.filenet.api.core;

import com.filenet.api.util.Id;

public interface ObjectStore {
    String get_Name();

    Id get_ObjectStoreId();

    Domain get_Domain();

    IndependentObject getObject(String className, Id id);
}
