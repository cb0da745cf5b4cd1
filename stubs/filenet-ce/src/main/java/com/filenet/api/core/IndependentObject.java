// Content Engine stand-in (stubs/filenet-ce): an object with an identity of its own.
package com.filenet.api.core;

public interface IndependentObject extends EngineObject {
    ObjectReference getObjectReference();

    void refresh();
}
