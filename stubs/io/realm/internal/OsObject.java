// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal;

/**
 * Creates rows for the generated proxies.
 */
public class OsObject {

    /**
     * Creates a row holding primaryKeyValue and returns its object key; the key must not be in the
     * table yet.
     */
    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumnKey, Object primaryKeyValue) {
        // Ignores primaryKeyColumnKey, which Realm uses to locate the key column.
        return table.createRow(primaryKeyValue);
    }

    /**
     * Creates a row in a table that has no primary key.
     */
    public static long createRow(Table table) {
        return table.createRow(null);
    }
}
