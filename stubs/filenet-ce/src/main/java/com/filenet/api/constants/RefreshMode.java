// Content Engine stand-in (stubs/filenet-ce): RefreshMode constants.
package com.filenet.api.constants;

public enum RefreshMode {
    NO_REFRESH, REFRESH
}
