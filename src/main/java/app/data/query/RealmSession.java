/*
 * Wraps the Realm that RealmProvider opens for a RealmConfig, and maps the session's flush,
 * commit, rollback and close steps onto Realm calls, with flush beginning the write transaction.
 */
package app.data.query;

import io.realm.Realm;

public class RealmSession extends DbSession {


    public RealmSession(RealmConfig dbConfig) {
        super(DbManager.getInstance(RealmProvider.class), dbConfig);
    }

    @Override
    Realm getDatabase() {
        return (Realm) super.getDatabase();
    }

    @Override
    public void doFlush() {
        getDatabase().beginTransaction();
    }

    @Override
    public void doRollback() {
        try {
            // The check lets rollback run even when no transaction was begun; any failure is only
            // printed.
            if (getDatabase().isInTransaction())
                getDatabase().cancelTransaction();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void doCommit() {
        getDatabase().commitTransaction();
    }

    @Override
    protected void doClose() {
        getDatabase().close();
    }
}
