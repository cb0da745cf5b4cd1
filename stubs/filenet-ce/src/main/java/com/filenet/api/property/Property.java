// Content Engine stand-in (stubs/filenet-ce): one property of an object or a row.
package com.filenet.api.property;

import com.filenet.api.collection.StringList;

public interface Property {
    String getPropertyName();

    Object getObjectValue();

    String getStringValue();

    StringList getStringListValue();

    void setObjectValue(Object value);

    boolean isSettable();
}
