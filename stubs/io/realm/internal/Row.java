// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal;

/**
 * One row of a Table, found by its object key. Reads and writes go to the data the owning Realm
 * currently sees; writes need its write transaction.
 */
public interface Row {

    long getLong(long columnKey);

    String getString(long columnKey);

    byte[] getBinaryByteArray(long columnKey);

    boolean isNullLink(long columnKey);

    long getLink(long columnKey);

    void nullifyLink(long columnKey);

    void setLink(long columnKey, long targetObjectKey);

    void setLong(long columnKey, long value);

    void setNull(long columnKey);

    void setString(long columnKey, String value);

    void setBinaryByteArray(long columnKey, byte[] value);

    Table getTable();

    long getObjectKey();

    /**
     * False once the row has been deleted.
     */
    boolean isValid();
}
