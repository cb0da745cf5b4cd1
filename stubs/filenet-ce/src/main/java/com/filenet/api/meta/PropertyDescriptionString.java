// Content Engine stand-in (stubs/filenet-ce): the description of a string property.
package com.filenet.api.meta;

public interface PropertyDescriptionString extends PropertyDescription {
    Integer get_MaximumLengthString();
}
