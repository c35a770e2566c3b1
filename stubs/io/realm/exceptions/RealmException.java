// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.exceptions;

/**
 * The unchecked error of the Realm stand-in.
 */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
