// Content Engine stand-in (stubs/filenet-ce): a document.
package com.filenet.api.core;

public interface Document extends Versionable {
}
