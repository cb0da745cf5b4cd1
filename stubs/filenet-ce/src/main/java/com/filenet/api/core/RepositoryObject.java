// Content Engine stand-in (stubs/filenet-ce): an object that lives in an object store.
package com.filenet.api.core;

public interface RepositoryObject {
    ObjectStore getObjectStore();
}
