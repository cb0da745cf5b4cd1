// Content Engine stand-in (stubs/filenet-ce): pages through a set.
package com.filenet.api.collection;

public interface PageIterator {
    void setPageSize(int size);

    boolean nextPage();

    int getElementCount();
}
