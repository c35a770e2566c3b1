// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.exceptions;

/**
 * Thrown by Realm.getInstance when a Realm file can't be read (damaged, not a Realm file, or a
 * wrong encryption key) or can't be written.
 */
public class RealmFileException extends RealmException {

    /**
     * Takes no Kind, which Realm's RealmFileException carries.
     */
    public RealmFileException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
