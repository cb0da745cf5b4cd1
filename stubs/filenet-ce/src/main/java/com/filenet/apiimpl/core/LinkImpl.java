// Content Engine stand-in (stubs/filenet-ce): a link: Head, Tail and Title.
package com.filenet.apiimpl.core;

import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.Link;

/**
 * Setting Head or Tail runs the property metadata checks.
 */
public class LinkImpl extends EngineObjectImpl implements Link {
    LinkImpl(ObjectStoreImpl os, String className, Object locator, boolean isNew) {
        super(os, className, locator, isNew);
    }

    public void set_Head(IndependentlyPersistableObject head) {
        getProperties().putValue("Head", head);
    }

    public void set_Tail(IndependentlyPersistableObject tail) {
        getProperties().putValue("Tail", tail);
    }
}
