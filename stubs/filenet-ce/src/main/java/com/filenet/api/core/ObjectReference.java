// Content Engine stand-in (stubs/filenet-ce): the identity of an object.
package com.filenet.api.core;

public interface ObjectReference {
    String getObjectIdentity();
}
