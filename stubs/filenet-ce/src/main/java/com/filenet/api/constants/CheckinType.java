// Content Engine stand-in (stubs/filenet-ce): CheckinType constants.
package com.filenet.api.constants;

public enum CheckinType {
    MAJOR_VERSION, MINOR_VERSION
}
