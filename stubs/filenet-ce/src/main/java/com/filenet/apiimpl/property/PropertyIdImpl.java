// Content Engine stand-in (stubs/filenet-ce): a property of type Id.
package com.filenet.apiimpl.property;

public class PropertyIdImpl extends PropertyImpl {
    public PropertyIdImpl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
