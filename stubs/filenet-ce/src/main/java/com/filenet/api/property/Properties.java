// Content Engine stand-in (stubs/filenet-ce): the properties of an object or a row; names ignore case.
package com.filenet.api.property;

import java.util.Date;
import java.util.Iterator;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.EngineObject;
import com.filenet.api.util.Id;

@SuppressWarnings("rawtypes")
public interface Properties {
    Property get(String name);

    Iterator iterator();

    Property[] toArray();

    Object getObjectValue(String name);

    String getStringValue(String name);

    Id getIdValue(String name);

    Integer getInteger32Value(String name);

    Boolean getBooleanValue(String name);

    Date getDateTimeValue(String name);

    Double getFloat64Value(String name);

    EngineObject getEngineObjectValue(String name);

    StringList getStringListValue(String name);

    IdList getIdListValue(String name);

    void putValue(String name, String value);

    void putValue(String name, Integer value);

    void putValue(String name, Boolean value);

    void putValue(String name, Date value);

    void putValue(String name, Double value);

    void putValue(String name, Id value);

    void putValue(String name, EngineObject value);

    void putValue(String name, StringList value);

    void putValue(String name, IdList value);

    void putValue(String name, DependentObjectList value);

    void putObjectValue(String name, Object value);
}
