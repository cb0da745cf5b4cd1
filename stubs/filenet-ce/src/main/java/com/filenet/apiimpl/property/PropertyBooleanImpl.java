// Content Engine stand-in (stubs/filenet-ce): a property of type Boolean.
package com.filenet.apiimpl.property;

public class PropertyBooleanImpl extends PropertyImpl {
    public PropertyBooleanImpl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
