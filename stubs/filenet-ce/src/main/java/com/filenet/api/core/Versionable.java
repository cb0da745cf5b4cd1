// Content Engine stand-in (stubs/filenet-ce): a versioned object.
package com.filenet.api.core;

import com.filenet.api.constants.VersionStatus;

public interface Versionable extends IndependentlyPersistableObject {
    VersionStatus get_VersionStatus();

    Integer get_MajorVersionNumber();

    Integer get_MinorVersionNumber();

    Boolean get_IsReserved();

    Boolean get_IsCurrentVersion();

    Boolean get_IsFrozenVersion();
}
