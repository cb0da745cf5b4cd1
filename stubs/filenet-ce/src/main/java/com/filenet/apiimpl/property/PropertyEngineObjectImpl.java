// Content Engine stand-in (stubs/filenet-ce): a property of type EngineObject.
package com.filenet.apiimpl.property;

public class PropertyEngineObjectImpl extends PropertyImpl {
    public PropertyEngineObjectImpl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
