// Content Engine stand-in (stubs/filenet-ce): a connection; it contacts nothing.
package com.filenet.api.core;

public interface Connection {
    String getURI();
}
