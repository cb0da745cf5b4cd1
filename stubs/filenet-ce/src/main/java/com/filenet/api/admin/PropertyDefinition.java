// Content Engine stand-in (stubs/filenet-ce): the definition of a property in a class.
package com.filenet.api.admin;

public interface PropertyDefinition {
    String get_SymbolicName();
}
