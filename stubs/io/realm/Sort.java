// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

/**
 * Sort direction of a RealmQuery field.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
