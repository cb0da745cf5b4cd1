// Content Engine stand-in (stubs/filenet-ce): Cardinality constants.
package com.filenet.api.constants;

public enum Cardinality {
    ENUM, LIST, SINGLE
}
