// Content Engine stand-in (stubs/filenet-ce): version states.
package com.filenet.api.constants;

public enum VersionStatus {
    RELEASED, IN_PROCESS, RESERVATION, SUPERSEDED
}
