// Content Engine stand-in (stubs/filenet-ce): the definition of a class; saving it after removing property definitions drops them.
package com.filenet.api.admin;

import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.RefreshMode;

public interface ClassDefinition {
    String get_SymbolicName();

    PropertyDefinitionList get_PropertyDefinitions();

    void save(RefreshMode refreshMode);
}
