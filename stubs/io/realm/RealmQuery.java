// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A query on one model class. Conditions are joined by AND; or() starts another alternative of the
 * current group (so AND binds tighter than OR); not() negates the next condition or group.
 * Numbers compare by value whatever their boxed type; a Date compares by its milliseconds; null
 * sorts first and matches no ordering condition.
 */
public class RealmQuery<E extends RealmModel> {
    private enum Op {
        IS_NULL, IS_EMPTY, BEGINS_WITH, ENDS_WITH, CONTAINS, EQUAL_TO, IN,
        GREATER_THAN, GREATER_THAN_OR_EQUAL_TO, LESS_THAN, LESS_THAN_OR_EQUAL_TO, BETWEEN
    }

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final Table table;
    private final Group root = new Group();
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean not;
    private long[] sortColumns;
    private Sort[] sortOrders;

    RealmQuery(BaseRealm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
        groups.push(root);
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        add(group);
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new IllegalStateException("endGroup() without a beginGroup()");
        }
        groups.pop();
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Node>());
        return this;
    }

    public RealmQuery<E> not() {
        not = !not;
        return this;
    }

    public RealmQuery<E> isNull(String field) { return add(Op.IS_NULL, field, Case.SENSITIVE); }
    public RealmQuery<E> isNotNull(String field) { return not().add(Op.IS_NULL, field, Case.SENSITIVE); }
    public RealmQuery<E> isEmpty(String field) { return add(Op.IS_EMPTY, field, Case.SENSITIVE); }
    public RealmQuery<E> isNotEmpty(String field) { return not().add(Op.IS_EMPTY, field, Case.SENSITIVE); }
    public RealmQuery<E> beginsWith(String field, String value, Case casing) { return add(Op.BEGINS_WITH, field, casing, value); }
    public RealmQuery<E> endsWith(String field, String value, Case casing) { return add(Op.ENDS_WITH, field, casing, value); }
    public RealmQuery<E> contains(String field, String value, Case casing) { return add(Op.CONTAINS, field, casing, value); }
    public RealmQuery<E> equalTo(String field, String value, Case casing) { return add(Op.EQUAL_TO, field, casing, value); }
    public RealmQuery<E> equalTo(String field, Integer value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Long value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Float value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Double value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Date value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Byte value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Short value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> equalTo(String field, Boolean value) { return add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, String value, Case casing) { return not().add(Op.EQUAL_TO, field, casing, value); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Long value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Float value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Double value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Date value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Byte value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Short value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> notEqualTo(String field, Boolean value) { return not().add(Op.EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> in(String field, String[] values, Case casing) { return add(Op.IN, field, casing, (Object[]) values); }
    public RealmQuery<E> in(String field, Integer[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Long[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Float[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Double[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Date[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Byte[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Short[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> in(String field, Boolean[] values) { return add(Op.IN, field, Case.SENSITIVE, (Object[]) values); }
    public RealmQuery<E> greaterThan(String field, int value) { return add(Op.GREATER_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThan(String field, long value) { return add(Op.GREATER_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThan(String field, float value) { return add(Op.GREATER_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThan(String field, double value) { return add(Op.GREATER_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThan(String field, Date value) { return add(Op.GREATER_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) { return add(Op.GREATER_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) { return add(Op.GREATER_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, float value) { return add(Op.GREATER_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, double value) { return add(Op.GREATER_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) { return add(Op.GREATER_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThan(String field, int value) { return add(Op.LESS_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThan(String field, long value) { return add(Op.LESS_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThan(String field, float value) { return add(Op.LESS_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThan(String field, double value) { return add(Op.LESS_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThan(String field, Date value) { return add(Op.LESS_THAN, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThanOrEqualTo(String field, int value) { return add(Op.LESS_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThanOrEqualTo(String field, long value) { return add(Op.LESS_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThanOrEqualTo(String field, float value) { return add(Op.LESS_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThanOrEqualTo(String field, double value) { return add(Op.LESS_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) { return add(Op.LESS_THAN_OR_EQUAL_TO, field, Case.SENSITIVE, value); }
    public RealmQuery<E> between(String field, int from, int to) { return add(Op.BETWEEN, field, Case.SENSITIVE, from, to); }
    public RealmQuery<E> between(String field, long from, long to) { return add(Op.BETWEEN, field, Case.SENSITIVE, from, to); }
    public RealmQuery<E> between(String field, float from, float to) { return add(Op.BETWEEN, field, Case.SENSITIVE, from, to); }
    public RealmQuery<E> between(String field, double from, double to) { return add(Op.BETWEEN, field, Case.SENSITIVE, from, to); }
    public RealmQuery<E> between(String field, Date from, Date to) { return add(Op.BETWEEN, field, Case.SENSITIVE, from, to); }

    /**
     * Sorts by the first field, then by the next for equal values.
     */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        sortColumns = new long[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            sortColumns[i] = column(fieldNames[i]);
        }
        // The two lengths are not compared here, whereas Realm's sort rejects mismatched lengths
        // with IllegalArgumentException. With fewer orders than fields, findAll can throw
        // ArrayIndexOutOfBoundsException once a row comparison reaches a field that has no order.
        this.sortOrders = sortOrders.clone();
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> objects = new ArrayList<>();
        for (Long objectKey : findKeys()) {
            objects.add(realm.get(clazz, objectKey, false, Collections.<String>emptyList()));
        }
        // The list holds the matches found at this call and is not refreshed by later writes,
        // unlike Realm's live RealmResults.
        return new RealmResults<>(objects);
    }

    /**
     * The first match, or null.
     */
    public E findFirst() {
        List<Long> objectKeys = findKeys();
        return objectKeys.isEmpty() ? null : realm.get(clazz, objectKeys.get(0), false, Collections.<String>emptyList());
    }

    public long count() { return findKeys().size(); }

    private List<Long> findKeys() {
        realm.checkIfValid();
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without an endGroup()");
        }
        List<Map.Entry<Long, Object[]>> found = new ArrayList<>();
        for (Map.Entry<Long, Object[]> row : table.rows().entrySet()) {
            if (root.test(row.getValue())) {
                found.add(row);
            }
        }
        if (sortColumns != null) {
            Collections.sort(found, new Comparator<Map.Entry<Long, Object[]>>() {
                @Override
                public int compare(Map.Entry<Long, Object[]> left, Map.Entry<Long, Object[]> right) {
                    for (int i = 0; i < sortColumns.length; i++) {
                        Object a = left.getValue()[(int) sortColumns[i]];
                        Object b = right.getValue()[(int) sortColumns[i]];
                        int result = a == null ? (b == null ? 0 : -1) : b == null ? 1 : compareValues(a, b);
                        if (result != 0) {
                            return sortOrders[i] == Sort.DESCENDING ? -result : result;
                        }
                    }
                    return 0;
                }
            });
        }
        List<Long> objectKeys = new ArrayList<>(found.size());
        for (Map.Entry<Long, Object[]> row : found) {
            objectKeys.add(row.getKey());
        }
        return objectKeys;
    }

    private long column(String field) {
        long column = table.getColumnKey(field);
        if (column < 0) {
            throw new IllegalArgumentException("Invalid query: field '" + field + "' not found in class '" + table.getName() + "'.");
        }
        return column;
    }

    private RealmQuery<E> add(Op op, String field, Case casing, Object... values) {
        Object[] normalized = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            normalized[i] = normalize(values[i]);
        }
        // The value's type is not checked against the column's type when the condition is added,
        // whereas Realm rejects a mismatch at this point. Here a mismatch shows up only when rows
        // are tested, and only for non-null row values. For example, a String given to equalTo on
        // an INTEGER column throws IllegalArgumentException from compareValues during findAll.
        return add(new Condition(op, (int) column(field), normalized, casing == Case.SENSITIVE));
    }

    private RealmQuery<E> add(Node node) {
        node.negated = not;
        not = false;
        List<List<Node>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(node);
        return this;
    }

    /**
     * Stored integers are Long: other whole numbers become Long, Float becomes Double, a Date its
     * milliseconds and a Boolean 1 or 0.
     */
    private static Object normalize(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        throw new IllegalArgumentException("Can't compare " + a.getClass().getSimpleName() + " with " + b.getClass().getSimpleName());
    }

    private abstract static class Node {
        boolean negated;

        abstract boolean matches(Object[] row);

        final boolean test(Object[] row) { return matches(row) != negated; }
    }

    /**
     * Alternatives joined by OR, each a list of nodes joined by AND.
     */
    private static final class Group extends Node {
        final List<List<Node>> alternatives = new ArrayList<>();

        Group() { alternatives.add(new ArrayList<Node>()); }

        @Override
        boolean matches(Object[] row) {
            for (List<Node> alternative : alternatives) {
                boolean all = true;
                for (Node node : alternative) {
                    if (!node.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Condition extends Node {
        final Op op;
        final int column;
        final Object[] values;
        final boolean caseSensitive;

        Condition(Op op, int column, Object[] values, boolean caseSensitive) {
            this.op = op;
            this.column = column;
            this.values = values;
            this.caseSensitive = caseSensitive;
        }

        @Override
        boolean matches(Object[] row) {
            Object value = row[column];
            switch (op) {
                case IS_NULL:
                    return value == null;
                case IS_EMPTY:
                    return "".equals(value) || (value instanceof byte[] && ((byte[]) value).length == 0);
                case BEGINS_WITH:
                    return value instanceof String && text(value).startsWith(text(values[0]));
                case ENDS_WITH:
                    return value instanceof String && text(value).endsWith(text(values[0]));
                case CONTAINS:
                    return value instanceof String && text(value).contains(text(values[0]));
                case EQUAL_TO:
                    return equal(value, values[0]);
                case IN:
                    for (Object candidate : values) {
                        if (equal(value, candidate)) {
                            return true;
                        }
                    }
                    return false;
                case GREATER_THAN:
                    return value != null && compareValues(value, values[0]) > 0;
                case GREATER_THAN_OR_EQUAL_TO:
                    return value != null && compareValues(value, values[0]) >= 0;
                case LESS_THAN:
                    return value != null && compareValues(value, values[0]) < 0;
                case LESS_THAN_OR_EQUAL_TO:
                    return value != null && compareValues(value, values[0]) <= 0;
                default:
                    return value != null && compareValues(value, values[0]) >= 0 && compareValues(value, values[1]) <= 0;
            }
        }

        /**
         * INSENSITIVE lower-cases the whole of Unicode with Locale.ROOT, whereas Realm's
         * case-insensitive matching folds only Latin characters.
         */
        private String text(Object value) { return caseSensitive ? (String) value : ((String) value).toLowerCase(Locale.ROOT); }

        private boolean equal(Object value, Object expected) {
            if (value == null || expected == null) {
                return value == expected;
            }
            if (value instanceof String && expected instanceof String) {
                return text(value).equals(text(expected));
            }
            return compareValues(value, expected) == 0;
        }
    }
}
