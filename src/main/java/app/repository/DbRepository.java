/*
 * Repository base that opens sessions through newSession. execute closes the session after the
 * callback. executeTransaction also begins the transaction and then commits or rolls back.
 * initDbSession keeps one long-lived session for getDbSession.
 */
package app.repository;

import androidx.annotation.NonNull;

import app.data.query.DbSession;

/**
 * 仓库类
 */
public abstract class DbRepository extends RepositoryHolder {
    private static final String TAG = "DbRepository";
    private DbSession mDbSession;

    public DbRepository(ListenerHub repository) {
        super(repository);
    }

    public void initDbSession() {
        mDbSession = newSession();
    }

    protected abstract DbSession newSession();

    public DbSession getDbSession() {
        if (mDbSession != null) {
            return mDbSession;
        }
        // Thrown when initDbSession has not run first.
        throw new RuntimeException("是不是方法未标注 @DbProcess");
    }

    protected <T> T execute(@NonNull SessionCallback<T> callback) {
        // Each call gets a fresh session, closed even when the callback throws.
        DbSession session = newSession();
        try {
            return callback.call(session);
        } finally {
            session.close();
        }
    }

    /**
     * Commit runs queued model listeners. Any Throwable rolls back and is rethrown to the caller,
     * so a failed callback is told apart from a null result.
     */
    public <T> T executeTransaction(@NonNull SessionCallback<T> callback) {
        T result;
        DbSession session = newSession();
        // This runs before the try, so if it throws, neither rollback nor close runs.
        session.beginTransaction();
        try {
            result = callback.call(session);
            session.commit();
        } catch (Throwable throwable) {
            session.rollback();
            // Rethrowing Throwable compiles because the try block throws only unchecked exceptions
            // and the catch parameter is effectively final.
            throw throwable;
        } finally {
            session.close();
        }
        return result;
    }

    public interface SessionCallback<T> {
        T call(DbSession session);
    }
}
