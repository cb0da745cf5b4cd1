// Content Engine stand-in (stubs/filenet-ce): a property read and written through the Properties it belongs to.
package com.filenet.apiimpl.property;

import com.filenet.api.collection.StringList;
import com.filenet.api.property.Property;

/**
 * Reads and writes go by name to the owning PropertiesImpl; no value is kept here.
 */
public abstract class PropertyImpl implements Property {
    protected final PropertiesImpl owner;
    protected final String name;

    protected PropertyImpl(PropertiesImpl owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public String getPropertyName() {
        return name;
    }

    public Object getObjectValue() {
        return owner.getObjectValue(name);
    }

    public String getStringValue() {
        return owner.getStringValue(name);
    }

    public StringList getStringListValue() {
        return owner.getStringListValue(name);
    }

    public void setObjectValue(Object value) {
        owner.putObjectValue(name, value);
    }

    public boolean isSettable() {
        return owner.isSettable(name);
    }
}
