// Content Engine stand-in (stubs/filenet-ce): a custom object.
package com.filenet.api.core;

public interface CustomObject extends IndependentlyPersistableObject {
}
