// Content Engine stand-in (stubs/filenet-ce): property data types, numbered as the callers switch on them.
package com.filenet.api.constants;

public enum TypeID {
    BINARY, BOOLEAN, DATE, DOUBLE, GUID, LONG, OBJECT, STRING;

    public int getValue() {
        return ordinal() + 1;
    }
}
