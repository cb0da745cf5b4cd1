// Content Engine stand-in (stubs/filenet-ce): ReservationType constants.
package com.filenet.api.constants;

public enum ReservationType {
    COLLABORATIVE, EXCLUSIVE
}
