// Content Engine stand-in (stubs/filenet-ce): a choice list of a property.
package com.filenet.api.admin;

public interface ChoiceList {
    com.filenet.api.collection.ChoiceList get_ChoiceValues();
}
