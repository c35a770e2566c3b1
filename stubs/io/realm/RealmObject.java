// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

/**
 * Static helpers on model objects. A managed object is a proxy bound to a row.
 */
public abstract class RealmObject implements RealmModel {

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObjectProxy;
    }

    public static <E extends RealmModel> boolean isFrozen(E object) {
        // Always false here, whereas Realm gives true for an object of a frozen Realm.
        return false;
    }

    /**
     * False for a managed object whose row was deleted or whose Realm is closed.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (!(object instanceof RealmObjectProxy)) {
            return object != null;
        }
        ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
        return proxyState.getRealm$realm() != null && !proxyState.getRealm$realm().isClosed()
                && proxyState.getRow$realm().isValid();
    }

    /**
     * Deletes the object's row (inside a write transaction); links to it become null.
     */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
        proxyState.getRealm$realm().checkIfValid();
        Row row = proxyState.getRow$realm();
        row.getTable().removeRow(row.getObjectKey());
    }
}
