// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

/**
 * The column types the schema uses. INTEGER columns hold Long, STRING String, BINARY byte[], and
 * OBJECT the object key (Long) of the linked row.
 */
public enum RealmFieldType {
    INTEGER,
    STRING,
    BINARY,
    OBJECT
}
