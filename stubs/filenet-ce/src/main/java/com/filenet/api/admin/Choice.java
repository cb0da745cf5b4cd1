// Content Engine stand-in (stubs/filenet-ce): one choice of a choice list.
package com.filenet.api.admin;

public interface Choice {
    String get_ChoiceStringValue();

    String get_DisplayName();
}
