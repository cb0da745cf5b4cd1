// Content Engine stand-in (stubs/filenet-ce): the failure of a repository call.
package com.filenet.api.exception;

public class EngineRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EngineRuntimeException(String message) {
        super(message);
    }
}
