// Content Engine stand-in (stubs/filenet-ce): a domain.
package com.filenet.api.core;

public interface Domain {
    Connection getConnection();
}
