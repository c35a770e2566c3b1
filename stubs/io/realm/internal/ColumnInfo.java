// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal;

/**
 * Base of the generated column-key holders. A column key is the position of the property in the
 * class's OsObjectSchemaInfo, which is also the column's position in the stored table.
 */
public abstract class ColumnInfo {

    /**
     * Keeps nothing here; Realm's ColumnInfo stores column details and copies them from src.
     */
    protected ColumnInfo(int mapSize) {
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    protected final long addColumnDetails(String javaName, String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        long key = objectSchemaInfo.getColumnKey(columnName);
        if (key < 0) {
            throw new IllegalStateException("Class '" + objectSchemaInfo.getClassName() + "' has no field '" + columnName + "'");
        }
        return key;
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
