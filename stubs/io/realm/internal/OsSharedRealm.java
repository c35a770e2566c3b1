// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal;

import java.util.Collection;

/**
 * One Realm instance's connection to the shared data of its file: outside a write transaction it
 * sees the latest committed version, inside one its own copy, which commit publishes and writes to
 * the file and cancel drops.
 */
public final class OsSharedRealm {
    private final RealmStore store;
    private RealmStore.Db working;

    /**
     * Throws RealmFileException when the file can't be read.
     */
    public OsSharedRealm(String path, byte[] key, Collection<OsObjectSchemaInfo> schema, boolean deleteIfMigrationNeeded) {
        this.store = RealmStore.open(path, key, schema, deleteIfMigrationNeeded);
    }

    /**
     * The version of the data this instance sees; equal values mean the same data.
     */
    public Long getVersionID() {
        // A Long here; Realm's getVersionID returns a VersionID.
        return db().version;
    }

    RealmStore.Db db() {
        return working != null ? working : store.committed();
    }

    void checkInTransaction() {
        if (working == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public boolean isInTransaction() {
        return working != null;
    }

    /**
     * Blocks while another instance of the same file is in a write transaction.
     */
    public void beginTransaction() {
        if (working != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        working = store.begin();
    }

    public void commitTransaction() {
        if (working == null) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        store.commit(working);
        working = null;
    }

    public void cancelTransaction() {
        if (working == null) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        working = null;
        store.cancel();
    }

    /**
     * Cancels an open write transaction.
     */
    public void close() {
        if (working != null) {
            cancelTransaction();
        }
        store.close();
    }
}
