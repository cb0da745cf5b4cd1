// Content Engine stand-in (stubs/filenet-ce): a property of type Float64.
package com.filenet.apiimpl.property;

public class PropertyFloat64Impl extends PropertyImpl {
    public PropertyFloat64Impl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
