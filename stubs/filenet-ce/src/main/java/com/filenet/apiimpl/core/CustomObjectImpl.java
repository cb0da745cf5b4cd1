// Content Engine stand-in (stubs/filenet-ce): a custom object.
package com.filenet.apiimpl.core;

import com.filenet.api.core.CustomObject;

public class CustomObjectImpl extends EngineObjectImpl implements CustomObject {
    CustomObjectImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        super(os, className, locator, isNew);
    }
}
