// Content Engine stand-in (stubs/filenet-ce): the property values of an object or of a query row.
package com.filenet.apiimpl.property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.EngineObject;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.collection.Lists;
import com.filenet.apiimpl.core.EngineObjectImpl;
import com.filenet.apiimpl.core.ObjectStoreImpl;
import com.filenet.apiimpl.repository.Metadata;
import com.filenet.apiimpl.repository.Repository;

/**
 * Values live in a case-insensitive map, beside a set of names changed since the last write. load
 * fills the map from a record, and writeTo stores only the changed names, turning objects into
 * Refs. Reads turn Refs back into freshly fetched objects. Writes through putValue are checked
 * against the class metadata; set is not.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PropertiesImpl implements Properties {

    private final ObjectStoreImpl os;
    /** The class whose metadata types the values and checks the writes; null for a query row. */
    private final String className;
    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> changed = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    public PropertiesImpl(ObjectStoreImpl os, String className) {
        this.os = os;
        this.className = className;
    }

    /** Takes the stored values of a record (object values stay references until read). */
    public void load(Repository.Record record) {
        for (Map.Entry<String, Object> e : record.props.entrySet()) {
            values.put(e.getKey(), typed(e.getValue()));
        }
        values.put("Id", record.id);
        values.put("ClassDescription", record.className);
    }

    /** A stored list as the list type of its values (for fetched objects and query rows alike). */
    public static Object typed(Object v) {
        if (v instanceof List) {
            List list = !((List) v).isEmpty() && ((List) v).get(0) instanceof Id
                    ? new Lists.IdListImpl() : new Lists.StringListImpl();
            list.addAll((List) v);
            return list;
        }
        return v;
    }

    /** Sets a value as the server does, with no check. */
    public void set(String name, Object value) {
        values.put(name, value);
        changed.add(name);
    }

    /** Writes the changed values into the record, object values as references. */
    public void writeTo(Repository.Record record) {
        for (String name : changed) {
            Object v = values.get(name);
            if (v instanceof List) {
                List<Object> copy = new ArrayList<Object>();
                for (Object o : (List) v) {
                    copy.add(stored(o));
                }
                v = copy;
            }
            record.props.put(name, stored(v));
        }
        changed.clear();
    }

    private static Object stored(Object v) {
        return v instanceof EngineObjectImpl ? new Repository.Ref(((EngineObjectImpl) v).id()) : v;
    }

    private Metadata.PropInfo info(String name) {
        return className == null ? null : os.repo().metadata().prop(className, name);
    }

    public boolean isSettable(String name) {
        Metadata.PropInfo p = info(name);
        return p != null && !p.system;
    }

    // Without metadata, as on a query row, the Property type is guessed from the Java value, and a
    // missing or null value gives a string property; the Content Engine takes the type from the
    // property's definition.
    public Property get(String name) {
        Metadata.PropInfo p = info(name);
        Object v = values.get(name);
        if ((p != null && p.list) || v instanceof List) {
            return new PropertyListImpl(this, p != null ? p.name : name);
        }
        TypeID type = p != null ? p.type : v instanceof Id ? TypeID.GUID : v instanceof Integer ? TypeID.LONG
                : v instanceof Boolean ? TypeID.BOOLEAN : v instanceof Date ? TypeID.DATE
                : v instanceof Double ? TypeID.DOUBLE : v instanceof EngineObject ? TypeID.OBJECT : TypeID.STRING;
        String n = p != null ? p.name : name;
        switch (type) {
        case GUID: return new PropertyIdImpl(this, n);
        case LONG: return new PropertyInteger32Impl(this, n);
        case BOOLEAN: return new PropertyBooleanImpl(this, n);
        case DATE: return new PropertyDateTimeImpl(this, n);
        case DOUBLE: return new PropertyFloat64Impl(this, n);
        case OBJECT: return new PropertyEngineObjectImpl(this, n);
        default: return new PropertyStringImpl(this, n);
        }
    }

    public Iterator iterator() {
        return Arrays.asList(toArray()).iterator();
    }

    public Property[] toArray() {
        List<Property> all = new ArrayList<Property>();
        for (String name : values.keySet()) {
            all.add(get(name));
        }
        return all.toArray(new Property[0]);
    }

    // A name that holds no value gives null here, where the Content Engine throws when a property
    // is not in the collection.
    public Object getObjectValue(String name) {
        Object v = values.get(name);
        return v instanceof Repository.Ref ? os.fetch(((Repository.Ref) v).id, null) : v;
    }

    public String getStringValue(String name) {
        return (String) getObjectValue(name);
    }

    public Id getIdValue(String name) {
        return (Id) getObjectValue(name);
    }

    public Integer getInteger32Value(String name) {
        return (Integer) getObjectValue(name);
    }

    public Boolean getBooleanValue(String name) {
        return (Boolean) getObjectValue(name);
    }

    public Date getDateTimeValue(String name) {
        return (Date) getObjectValue(name);
    }

    public Double getFloat64Value(String name) {
        return (Double) getObjectValue(name);
    }

    public EngineObject getEngineObjectValue(String name) {
        return (EngineObject) getObjectValue(name);
    }

    /** The live list: changes to it are saved with the object. */
    public StringList getStringListValue(String name) {
        Object v = values.get(name);
        if (v == null && info(name) != null) {
            v = new Lists.StringListImpl();
            values.put(name, v);
        }
        if (v != null) {
            changed.add(name);
        }
        return (StringList) v;
    }

    public IdList getIdListValue(String name) {
        Object v = values.get(name);
        if (v instanceof Lists.StringListImpl && ((List) v).isEmpty()) {
            v = new Lists.IdListImpl();
            values.put(name, v);
        }
        if (v != null) {
            changed.add(name);
        }
        return (IdList) v;
    }

    public void putObjectValue(String name, Object value) {
        if (className != null) {
            Metadata.PropInfo p = info(name);
            if (p == null) {
                throw new EngineRuntimeException("E_PROPERTY_NOT_FOUND: " + name + " is not a property of " + className);
            }
            if (p.system) {
                throw new EngineRuntimeException("E_READ_ONLY: " + name + " is not settable");
            }
            name = p.name;
        }
        set(name, value);
    }

    public void putValue(String name, String value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, Integer value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, Boolean value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, Date value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, Double value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, Id value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, EngineObject value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, StringList value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, IdList value) {
        putObjectValue(name, value);
    }

    public void putValue(String name, DependentObjectList value) {
        putObjectValue(name, value);
    }
}
