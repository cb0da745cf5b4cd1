// Content Engine stand-in (stubs/filenet-ce): a property of type String.
package com.filenet.apiimpl.property;

public class PropertyStringImpl extends PropertyImpl {
    public PropertyStringImpl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
