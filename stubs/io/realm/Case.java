// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

/**
 * Whether a string condition of a RealmQuery tells upper from lower case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
