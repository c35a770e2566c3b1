/*
 * Serves play tokens through one shared listener hub and five factory methods, each returning a
 * fresh AsyncTask. Every task step builds a new local or remote data source object and hands it
 * the single repository instance, the same one that holds the listeners registered here. In
 * fetchTokens, the tokens read from the local store become the input of the remote fetch.
 * loadTokens runs only the remote step, while counting, clearing and saving touch only the local
 * store. The synchronous get() runs on the caller's thread; asyncGet and asyncRemote run on
 * mExecutor and deliver their callbacks through runOnUiThread.
 */
package com.cydalin.data.datasource;

import app.repository.AsyncCallback;
import app.repository.AsyncTask;
import app.repository.Source;
import app.repository.DataSource;
import app.repository.ListenerHub;

import com.cydalin.data.datasource.impl.PlayTokenLocalDataSource;
import com.cydalin.data.datasource.impl.PlayTokenRemoteDataSource;
import com.cydalin.error.PlayerException;

import java.util.List;

public class PlayTokenRepository extends ListenerHub {

    /**
     * Created lazily by getInstance. It is volatile so that a thread seeing a non-null value also
     * sees the constructor's writes, which the unlocked first check of double-checked locking
     * relies on.
     */
    private static volatile PlayTokenRepository mInstance = null;

    /**
     * Private, so getInstance is the only place an instance is created.
     */
    private PlayTokenRepository() {
    }

    private static PlayTokenRepository getInstance() {
        // This first check takes no lock, so once the instance exists the common path never
        // synchronizes.
        if (mInstance == null) {
            synchronized (PlayTokenRepository.class) {
                // This second check runs under the lock and stops two threads that both passed the
                // first check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new PlayTokenRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds the listener to the shared hub under clazz, creating the singleton if needed. A null
     * listener is silently ignored rather than passed on.
     */
    public static <T> void registerListener(Class<T> clazz, T listener) {
        if (listener != null) {
            getInstance().addListener(clazz, listener);
        }
    }

    /**
     * Mirrors registerListener, and a null listener is likewise ignored.
     */
    public static <T> void unregisterListener(Class<T> clazz, T listener) {
        if (listener != null) {
            getInstance().removeListener(clazz, listener);
        }
    }

    /**
     * Each call yields an independent task that captures count. Nothing runs until get, remote or
     * one of the async methods is invoked.
     */
    public static DataSource<List<String>, PlayerException> fetchTokens(final int count) {
        return new AsyncTask<List<String>, PlayerException>() {

            @Override
            protected final List<String> rawRemote(List<String> input) {
                // A new remote data source is built for every call. Its input is whatever the
                // local step produced, which may be null.
                PlayTokenRemoteDataSource dataSource = new PlayTokenRemoteDataSource(PlayTokenRepository.getInstance());
                return dataSource.fetchTokens(input, count);
            }

            @Override
            protected final List<String> rawLocal(List<String> input) {
                // Stays null unless both the read and the commit succeed.
                List<String> result = null;
                PlayTokenLocalDataSource dataSource = new PlayTokenLocalDataSource(PlayTokenRepository.getInstance());
                // The session must be initialized before getDbSession is used. The transaction
                // begins before the try, so only the read and the commit are covered by the
                // rollback.
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                try {
                    result = dataSource.fetchTokens(input, count);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // A failed read is rolled back and yields null
                    dataSource.getDbSession().rollback();
                } finally {
                    // Runs after both the commit path and the rollback path, so a session opened
                    // for the read is released either way.
                    dataSource.getDbSession().close();
                }
                // After any failure this is null, and localRemote passes it to the remote step
                // unchanged.
                return result;
            }

            public final List<String> localRemote() {
                // The local result feeds the remote fetch. Example: get() on fetchTokens(5) reads
                // local tokens with count 5, giving a list L, then calls the remote fetchTokens(L,
                // 5). If the local read failed, the remote step receives null instead of L.
                return rawRemote(rawLocal(null));
            }

            public final List<String> remoteLocal() {
                // Reverse order: the remote result becomes the input of the local read.
                return rawLocal(rawRemote(null));
            }

            @Override
            public final List<String> get() {
                // get always takes the local-then-remote order.
                return localRemote();
            }

            @Override
            public final List<String> remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<List<String>, PlayerException> callback) {
                // The work runs on mExecutor, and both outcomes are posted through runOnUiThread.
                // With a null callback the result or error is simply dropped.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Runs only remote(), with no local read first, unlike asyncGet.
                            final List<String> data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(final AsyncCallback<List<String>, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Same order as get: the local read runs first, and its result, null
                            // on failure, is passed to the remote fetch.
                            List<String> localData = rawLocal(null);
                            final List<String> finalData = rawRemote(localData);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reported as REMOTE even though a local read ran first,
                                        // because the delivered list is the remote step's output.
                                        callback.onSuccess(finalData, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Runs only the remote load with count. There is no local step, and every path yields null.
     */
    public static DataSource<Void, PlayerException> loadTokens(final int count) {
        return new AsyncTask<Void, PlayerException>() {

            @Override
            protected final Void rawRemote(Void input) {
                PlayTokenRemoteDataSource dataSource = new PlayTokenRemoteDataSource(PlayTokenRepository.getInstance());
                // Any value from the remote load is not kept; the task value is null.
                dataSource.loadTokens(count);
                return null;
            }

            // localRemote and remoteLocal do the same thing here because there is no local step to
            // order against.
            public final Void localRemote() {
                rawRemote(null);
                return null;
            }

            public final Void remoteLocal() {
                rawRemote(null);
                return null;
            }

            @Override
            public final Void get() {
                return localRemote();
            }

            @Override
            public final Void remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<Void, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Goes through remote(), while asyncGet calls rawRemote directly. Both
                            // report REMOTE with a null value.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(final AsyncCallback<Void, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (PlayerException) null;
                            }
                            rawRemote(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Count read from the local store only. asyncGet reports it as LOCAL, while asyncRemote goes
     * through remote() and reports REMOTE.
     */
    public static DataSource<Integer, Exception> getTokenCount() {
        return new AsyncTask<Integer, Exception>() {

            @Override
            protected final Integer rawLocal(Integer input) {
                PlayTokenLocalDataSource dataSource = new PlayTokenLocalDataSource(PlayTokenRepository.getInstance());
                // Only a read happens here, so no transaction is opened. The finally still closes
                // the session when getTokenCount throws, and that exception then propagates to the
                // caller.
                dataSource.initDbSession();
                try {
                    return dataSource.getTokenCount();
                } finally {
                    dataSource.getDbSession().close();
                }
            }

            public final Integer localRemote() {
                // intValue() unboxes and the return autoboxes back to Integer, so a null count
                // from rawLocal throws NullPointerException here instead of returning null.
                return rawLocal(null).intValue();
            }

            public final Integer remoteLocal() {
                return rawLocal(null).intValue();
            }

            @Override
            public final Integer get() {
                return localRemote();
            }

            @Override
            public final Integer remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<Integer, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unboxing into an int means a null from remote() throws
                            // NullPointerException, which the catch below reports through onError.
                            final int data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(Integer.valueOf(data), Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(final AsyncCallback<Integer, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The same unboxing rule applies: a null count ends in onError, not
                            // onSuccess.
                            final int finalLocalData = rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(Integer.valueOf(finalLocalData), Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Clears the stored tokens in one local transaction. Unlike the read in fetchTokens, a failed
     * write is rethrown instead of being turned into null.
     */
    public static DataSource<Void, Exception> clearTokens() {
        return new AsyncTask<Void, Exception>() {

            @Override
            protected final Void rawLocal(Void input) {
                PlayTokenLocalDataSource dataSource = new PlayTokenLocalDataSource(PlayTokenRepository.getInstance());
                // Every failure propagates. One in beginTransaction, the clear or the commit is
                // rolled back first
                dataSource.initDbSession();
                try {
                    dataSource.getDbSession().beginTransaction();
                    dataSource.clearTokens();
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // A failed write is rolled back and reported
                    dataSource.getDbSession().rollback();
                    // Rethrowing the caught Throwable compiles without a throws clause because the
                    // try body can only throw unchecked exceptions.
                    throw e;
                } finally {
                    // Closes the session after both a commit and a rollback, so the rethrown
                    // failure still leaves the session closed.
                    dataSource.getDbSession().close();
                }
                return null;
            }

            public final Void localRemote() {
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            @Override
            public final Void get() {
                // get uses remoteLocal, which, like localRemote, only runs the local clear.
                return remoteLocal();
            }

            @Override
            public final Void remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This path goes through remote(), not rawLocal, and reports REMOTE.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onSuccess follows only a committed clear. A rolled-back one ends in
                            // onError
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception error) {
                            // Only Exception subclasses reach onError. An Error rethrown by
                            // rawLocal leaves run() with no callback at all.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * tokens is captured by reference, so the list is read when the task runs, not when saveTokens
     * is called. Changes made to it in between are what gets saved.
     */
    public static DataSource<Void, Exception> saveTokens(final List<String> tokens) {
        return new AsyncTask<Void, Exception>() {

            @Override
            protected final Void rawLocal(Void input) {
                PlayTokenLocalDataSource dataSource = new PlayTokenLocalDataSource(PlayTokenRepository.getInstance());
                // As in clearTokens, every failure propagates. A failed save or commit is rolled
                // back first
                dataSource.initDbSession();
                try {
                    dataSource.getDbSession().beginTransaction();
                    dataSource.saveTokens(tokens);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // A failed write is rolled back and reported
                    dataSource.getDbSession().rollback();
                    throw e;
                } finally {
                    // Closes the session on every path, after the commit or after the rollback and
                    // rethrow.
                    dataSource.getDbSession().close();
                }
                return null;
            }

            public final Void localRemote() {
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            @Override
            public final Void get() {
                // get uses remoteLocal, which, like localRemote, only runs the local save.
                return remoteLocal();
            }

            @Override
            public final Void remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This path goes through remote(), not the local save, and reports
                            // REMOTE.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception error) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onSuccess here means the tokens were committed
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception error) {
                            // As in clearTokens, only Exception subclasses reach here. An Error
                            // from the save leaves run() without calling the callback.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

}
