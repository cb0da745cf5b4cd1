// Content Engine stand-in (stubs/filenet-ce): a property holding a list of values.
package com.filenet.apiimpl.property;

public class PropertyListImpl extends PropertyImpl {
    public PropertyListImpl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
