// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

/**
 * Marks a class whose objects can be stored in a Realm.
 */
public interface RealmModel {
}
