// Content Engine stand-in (stubs/filenet-ce): a set of results.
package com.filenet.api.collection;

import java.util.Iterator;

@SuppressWarnings("rawtypes")
public interface RepositoryRowSet {
    Iterator iterator();

    boolean isEmpty();

    PageIterator pageIterator();
}
