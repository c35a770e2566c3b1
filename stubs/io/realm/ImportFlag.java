// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

/**
 * Options for copying objects into a Realm. The callers only pass the (empty) set through, and the
 * stand-in reads none.
 */
public enum ImportFlag {
}
