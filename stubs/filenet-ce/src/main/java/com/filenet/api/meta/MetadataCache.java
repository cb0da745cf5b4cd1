// Content Engine stand-in (stubs/filenet-ce): answers class descriptions from the metadata.
package com.filenet.api.meta;

import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ClassImpl;

public class MetadataCache {
    private static final MetadataCache INSTANCE = new MetadataCache();

    public static MetadataCache getDefaultInstance() {
        return INSTANCE;
    }

    public ClassDescription getClassDescription(ObjectStore objectStore, String className) {
        return ClassImpl.fetch(className);
    }
}
