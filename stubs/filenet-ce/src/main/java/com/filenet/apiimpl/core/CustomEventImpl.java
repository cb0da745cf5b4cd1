// Content Engine stand-in (stubs/filenet-ce): a custom event.
package com.filenet.apiimpl.core;

import com.filenet.api.events.CustomEvent;

public class CustomEventImpl extends EngineObjectImpl implements CustomEvent {
    CustomEventImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        super(os, className, locator, isNew);
    }
}
