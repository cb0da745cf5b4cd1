// Content Engine stand-in (stubs/filenet-ce): the in-memory repository behind the API, kept in the file that filenet.ce.store names.
package com.filenet.apiimpl.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;

public class Repository {

    /** A stored object: its class, its property values (object values as Ref) and its content. */
    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;
        public final Id id;
        public final String className;
        public final Map<String, Object> props = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        public List<Content> contents = new ArrayList<Content>();

        public Record(Id id, String className) {
            this.id = id;
            this.className = className;
        }
    }

    /** The value of an object-valued property: the Id of the object. */
    public static class Ref implements Serializable {
        private static final long serialVersionUID = 1L;
        public final Id id;

        public Ref(Id id) {
            this.id = id;
        }

        public boolean equals(Object o) {
            return o instanceof Ref && ((Ref) o).id.equals(id);
        }

        public int hashCode() {
            return id.hashCode();
        }
    }

    /** One content element of a document. */
    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        public String retrievalName;
        public String contentType;
        public byte[] bytes;
    }

    private static class State implements Serializable {
        private static final long serialVersionUID = 1L;
        Metadata metadata;
        Map<String, Map<Id, Record>> stores = new TreeMap<String, Map<Id, Record>>(String.CASE_INSENSITIVE_ORDER);
    }

    private static final Repository INSTANCE = new Repository();

    private State state;
    private long fileStamp = -1;

    public static Repository get() {
        return INSTANCE;
    }

    private Repository() {
        state = fresh();
    }

    private static State fresh() {
        State s = new State();
        s.metadata = Metadata.load();
        for (String name : s.metadata.stores) {
            Map<Id, Record> records = new LinkedHashMap<Id, Record>();
            Record root = new Record(Id.createId(), "Folder");
            root.props.put("FolderName", "");
            records.put(root.id, root);
            s.stores.put(name, records);
        }
        return s;
    }

    private static File file() {
        String path = System.getProperty("filenet.ce.store");
        return path == null || path.isEmpty() ? null : new File(path);
    }

    /** Re-reads the repository file when it changed since it was last read or written. */
    private void sync() {
        // The real Content Engine keeps objects in its server database. Here the state lives in
        // this JVM and is shared with other processes only through the file named by
        // filenet.ce.store, which is re-read whole when its modification time differs from the
        // last one seen. With no file named, each process starts from empty stores that hold just
        // a root folder.
        File f = file();
        if (f == null || !f.exists() || f.lastModified() == fileStamp) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            state = (State) in.readObject();
            fileStamp = f.lastModified();
        } catch (Exception e) {
            throw new EngineRuntimeException("Cannot read the repository file " + f + ": " + e);
        }
    }

    private void write() {
        File f = file();
        if (f == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(state);
        } catch (Exception e) {
            throw new EngineRuntimeException("Cannot write the repository file " + f + ": " + e);
        }
        fileStamp = f.lastModified();
    }

    public synchronized Metadata metadata() {
        sync();
        return state.metadata;
    }

    /** The records of an object store; an unknown store throws. */
    public synchronized Map<Id, Record> records(String store) {
        sync();
        Map<Id, Record> records = state.stores.get(store);
        if (records == null) {
            throw new EngineRuntimeException("E_OBJECT_NOT_FOUND: object store " + store);
        }
        return records;
    }

    public synchronized Record find(String store, Id id) {
        return id == null ? null : records(store).get(id);
    }

    /** Runs the changes as one unit: all of them are kept and written, or none when one throws. */
    public synchronized void change(Runnable changes) {
        sync();
        State before = copy(state);
        try {
            changes.run();
        } catch (RuntimeException e) {
            state = before;
            throw e;
        }
        write();
    }

    private static State copy(State s) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(s);
            return (State) new ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Record root(String store) {
        for (Record r : records(store).values()) {
            if (r.className.equals("Folder") && r.props.get("Parent") == null) {
                return r;
            }
        }
        return null;
    }

    public synchronized String pathOf(String store, Record folder) {
        Ref parent = (Ref) folder.props.get("Parent");
        if (parent == null) {
            return "/";
        }
        String up = pathOf(store, find(store, parent.id));
        return (up.endsWith("/") ? up : up + "/") + folder.props.get("FolderName");
    }

    /** The folder at the path ("/A/B", a trailing '/' accepted), or null. */
    public synchronized Record folderByPath(String store, String path) {
        Record folder = root(store);
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Record next = null;
            for (Record r : records(store).values()) {
                Ref parent = (Ref) r.props.get("Parent");
                if (parent != null && parent.id.equals(folder.id) && name.equals(r.props.get("FolderName"))) {
                    next = r;
                }
            }
            if (next == null) {
                return null;
            }
            folder = next;
        }
        return folder;
    }

    /** The object filed in the folder under the containment name, or null. */
    public synchronized Record filedByPath(String store, String path) {
        int slash = path.lastIndexOf('/');
        Record folder = folderByPath(store, path.substring(0, slash + 1));
        if (folder == null) {
            return null;
        }
        for (Record r : containments(store, null, folder.id)) {
            if (path.substring(slash + 1).equals(r.props.get("ContainmentName"))) {
                return find(store, ((Ref) r.props.get("Head")).id);
            }
        }
        return null;
    }

    /** The containment relationships with this head and tail (null: any). */
    public synchronized List<Record> containments(String store, Id head, Id tail) {
        List<Record> result = new ArrayList<Record>();
        for (Record r : records(store).values()) {
            if (state.metadata.isA(r.className, "ReferentialContainmentRelationship")
                    && (head == null || head.equals(refId(r.props.get("Head"))))
                    && (tail == null || tail.equals(refId(r.props.get("Tail"))))) {
                result.add(r);
            }
        }
        return result;
    }

    private static Id refId(Object value) {
        return value instanceof Ref ? ((Ref) value).id : null;
    }

    /** What the query engine reads: the records of one object store. */
    public QuerySource querySource(final String store) {
        return new QuerySource() {
            public Collection<Object> objectsOf(String className) {
                if (state.metadata.classInfo(className) == null) {
                    throw new IllegalArgumentException("Unknown class " + className);
                }
                List<Object> result = new ArrayList<Object>();
                for (Record r : records(store).values()) {
                    if (state.metadata.isA(r.className, className)) {
                        result.add(r);
                    }
                }
                return result;
            }

            public Object value(Object object, String property) {
                Record r = (Record) object;
                if (property.equalsIgnoreCase("This")) {
                    return r;
                }
                if (property.equalsIgnoreCase("Id")) {
                    return r.id;
                }
                if (property.equalsIgnoreCase("ClassDescription") || property.equalsIgnoreCase("ClassDefinition")) {
                    return r.className;
                }
                return resolve(r.props.get(property));
            }

            private Object resolve(Object value) {
                if (value instanceof Ref) {
                    return find(store, ((Ref) value).id);
                }
                if (value instanceof List) {
                    List<Object> list = new ArrayList<Object>();
                    for (Object v : (List<?>) value) {
                        list.add(resolve(v));
                    }
                    return list;
                }
                return value;
            }

            public Id idOf(Object object) {
                return ((Record) object).id;
            }

            public boolean inFolder(Object object, String folderPathOrId) {
                Record folder = Id.isId(folderPathOrId) ? find(store, new Id(folderPathOrId))
                        : folderByPath(store, folderPathOrId);
                Record r = (Record) object;
                return folder != null && (folder.id.equals(refId(r.props.get("Parent")))
                        || !containments(store, r.id, folder.id).isEmpty());
            }
        };
    }
}
