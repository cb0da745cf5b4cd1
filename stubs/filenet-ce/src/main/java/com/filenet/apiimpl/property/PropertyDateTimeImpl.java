// Content Engine stand-in (stubs/filenet-ce): a property of type DateTime.
package com.filenet.apiimpl.property;

public class PropertyDateTimeImpl extends PropertyImpl {
    public PropertyDateTimeImpl(PropertiesImpl owner, String name) {
        super(owner, name);
    }
}
