// Content Engine stand-in (stubs/filenet-ce): the query engine, the subset of CE SQL that the project's statements use.
package com.filenet.apiimpl.repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.filenet.api.util.Id;

/**
 * One statement is split into typed tokens by a single pattern, then parsed by recursive descent
 * into a Select. The Select's columns, join conditions, WHERE and ORDER BY are closures over a row
 * map from lower-case alias to object, where the empty alias, the FROM class name and its alias
 * all name the FROM object. execute takes every object of the FROM class from the QuerySource,
 * keeps for each join only the pairings whose ON holds, filters by WHERE, sorts, and reads the
 * columns; run then caps the rows at maxRows. Objects compare by their Id, and a list value
 * matches when any element does. Only a subset of CE SQL is read.
 */
public final class CeSql {

    private static final Pattern TOKEN = Pattern.compile("(?:'((?:[^']|'')*)'|(\\{[0-9a-fA-F-]{36}\\})"
            + "|(\\d{4}-\\d{2}-\\d{2}(?:T\\d{2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?(?:Z|[+-]\\d{2}:\\d{2})?)?)"
            + "|(-?\\d+(?:\\.\\d+)?)|([A-Za-z_][\\w$]*(?:\\.[A-Za-z_][\\w$]*)?)|(<>|<=|>=|!=|[=<>(),]))");
    private static final String TYPES = "SIDNWP";
    private static final Set<String> NOT_ALIAS = new HashSet<>(Arrays.asList("where", "order", "inner", "join", "on"));

    private CeSql() {
    }

    /** Runs a SELECT statement against the source; one map per row, keyed by the selected names without alias. */
    public static List<Map<String, Object>> run(QuerySource source, String sql, Integer maxRows) {
        Parser p = new Parser(source, sql);
        Select select = p.select();
        p.expect(null, 'E');
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] values : select.execute()) {
            if (maxRows != null && maxRows > 0 && rows.size() == maxRows) {
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < values.length; i++) {
                row.put(select.keys.get(i), values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** A value read from a row of joined objects (keyed by lower-case alias, "" for the FROM object). */
    private interface Val {
        Object get(Map<String, Object> row);
    }

    /** A condition on a row of joined objects. */
    private interface Cond {
        boolean test(Map<String, Object> row);
    }

    private static final class Tok {
        final char type; // S string, I id, D date, N number, W word, P punctuation, E end
        final String text;
        final Object value;

        Tok(char type, String text, Object value) {
            this.type = type;
            this.text = text;
            this.value = value;
        }

        boolean is(String word) {
            return (type == 'W' || type == 'P') && text.equalsIgnoreCase(word);
        }
    }

    private static final class Join {
        final String className;
        final String alias;
        Cond on;

        Join(String className, String alias) {
            this.className = className;
            this.alias = alias;
        }
    }

    /** One parsed SELECT: run with execute(), giving the selected values of each row in order. */
    private static final class Select {
        final QuerySource source;
        final List<String> keys = new ArrayList<>();
        final List<Val> cols = new ArrayList<>();
        final Set<String> aliases = new HashSet<>(Arrays.asList(""));
        final Set<String> usedAliases = new HashSet<>();
        final List<Join> joins = new ArrayList<>();
        final List<Val> orderBy = new ArrayList<>();
        final List<Boolean> descending = new ArrayList<>();
        String fromClass;
        Cond where = r -> true;

        Select(QuerySource source) {
            this.source = source;
        }

        List<Object[]> execute() {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : source.objectsOf(fromClass)) {
                Map<String, Object> row = new HashMap<>();
                for (String a : aliases) {
                    row.put(a, o);
                }
                rows.add(row);
            }
            for (Join j : joins) {
                List<Map<String, Object>> joined = new ArrayList<>();
                Collection<Object> right = source.objectsOf(j.className);
                for (Map<String, Object> row : rows) {
                    for (Object o : right) {
                        Map<String, Object> r = new HashMap<>(row);
                        r.put(j.alias, o);
                        if (j.on.test(r)) {
                            joined.add(r);
                        }
                    }
                }
                rows = joined;
            }
            rows.removeIf(r -> !where.test(r));
            Comparator<Map<String, Object>> order = null;
            for (int i = 0; i < orderBy.size(); i++) {
                Val v = orderBy.get(i);
                Comparator<Map<String, Object>> c = (a, b) -> sortOrder(v.get(a), v.get(b));
                c = descending.get(i) ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            if (order != null) {
                rows.sort(order);
            }
            List<Object[]> result = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                Object[] values = new Object[cols.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = cols.get(i).get(r);
                }
                result.add(values);
            }
            return result;
        }

        int sortOrder(Object a, Object b) {
            a = norm(source, a);
            b = norm(source, b);
            // Nulls sort before any value when ascending; on the Content Engine their place
            // follows the database.
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            Integer c = compare(a, b);
            return c != null ? c : a.toString().compareTo(b.toString());
        }
    }

    /** Recursive-descent parser over the tokens of one statement. */
    private static final class Parser {
        final QuerySource source;
        final String sql;
        final List<Tok> toks = new ArrayList<>();
        int pos;

        Parser(QuerySource source, String sql) {
            this.source = source;
            this.sql = sql;
            Matcher m = TOKEN.matcher(sql);
            int at = 0;
            while (true) {
                while (at < sql.length() && Character.isWhitespace(sql.charAt(at))) {
                    at++;
                }
                if (at == sql.length()) {
                    break;
                }
                m.region(at, sql.length());
                if (!m.lookingAt()) {
                    throw error("unexpected character '" + sql.charAt(at) + "'");
                }
                int g = 1;
                while (m.group(g) == null) {
                    g++;
                }
                toks.add(token(TYPES.charAt(g - 1), m.group(g)));
                at = m.end();
            }
            toks.add(new Tok('E', "end of statement", null));
        }

        private static Tok token(char type, String text) {
            switch (type) {
            case 'S':
                return new Tok(type, text, text.replace("''", "'"));
            case 'I':
                return new Tok(type, text, new Id(text));
            case 'N':
                return new Tok(type, text, text.contains(".") ? (Object) Double.valueOf(text) : Long.valueOf(text));
            case 'D':
                return new Tok(type, text, parseDate(text));
            default:
                return new Tok(type, text, null);
            }
        }

        private static Date parseDate(String text) {
            if (!text.contains("T")) {
                return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
            }
            if (text.endsWith("Z") || text.matches(".*[+-]\\d{2}:\\d{2}$")) {
                return Date.from(OffsetDateTime.parse(text).toInstant());
            }
            return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
        }

        IllegalArgumentException error(String message) {
            return new IllegalArgumentException("CE SQL: " + message + " in: " + sql);
        }

        Tok peek() {
            return toks.get(pos);
        }

        boolean accept(String word) {
            if (peek().is(word)) {
                pos++;
                return true;
            }
            return false;
        }

        /** The next token, which must be the given word (when not null) or of the given type. */
        Tok expect(String word, char type) {
            Tok t = peek();
            if (word != null ? !t.is(word) : t.type != type) {
                throw error("expected " + (word != null ? word : type == 'E' ? "end of statement" : "a name")
                        + " but found '" + t.text + "'");
            }
            pos++;
            return t;
        }

        Select select() {
            Select s = new Select(source);
            expect("select", 'W');
            // Only a property name, plain or as alias.name, is read per column, so a TOP or
            // DISTINCT clause that CE SQL accepts gives a syntax error here.
            do {
                String name = expect(null, 'W').text;
                s.keys.add(name.substring(name.indexOf('.') + 1));
                s.cols.add(ref(s, name));
            } while (accept(","));
            expect("from", 'W');
            s.fromClass = expect(null, 'W').text;
            s.aliases.add(s.fromClass.toLowerCase(Locale.ROOT));
            if (peek().type == 'W' && !NOT_ALIAS.contains(peek().text.toLowerCase(Locale.ROOT))) {
                s.aliases.add(expect(null, 'W').text.toLowerCase(Locale.ROOT));
            }
            // Only INNER JOIN is read; a LEFT or RIGHT OUTER JOIN, which CE SQL has, ends in a
            // syntax error.
            while (accept("inner")) {
                expect("join", 'W');
                Join j = new Join(expect(null, 'W').text, expect(null, 'W').text.toLowerCase(Locale.ROOT));
                s.aliases.add(j.alias);
                s.joins.add(j);
                expect("on", 'W');
                j.on = or(s);
            }
            if (accept("where")) {
                s.where = or(s);
            }
            if (accept("order")) {
                expect("by", 'W');
                do {
                    Tok t = peek();
                    if (t.type == 'N') {
                        pos++;
                        int n = ((Number) t.value).intValue();
                        if (n < 1 || n > s.cols.size()) {
                            throw error("no column " + n + " to order by");
                        }
                        s.orderBy.add(s.cols.get(n - 1));
                    } else {
                        s.orderBy.add(ref(s, expect(null, 'W').text));
                    }
                    boolean desc = accept("desc");
                    if (!desc) {
                        accept("asc");
                    }
                    s.descending.add(desc);
                } while (accept(","));
            }
            for (String a : s.usedAliases) {
                if (!s.aliases.contains(a)) {
                    throw error("unknown alias '" + a + "'");
                }
            }
            return s;
        }

        /** A property of the object under an alias; "name" alone is on the FROM object. */
        Val ref(Select s, String name) {
            int dot = name.indexOf('.');
            String alias = dot < 0 ? "" : name.substring(0, dot).toLowerCase(Locale.ROOT);
            String property = name.substring(dot + 1);
            s.usedAliases.add(alias);
            return r -> source.value(r.get(alias), property);
        }

        Cond or(Select s) {
            Cond c = and(s);
            while (accept("or")) {
                Cond a = c, b = and(s);
                c = r -> a.test(r) || b.test(r);
            }
            return c;
        }

        Cond and(Select s) {
            Cond c = not(s);
            while (accept("and")) {
                Cond a = c, b = not(s);
                c = r -> a.test(r) && b.test(r);
            }
            return c;
        }

        Cond not(Select s) {
            if (accept("not")) {
                Cond c = not(s);
                return r -> !c.test(r);
            }
            if (accept("(")) {
                Cond c = or(s);
                expect(")", 'P');
                return c;
            }
            return predicate(s);
        }

        Cond predicate(Select s) {
            Val left = value(s);
            if (accept("is")) {
                boolean not = accept("not");
                expect("null", 'W');
                return r -> (left.get(r) == null) != not;
            }
            if (accept("like")) {
                Val right = value(s);
                return r -> like(left.get(r), right.get(r));
            }
            if (accept("infolder")) {
                Tok t = peek();
                if (t.type != 'S' && t.type != 'I') {
                    throw error("expected a folder path or id after INFOLDER but found '" + t.text + "'");
                }
                pos++;
                String folder = Id.isId(t.value.toString()) ? new Id(t.value.toString()).toString() : t.value.toString();
                return r -> {
                    Object o = left.get(r);
                    return o != null && source.inFolder(o, folder);
                };
            }
            if (accept("in")) {
                expect("(", 'P');
                Select sub = select();
                expect(")", 'P');
                List<Object> values = new ArrayList<>();
                boolean[] done = { false };
                return r -> {
                    if (!done[0]) {
                        sub.execute().forEach(v -> values.add(v[0]));
                        done[0] = true;
                    }
                    Object v = left.get(r);
                    return values.stream().anyMatch(x -> test(source, v, "=", x));
                };
            }
            Tok op = peek();
            if (op.type != 'P' || !"= <> != < > <= >=".contains(op.text)) {
                throw error("expected a comparison but found '" + op.text + "'");
            }
            pos++;
            Val right = value(s);
            return r -> test(source, left.get(r), op.text, right.get(r));
        }

        Val value(Select s) {
            Tok t = peek();
            pos++;
            if (t.type == 'W' && (t.is("lower") || t.is("object")) && peek().is("(")) {
                pos++;
                Val v;
                if (t.is("lower")) {
                    Val inner = value(s);
                    v = r -> lower(inner.get(r));
                } else {
                    Tok id = peek();
                    if (id.type != 'I' && !(id.type == 'S' && Id.isId((String) id.value))) {
                        throw error("expected an id in OBJECT() but found '" + id.text + "'");
                    }
                    pos++;
                    Id oid = new Id(id.value.toString());
                    v = r -> oid;
                }
                expect(")", 'P');
                return v;
            }
            if (t.is("true") || t.is("false")) {
                Boolean b = t.is("true");
                return r -> b;
            }
            if (t.type == 'W') {
                return ref(s, t.text);
            }
            if (t.type == 'P' || t.type == 'E') {
                throw error("expected a value but found '" + t.text + "'");
            }
            return r -> t.value;
        }
    }

    private static Object lower(Object v) {
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<?>) v).forEach(e -> l.add(lower(e)));
            return l;
        }
        return v instanceof String ? ((String) v).toLowerCase(Locale.ROOT) : v;
    }

    private static boolean like(Object v, Object pattern) {
        if (v instanceof List) {
            return ((List<?>) v).stream().anyMatch(e -> like(e, pattern));
        }
        if (!(v instanceof String) || !(pattern instanceof String)) {
            return false;
        }
        // LIKE here matches case-sensitively against the whole string, with % and _ as wildcards
        // and no escape character; on the Content Engine case sensitivity follows the database.
        StringBuilder re = new StringBuilder();
        for (char c : ((String) pattern).toCharArray()) {
            re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher((String) v).matches();
    }

    /** A stored object stands for its Id; values of the known types stay as they are. */
    private static Object norm(QuerySource source, Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Date
                || v instanceof Id || v instanceof List) {
            return v;
        }
        return source.idOf(v);
    }

    /** A comparison; a null never matches, a list matches when one of its elements does. */
    private static boolean test(QuerySource source, Object a, String op, Object b) {
        Object x = norm(source, a), y = norm(source, b);
        if (x instanceof List) {
            return ((List<?>) x).stream().anyMatch(e -> test(source, e, op, y));
        }
        if (y instanceof List) {
            return ((List<?>) y).stream().anyMatch(e -> test(source, x, op, e));
        }
        Integer c = x == null || y == null ? null : compare(x, y);
        if (c == null) {
            return false;
        }
        switch (op) {
        case "=":
            return c == 0;
        case "<>":
        case "!=":
            return c != 0;
        case "<":
            return c < 0;
        case ">":
            return c > 0;
        case "<=":
            return c <= 0;
        default:
            return c >= 0;
        }
    }

    /** The order of two non-null values of comparable types, null when they cannot be compared. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Id || b instanceof Id) {
            a = a instanceof String && Id.isId((String) a) ? new Id((String) a) : a;
            b = b instanceof String && Id.isId((String) b) ? new Id((String) b) : b;
            return a instanceof Id && b instanceof Id ? a.toString().compareTo(b.toString()) : null;
        }
        if (a instanceof Boolean && b instanceof Number) {
            b = ((Number) b).doubleValue() != 0;
        } else if (a instanceof Number && b instanceof Boolean) {
            a = ((Number) a).doubleValue() != 0;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        // Strings compare in Java's char-by-char order, case included; the Content Engine leaves
        // this to the database collation.
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }
}
