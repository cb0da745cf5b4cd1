// Content Engine stand-in (stubs/filenet-ce): the list and set classes that the API hands out.
package com.filenet.apiimpl.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.filenet.api.collection.ChoiceList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.PageIterator;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.collection.VersionableSet;

@SuppressWarnings({"rawtypes", "unchecked", "serial"})
public class Lists {

    public static class StringListImpl extends ArrayList implements StringList {
    }

    public static class IdListImpl extends ArrayList implements IdList {
    }

    public static class ContentElementListImpl extends ArrayList implements ContentElementList {
    }

    public static class DependentObjectListImpl extends ArrayList implements DependentObjectList {
    }

    public static class PropertyDescriptionListImpl extends ArrayList implements PropertyDescriptionList {
        public PropertyDescriptionListImpl(Collection c) {
            super(c);
        }
    }

    public static class PropertyDefinitionListImpl extends ArrayList implements PropertyDefinitionList {
        public PropertyDefinitionListImpl(Collection c) {
            super(c);
        }
    }

    public static class ChoiceListImpl extends ArrayList implements ChoiceList {
    }

    /** A result set that holds all its elements. */
    public static class SetImpl implements DocumentSet, VersionableSet, RepositoryRowSet {
        private final List elements;

        public SetImpl(List elements) {
            this.elements = elements;
        }

        public Iterator iterator() {
            return elements.iterator();
        }

        public boolean isEmpty() {
            return elements.isEmpty();
        }

        /**
         * This stub pages over the list it already holds rather than fetching each page from the
         * server as the Content Engine does. With 120 elements and a page size of 50, nextPage
         * gives counts of 50, 50 and 20, and then returns false.
         */
        public PageIterator pageIterator() {
            return new PageIterator() {
                private int size = 50;
                private int start = 0;
                private int count = 0;

                public void setPageSize(int pageSize) {
                    size = pageSize;
                }

                public boolean nextPage() {
                    start += count;
                    count = Math.max(0, Math.min(size, elements.size() - start));
                    return count > 0;
                }

                public int getElementCount() {
                    return count;
                }
            };
        }
    }
}
