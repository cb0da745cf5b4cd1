// Content Engine stand-in (stubs/filenet-ce): an object identifier, {GUID} text.
package com.filenet.api.util;

import java.io.Serializable;
import java.util.UUID;

public class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Id ZERO_ID = new Id("00000000-0000-0000-0000-000000000000");

    private final String guid;

    public Id(String text) {
        if (!isId(text)) {
            throw new IllegalArgumentException("Not an Id: " + text);
        }
        String t = text.trim();
        this.guid = (t.startsWith("{") ? t : "{" + t + "}").toUpperCase();
    }

    public static Id createId() {
        return new Id(UUID.randomUUID().toString());
    }

    public static boolean isId(String text) {
        return text != null && text.trim().matches("\\{?[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\\}?");
    }

    public boolean equals(Object o) {
        return o instanceof Id && guid.equals(((Id) o).guid);
    }

    public int hashCode() {
        return guid.hashCode();
    }

    public String toString() {
        return guid;
    }
}
