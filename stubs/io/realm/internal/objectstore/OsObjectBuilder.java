// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects the values of one object by column key, then writes them to a new row or to the row
 * with the same primary key.
 */
public class OsObjectBuilder {
    private final Table table;
    private final Map<Long, Object> values = new LinkedHashMap<>();

    /**
     * The flags are ignored, so every added value is written even when it equals the stored one;
     * Realm's builder reads ImportFlag.CHECK_SAME_VALUES_BEFORE_SET from them and then skips such
     * unchanged values.
     */
    public OsObjectBuilder(Table table, Set<ImportFlag> flags) {
        this.table = table;
    }

    public void addInteger(long columnKey, Integer value) {
        values.put(columnKey, value);
    }

    public void addInteger(long columnKey, Long value) {
        values.put(columnKey, value);
    }

    public void addString(long columnKey, String value) {
        values.put(columnKey, value);
    }

    public void addByteArray(long columnKey, byte[] value) {
        values.put(columnKey, value);
    }

    public void addNull(long columnKey) {
        values.put(columnKey, null);
    }

    /**
     * Links to a managed object (null clears the link).
     */
    public void addObject(long columnKey, RealmModel managedTarget) {
        values.put(columnKey, managedTarget == null ? null
                : ((RealmObjectProxy) managedTarget).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    /**
     * Creates the row (with the added primary key, if the table has one) and returns it.
     */
    public Row createNewObject() {
        return write(table.createRow(primaryKey()));
    }

    /**
     * Overwrites the added columns of the row with the added primary key; creates that row if it
     * is gone.
     */
    public void updateExistingObject() {
        long pkColumn = table.getPrimaryKeyColumn();
        long objectKey = pkColumn < 0 ? Table.NO_MATCH : table.findFirst(pkColumn, primaryKey());
        write(objectKey != Table.NO_MATCH ? objectKey : table.createRow(primaryKey()));
    }

    private Object primaryKey() {
        long pkColumn = table.getPrimaryKeyColumn();
        return pkColumn < 0 ? null : values.get(pkColumn);
    }

    private Row write(long objectKey) {
        for (Map.Entry<Long, Object> value : values.entrySet()) {
            table.setValue(objectKey, value.getKey(), value.getValue());
        }
        return table.getUncheckedRow(objectKey);
    }
}
