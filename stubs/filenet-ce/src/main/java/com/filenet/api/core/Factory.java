// Content Engine stand-in (stubs/filenet-ce): makes and fetches the objects of the API.
package com.filenet.api.core;

import javax.security.auth.Subject;

import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.collection.Lists;
import com.filenet.apiimpl.core.ClassImpl;
import com.filenet.apiimpl.core.ContentTransferImpl;
import com.filenet.apiimpl.core.ObjectStoreImpl;
import com.filenet.apiimpl.repository.Repository;

public class Factory {

    private static ObjectStoreImpl impl(com.filenet.api.core.ObjectStore os) {
        return (ObjectStoreImpl) os;
    }

    public static class Document {
        public static com.filenet.api.core.Document createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.core.Document) impl(os).create(className, "Document");
        }

        /**
         * In this stub every fetchInstance here and in the other nested classes ignores the
         * PropertyFilter. The Content Engine API uses the filter to choose which properties it
         * fetches.
         */
        public static com.filenet.api.core.Document fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.core.Document) impl(os).fetch(id, "Document");
        }

        public static com.filenet.api.core.Document fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.core.Document) impl(os).fetch(path, "Document");
        }

        public static com.filenet.api.core.Document getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.core.Document) impl(os).reference(className, id, "Document");
        }

        public static com.filenet.api.core.Document getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.core.Document) impl(os).reference(className, path, "Document");
        }
    }

    public static class Folder {
        public static com.filenet.api.core.Folder createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.core.Folder) impl(os).create(className, "Folder");
        }

        public static com.filenet.api.core.Folder fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.core.Folder) impl(os).fetch(id, "Folder");
        }

        public static com.filenet.api.core.Folder fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.core.Folder) impl(os).fetch(path, "Folder");
        }

        public static com.filenet.api.core.Folder getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.core.Folder) impl(os).reference(className, id, "Folder");
        }

        public static com.filenet.api.core.Folder getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.core.Folder) impl(os).reference(className, path, "Folder");
        }
    }

    public static class CustomObject {
        public static com.filenet.api.core.CustomObject createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.core.CustomObject) impl(os).create(className, "CustomObject");
        }

        public static com.filenet.api.core.CustomObject fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.core.CustomObject) impl(os).fetch(id, "CustomObject");
        }

        public static com.filenet.api.core.CustomObject fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.core.CustomObject) impl(os).fetch(path, "CustomObject");
        }

        public static com.filenet.api.core.CustomObject getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.core.CustomObject) impl(os).reference(className, id, "CustomObject");
        }

        public static com.filenet.api.core.CustomObject getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.core.CustomObject) impl(os).reference(className, path, "CustomObject");
        }
    }

    public static class CustomEvent {
        public static com.filenet.api.events.CustomEvent createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.events.CustomEvent) impl(os).create(className, "CustomEvent");
        }

        public static com.filenet.api.events.CustomEvent fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.events.CustomEvent) impl(os).fetch(id, "CustomEvent");
        }

        public static com.filenet.api.events.CustomEvent fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.events.CustomEvent) impl(os).fetch(path, "CustomEvent");
        }

        public static com.filenet.api.events.CustomEvent getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.events.CustomEvent) impl(os).reference(className, id, "CustomEvent");
        }

        public static com.filenet.api.events.CustomEvent getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.events.CustomEvent) impl(os).reference(className, path, "CustomEvent");
        }
    }

    public static class Link {
        public static com.filenet.api.core.Link createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.core.Link) impl(os).create(className, "Link");
        }

        public static com.filenet.api.core.Link fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.core.Link) impl(os).fetch(id, "Link");
        }

        public static com.filenet.api.core.Link fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.core.Link) impl(os).fetch(path, "Link");
        }

        public static com.filenet.api.core.Link getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.core.Link) impl(os).reference(className, id, "Link");
        }

        public static com.filenet.api.core.Link getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.core.Link) impl(os).reference(className, path, "Link");
        }
    }

    public static class ReferentialContainmentRelationship {
        public static com.filenet.api.core.ReferentialContainmentRelationship createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.core.ReferentialContainmentRelationship) impl(os).create(className, "ReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.ReferentialContainmentRelationship fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.core.ReferentialContainmentRelationship) impl(os).fetch(id, "ReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.ReferentialContainmentRelationship fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.core.ReferentialContainmentRelationship) impl(os).fetch(path, "ReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.ReferentialContainmentRelationship getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.core.ReferentialContainmentRelationship) impl(os).reference(className, id, "ReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.ReferentialContainmentRelationship getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.core.ReferentialContainmentRelationship) impl(os).reference(className, path, "ReferentialContainmentRelationship");
        }
    }

    public static class DynamicReferentialContainmentRelationship {
        public static com.filenet.api.core.DynamicReferentialContainmentRelationship createInstance(com.filenet.api.core.ObjectStore os, String className) {
            return (com.filenet.api.core.DynamicReferentialContainmentRelationship) impl(os).create(className, "DynamicReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.DynamicReferentialContainmentRelationship fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter) {
            return (com.filenet.api.core.DynamicReferentialContainmentRelationship) impl(os).fetch(id, "DynamicReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.DynamicReferentialContainmentRelationship fetchInstance(com.filenet.api.core.ObjectStore os, String path, PropertyFilter filter) {
            return (com.filenet.api.core.DynamicReferentialContainmentRelationship) impl(os).fetch(path, "DynamicReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.DynamicReferentialContainmentRelationship getInstance(com.filenet.api.core.ObjectStore os, String className, Id id) {
            return (com.filenet.api.core.DynamicReferentialContainmentRelationship) impl(os).reference(className, id, "DynamicReferentialContainmentRelationship");
        }

        public static com.filenet.api.core.DynamicReferentialContainmentRelationship getInstance(com.filenet.api.core.ObjectStore os, String className, String path) {
            return (com.filenet.api.core.DynamicReferentialContainmentRelationship) impl(os).reference(className, path, "DynamicReferentialContainmentRelationship");
        }
    }

    public static class ClassDefinition {
        public static com.filenet.api.admin.ClassDefinition fetchInstance(com.filenet.api.core.ObjectStore os, String className, PropertyFilter filter) {
            // The object store and filter are ignored, and the definition is found by class name
            // alone. The Content Engine API fetches the definition from the given object store.
            return ClassImpl.fetch(className);
        }
    }

    public static class MetadataCache {
        public static com.filenet.api.meta.MetadataCache getDefaultInstance() {
            return com.filenet.api.meta.MetadataCache.getDefaultInstance();
        }
    }

    public static class Connection {
        /** A connection to the URI; it contacts nothing. */
        public static com.filenet.api.core.Connection getConnection(String uri) {
            return () -> uri;
        }
    }

    public static class Domain {
        public static com.filenet.api.core.Domain getInstance(com.filenet.api.core.Connection connection, String name) {
            // In this stub the domain name is ignored and the domain carries only the connection.
            // In the Content Engine API the domain keeps the name it was given.
            return () -> connection;
        }
    }

    public static class ObjectStore {
        /** The object store as the user of the subject on top of the UserContext. */
        public static com.filenet.api.core.ObjectStore fetchInstance(com.filenet.api.core.Domain domain, String name, PropertyFilter filter) {
            Subject subject = UserContext.get().getSubject();
            if (subject == null || subject.getPrincipals().isEmpty()) {
                throw new EngineRuntimeException("E_NOT_AUTHENTICATED: no subject on the UserContext");
            }
            // The user is the name of whichever principal the set's iterator yields first, and no
            // credentials are checked. The Content Engine API authenticates the subject against
            // the server when it fetches the store.
            return new ObjectStoreImpl(name, subject.getPrincipals().iterator().next().getName(), domain);
        }
    }

    public static class ContentElement {
        public static com.filenet.api.collection.ContentElementList createList() {
            return new Lists.ContentElementListImpl();
        }
    }

    public static class ContentTransfer {
        public static com.filenet.api.core.ContentTransfer createInstance() {
            return new ContentTransferImpl(new Repository.Content());
        }
    }

    public static class IdList {
        public static com.filenet.api.collection.IdList createList() {
            return new Lists.IdListImpl();
        }
    }

    public static class StringList {
        public static com.filenet.api.collection.StringList createList() {
            return new Lists.StringListImpl();
        }
    }
}
