// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal;

import io.realm.exceptions.RealmException;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A Realm instance's handle on one table. The "native pointer" is a number under which the handle
 * is registered until the instance closes, for the static native* calls of the proxies. Values:
 * integers as Long, strings, byte arrays (copied in and out), links as the target's object key.
 */
public class Table {
    public static final long NO_MATCH = -1;

    private static final Map<Long, Table> handles = new ConcurrentHashMap<>();
    private static final AtomicLong lastPointer = new AtomicLong();

    private final OsSharedRealm sharedRealm;
    private final String name;
    /**
     * Realm's getNativePtr returns a pointer to a native Realm Core table, whereas in this stub
     * the value is only a counter from lastPointer, starting at 1, that serves as the key under
     * which this handle sits in handles.
     */
    private final long nativePointer = lastPointer.incrementAndGet();

    public Table(OsSharedRealm sharedRealm, String name) {
        this.sharedRealm = sharedRealm;
        this.name = name;
        handles.put(nativePointer, this);
    }

    public void close() { handles.remove(nativePointer); }
    public long getNativePtr() { return nativePointer; }
    public String getName() { return name; }

    private RealmStore.TableData data() {
        return sharedRealm.db().table(name);
    }

    private RealmStore.TableData writableData() {
        sharedRealm.checkInTransaction();
        return data();
    }

    // Column keys (-1 when there is none), and the rows by object key in creation order (read-only).
    public long getPrimaryKeyColumn() { return data().pkColumn; }
    public long getColumnKey(String columnName) { return data().column(columnName); }
    public Map<Long, Object[]> rows() { return Collections.unmodifiableMap(data().rows); }

    public long createRow(Object primaryKeyValue) { return writableData().create(normalize(primaryKeyValue)); }

    public void removeRow(long objectKey) {
        sharedRealm.checkInTransaction();
        sharedRealm.db().remove(name, objectKey);
    }

    public Object getValue(long objectKey, long columnKey) { return data().row(objectKey)[(int) columnKey]; }
    public void setValue(long objectKey, long columnKey, Object value) { writableData().row(objectKey)[(int) columnKey] = normalize(value); }

    public long findFirst(long columnKey, Object value) { return data().findFirst((int) columnKey, normalize(value)); }
    public long findFirstLong(long columnKey, long value) { return findFirst(columnKey, value); }
    public long findFirstNull(long columnKey) { return findFirst(columnKey, null); }
    public long findFirstString(long columnKey, String value) { return findFirst(columnKey, value); }

    public Row getUncheckedRow(long objectKey) { return new TableRow(objectKey); }

    // isDefault (a write from a field initialiser) makes no difference here.
    public void setLink(long columnKey, long objectKey, long targetObjectKey, boolean isDefault) { setValue(objectKey, columnKey, targetObjectKey); }
    public void setNull(long columnKey, long objectKey, boolean isDefault) { setValue(objectKey, columnKey, null); }
    public void setString(long columnKey, long objectKey, String value, boolean isDefault) { setValue(objectKey, columnKey, value); }
    public void setLong(long columnKey, long objectKey, long value, boolean isDefault) { setValue(objectKey, columnKey, value); }
    public void setBinaryByteArray(long columnKey, long objectKey, byte[] value, boolean isDefault) { setValue(objectKey, columnKey, value); }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmException("Primary key value already exists: " + value + " .");
    }

    private static Table handle(long nativePointer) {
        Table table = handles.get(nativePointer);
        if (table == null) {
            throw new IllegalStateException("The table's Realm instance is closed.");
        }
        return table;
    }

    /**
     * In Realm these static native* methods are JNI calls on the native table pointer; in this
     * stub each is plain Java that looks the pointer up in handles and calls the instance method,
     * and throws IllegalStateException once close() has removed the handle.
     */
    public static long nativeFindFirstInt(long nativePointer, long columnKey, long value) { return handle(nativePointer).findFirstLong(columnKey, value); }
    public static long nativeFindFirstNull(long nativePointer, long columnKey) { return handle(nativePointer).findFirstNull(columnKey); }
    public static long nativeFindFirstString(long nativePointer, long columnKey, String value) { return handle(nativePointer).findFirstString(columnKey, value); }
    public static void nativeSetString(long nativePointer, long columnKey, long objectKey, String value, boolean isDefault) { handle(nativePointer).setString(columnKey, objectKey, value, isDefault); }
    public static void nativeSetNull(long nativePointer, long columnKey, long objectKey, boolean isDefault) { handle(nativePointer).setNull(columnKey, objectKey, isDefault); }
    public static void nativeSetLong(long nativePointer, long columnKey, long objectKey, long value, boolean isDefault) { handle(nativePointer).setLong(columnKey, objectKey, value, isDefault); }
    public static void nativeSetByteArray(long nativePointer, long columnKey, long objectKey, byte[] value, boolean isDefault) { handle(nativePointer).setBinaryByteArray(columnKey, objectKey, value, isDefault); }
    public static void nativeSetLink(long nativePointer, long columnKey, long objectKey, long targetObjectKey, boolean isDefault) { handle(nativePointer).setLink(columnKey, objectKey, targetObjectKey, isDefault); }
    public static void nativeNullifyLink(long nativePointer, long columnKey, long objectKey) { handle(nativePointer).setValue(objectKey, columnKey, null); }

    /**
     * Integers are kept as Long; byte arrays are copied so later changes to the caller's array
     * don't reach the stored one.
     */
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    private final class TableRow implements Row {
        private final long objectKey;

        TableRow(long objectKey) {
            this.objectKey = objectKey;
        }

        @Override
        public long getLong(long columnKey) {
            Object value = getValue(objectKey, columnKey);
            return value == null ? 0 : (Long) value;
        }

        @Override public String getString(long columnKey) { return (String) getValue(objectKey, columnKey); }

        @Override
        public byte[] getBinaryByteArray(long columnKey) {
            byte[] value = (byte[]) getValue(objectKey, columnKey);
            return value == null ? null : value.clone();
        }

        @Override public boolean isNullLink(long columnKey) { return getValue(objectKey, columnKey) == null; }
        @Override public long getLink(long columnKey) { return (Long) getValue(objectKey, columnKey); }
        @Override public void nullifyLink(long columnKey) { setValue(objectKey, columnKey, null); }
        @Override public void setLink(long columnKey, long targetObjectKey) { setValue(objectKey, columnKey, targetObjectKey); }
        @Override public void setLong(long columnKey, long value) { setValue(objectKey, columnKey, value); }
        @Override public void setNull(long columnKey) { setValue(objectKey, columnKey, null); }
        @Override public void setString(long columnKey, String value) { setValue(objectKey, columnKey, value); }
        @Override public void setBinaryByteArray(long columnKey, byte[] value) { setValue(objectKey, columnKey, value); }
        @Override public Table getTable() { return Table.this; }
        @Override public long getObjectKey() { return objectKey; }
        @Override public boolean isValid() { return data().rows.containsKey(objectKey); }
    }
}
