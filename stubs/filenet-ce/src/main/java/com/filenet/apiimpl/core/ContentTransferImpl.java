// Content Engine stand-in (stubs/filenet-ce): a content element with its captured bytes.
package com.filenet.apiimpl.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import com.filenet.api.core.ContentTransfer;
import com.filenet.apiimpl.repository.Repository;

public class ContentTransferImpl implements ContentTransfer {
    final Repository.Content content;

    public ContentTransferImpl(Repository.Content content) {
        this.content = content;
    }

    public void set_ContentType(String contentType) {
        content.contentType = contentType;
    }

    public String get_ContentType() {
        return content.contentType;
    }

    public void set_RetrievalName(String name) {
        content.retrievalName = name;
    }

    public String get_RetrievalName() {
        return content.retrievalName;
    }

    /**
     * This stub reads the whole stream at once, right here. The Content Engine reads the capture
     * source when the owning object is saved.
     */
    public void setCaptureSource(InputStream source) {
        try {
            content.bytes = source.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Double get_ContentSize() {
        return content.bytes == null ? null : Double.valueOf(content.bytes.length);
    }

    public InputStream accessContentStream() {
        return new ByteArrayInputStream(content.bytes == null ? new byte[0] : content.bytes);
    }
}
