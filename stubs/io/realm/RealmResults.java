// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The managed objects a query found, as a read-only list. It is a snapshot: deleting its objects
 * while iterating leaves it unchanged.
 */
public class RealmResults<E> extends AbstractList<E> {
    /**
     * Fixed here; Realm's RealmResults updates after later commits.
     */
    private final List<E> objects;

    RealmResults(List<E> objects) { this.objects = objects; }

    @Override public E get(int location) { return objects.get(location); }

    @Override public int size() { return objects.size(); }
}
