// Content Engine stand-in (stubs/filenet-ce): an object that is saved by itself.
package com.filenet.api.core;

import com.filenet.api.constants.RefreshMode;

public interface IndependentlyPersistableObject extends IndependentObject {
    void save(RefreshMode refreshMode);

    void delete();
}
