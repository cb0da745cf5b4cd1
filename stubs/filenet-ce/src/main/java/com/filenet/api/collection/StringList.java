// Content Engine stand-in (stubs/filenet-ce): a list of values.
package com.filenet.api.collection;

import java.util.List;

@SuppressWarnings("rawtypes")
public interface StringList extends List {
}
