// Content Engine stand-in (stubs/filenet-ce): a set of results.
package com.filenet.api.collection;

import java.util.Iterator;

@SuppressWarnings("rawtypes")
public interface DocumentSet {
    Iterator iterator();

    boolean isEmpty();

    PageIterator pageIterator();
}
