// Content Engine stand-in (stubs/filenet-ce): a property of type Integer32.
package com.filenet.apiimpl.property;

public class PropertyInteger32Impl extends PropertyImpl {
    public PropertyInteger32Impl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
