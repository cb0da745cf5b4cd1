// Content Engine stand-in (stubs/filenet-ce): which properties a fetch brings; the stand-in always brings them all.
package com.filenet.api.property;

import com.filenet.api.constants.FilteredPropertyType;

public class PropertyFilter {
    private int maxRecursion;

    public void setMaxRecursion(int maxRecursion) {
        this.maxRecursion = maxRecursion;
    }

    public void addIncludeType(int levels, Long maxSize, Boolean fetchBlobs, FilteredPropertyType type, Integer pageSize) {
    }
}
