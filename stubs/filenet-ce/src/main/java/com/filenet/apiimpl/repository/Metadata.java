// Content Engine stand-in (stubs/filenet-ce): the server's metadata (object stores, users, classes), read from filenet-ce.metadata.
package com.filenet.apiimpl.repository;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.filenet.api.constants.TypeID;

/**
 * The file has one declaration a line; '#' starts a comment:
 * <pre>
 * store NAME
 * user NAME PASSWORD
 * class NAME SUPERCLASS|-
 *   property NAME string|integer|float|boolean|datetime|id|object|binary single|list [system]
 * </pre>
 */
public class Metadata implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class PropInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public final String name;
        public final TypeID type;
        public final boolean list;
        public final boolean system;

        PropInfo(String name, TypeID type, boolean list, boolean system) {
            this.name = name;
            this.type = type;
            this.list = list;
            this.system = system;
        }
    }

    public static class ClassInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public final String name;
        public final String superName;
        /** The properties declared by this class, by lower-case name. */
        public final Map<String, PropInfo> own = new LinkedHashMap<String, PropInfo>();

        ClassInfo(String name, String superName) {
            this.name = name;
            this.superName = superName;
        }
    }

    public final List<String> stores = new ArrayList<String>();
    public final Map<String, String> users = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, ClassInfo> classes = new TreeMap<String, ClassInfo>(String.CASE_INSENSITIVE_ORDER);

    /**
     * The real Content Engine describes its classes and properties from the server's own metadata.
     * Here they come only from the filenet-ce.metadata resource on the classpath, and a missing
     * resource, a line with too few words or a property line before any class line ends in
     * IllegalStateException.
     */
    public static Metadata load() {
        Metadata m = new Metadata();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Metadata.class.getResourceAsStream("/filenet-ce.metadata"), StandardCharsets.UTF_8))) {
            ClassInfo current = null;
            for (String line; (line = in.readLine()) != null;) {
                String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
                if (w[0].equals("store")) {
                    m.stores.add(w[1]);
                } else if (w[0].equals("user")) {
                    m.users.put(w[1], w[2]);
                } else if (w[0].equals("class")) {
                    current = new ClassInfo(w[1], w[2].equals("-") ? null : w[2]);
                    m.classes.put(w[1], current);
                } else if (w[0].equals("property")) {
                    current.own.put(w[1].toLowerCase(), new PropInfo(w[1], typeOf(w[2]), w[3].equals("list"),
                            w.length > 4 && w[4].equals("system")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read filenet-ce.metadata", e);
        }
        return m;
    }

    private static TypeID typeOf(String word) {
        switch (word) {
        case "string": return TypeID.STRING;
        case "integer": return TypeID.LONG;
        case "float": return TypeID.DOUBLE;
        case "boolean": return TypeID.BOOLEAN;
        case "datetime": return TypeID.DATE;
        case "id": return TypeID.GUID;
        case "object": return TypeID.OBJECT;
        case "binary": return TypeID.BINARY;
        default: throw new IllegalArgumentException("Unknown data type " + word);
        }
    }

    /** The class, or null. */
    public ClassInfo classInfo(String name) {
        return name == null ? null : classes.get(name);
    }

    public boolean isA(String className, String ancestor) {
        for (ClassInfo c = classInfo(className); c != null; c = classInfo(c.superName)) {
            if (c.name.equalsIgnoreCase(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** The property of the class or of one of its superclasses, or null. */
    public PropInfo prop(String className, String propName) {
        for (ClassInfo c = classInfo(className); c != null; c = classInfo(c.superName)) {
            PropInfo p = c.own.get(propName.toLowerCase());
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Every property of the class, inherited ones first. */
    public List<PropInfo> props(String className) {
        List<PropInfo> result = new ArrayList<PropInfo>();
        for (ClassInfo c = classInfo(className); c != null; c = classInfo(c.superName)) {
            result.addAll(0, c.own.values());
        }
        return result;
    }
}
