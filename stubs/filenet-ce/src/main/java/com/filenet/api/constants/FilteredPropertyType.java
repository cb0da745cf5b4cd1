// Content Engine stand-in (stubs/filenet-ce): FilteredPropertyType constants.
package com.filenet.api.constants;

public enum FilteredPropertyType {
    ANY
}
