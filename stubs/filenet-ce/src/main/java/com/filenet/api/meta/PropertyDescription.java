// Content Engine stand-in (stubs/filenet-ce): the description of a property.
package com.filenet.api.meta;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;

public interface PropertyDescription {
    String get_SymbolicName();

    String get_DisplayName();

    TypeID get_DataType();

    Cardinality get_Cardinality();

    Boolean get_IsReadOnly();

    Boolean get_IsSystemGenerated();

    Boolean get_IsSystemOwned();

    ChoiceList get_ChoiceList();
}
