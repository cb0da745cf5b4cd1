// Content Engine stand-in (stubs/filenet-ce): a content element.
package com.filenet.api.core;

import java.io.InputStream;

public interface ContentTransfer {
    void set_ContentType(String contentType);

    String get_ContentType();

    void set_RetrievalName(String name);

    String get_RetrievalName();

    void setCaptureSource(InputStream source);

    Double get_ContentSize();

    InputStream accessContentStream();
}
