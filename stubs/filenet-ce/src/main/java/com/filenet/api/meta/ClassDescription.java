// Content Engine stand-in (stubs/filenet-ce): the description of a class.
package com.filenet.api.meta;

import com.filenet.api.collection.PropertyDescriptionList;

public interface ClassDescription {
    String get_SymbolicName();

    String get_DisplayName();

    PropertyDescriptionList get_PropertyDescriptions();
}
