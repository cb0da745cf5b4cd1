// Content Engine stand-in (stubs/filenet-ce): an object of the repository.
package com.filenet.api.core;

import com.filenet.api.property.Properties;

public interface EngineObject {
    Properties getProperties();

    String getClassName();

    Connection getConnection();
}
