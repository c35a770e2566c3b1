/*
 * Exposes static, lazily evaluated operations for reading, saving and deleting cached per-device
 * configuration records keyed by device serial. Each operation returns a new AsyncTask whose
 * rawLocal builds its own DeviceCameraLocalDataSource, initializes a database session, does the
 * work and closes that session before returning or throwing, so no session is shared between calls
 * or threads. The synchronous get path runs on the caller's thread. asyncGet and asyncRemote run
 * on the task's executor and post the outcome back through runOnUiThread. One lazily created
 * repository instance serves as the listener hub and is passed to every local data source the
 * tasks create.
 */
package com.cydalin.data.datasource;

import app.repository.AsyncCallback;
import app.repository.AsyncTask;
import app.repository.DataSource;
import app.repository.ListenerHub;
import app.repository.Source;

import com.cydalin.data.datasource.impl.DeviceCameraLocalDataSource;
import com.cydalin.param.model.internal.CasDeviceInfo;

/**
 * 配置信息仓库，去监管对配置信息的管理操作
 */
public class DeviceCameraRepository extends ListenerHub {

    /**
     * Declared volatile so that a thread which sees a non-null value in the unsynchronized first
     * check of getInstance also sees a fully constructed object; it is written only inside
     * getInstance.
     */
    private static volatile DeviceCameraRepository mInstance;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private DeviceCameraRepository(){}

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    private static DeviceCameraRepository getInstance(){
        if (mInstance == null){
            synchronized (DeviceCameraRepository.class){
                if (mInstance == null){
                    mInstance = new DeviceCameraRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null listener is ignored without error and without creating the hub; otherwise the
     * listener is added under clz on the shared instance.
     */
    public static <T> void registerListener(Class<T> clz, T listener){
        if (listener != null) {
            getInstance().addListener(clz, listener);
        }
    }

    /**
     * Mirrors registerListener: null is ignored, so removal must pass the same class and listener
     * object that were registered.
     */
    public static <T> void unregisterListener(Class<T> clz, T listener){
        if (listener != null) {
            getInstance().removeListener(clz, listener);
        }
    }

    /**
     * Nothing is read when this is called; the query runs only when a method of the returned task
     * is invoked, and the captured deviceSerial is used for every such call.
     */
    public static DataSource<CasDeviceInfo, Exception> getCasDeviceInfo(final String deviceSerial){
        return new AsyncTask<CasDeviceInfo, Exception>() {

            // The rawRemote argument is ignored. Each call creates a new local data source and
            // must call initDbSession before getDbSession is used; the finally block closes the
            // session whether the lookup returns a record, returns null or throws.
            @Override
            protected final CasDeviceInfo rawLocal(CasDeviceInfo rawRemote) {
                DeviceCameraLocalDataSource mLocalDataSource = new DeviceCameraLocalDataSource(getInstance());
                mLocalDataSource.initDbSession();
                try {
                    return mLocalDataSource.getCasDeviceInfo(deviceSerial);
                } finally {
                    mLocalDataSource.getDbSession().close();
                }
            }

            // Reads only the local cache and makes no remote fetch, so the result is the stored
            // record or null when none exists for the serial.
            public final CasDeviceInfo localRemote() {
                CasDeviceInfo localData = rawLocal(null);
                if (localData != null) {
                    return localData;
                }
                return localData;
            }

            // Performs the same local-only lookup as localRemote.
            public final CasDeviceInfo remoteLocal() {
                CasDeviceInfo localData = rawLocal(null);
                if (localData != null) {
                    return localData;
                }
                return localData;
            }

            // The synchronous read runs on the calling thread through localRemote, so the caller
            // waits for the database query.
            @Override
            public final CasDeviceInfo get() {
                return localRemote();
            }

            // Delegates to the AsyncTask base implementation; no remote source is defined in this
            // class.
            @Override
            public final CasDeviceInfo remote() {
                return super.remote();
            }

            // Runs remote() on the task's executor and posts the outcome to the UI thread tagged
            // REMOTE. With a null callback the work still runs, but both the result and any
            // exception are dropped.
            @Override
            public final void asyncRemote(final AsyncCallback<CasDeviceInfo, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CasDeviceInfo data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception exception) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(exception);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Runs the local read on the executor instead of the calling thread; an exception
            // thrown by rawLocal reaches onError on the UI thread.
            public final void asyncGet(final AsyncCallback<CasDeviceInfo, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing record is still delivered through onSuccess tagged LOCAL,
                            // not through onError, so callers must check the data for null.
                            final CasDeviceInfo localData = rawLocal(null);
                            if (localData != null) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(localData, Source.LOCAL);
                                        }
                                    });
                                }
                                return;
                            }
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(localData, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception exception) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(exception);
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
     * Writes the record inside one transaction. An error from the write or the commit is rolled
     * back and rethrown after the session is closed, so get throws it and asyncGet calls onError;
     * a failing rollback is thrown in its place.
     */
    public static DataSource<Void, Exception> saveCasDeviceInfo(final CasDeviceInfo casDeviceInfo){
        // Each run of the returned task writes the record again, because get, localRemote,
        // remoteLocal and asyncGet all call rawLocal with no check for an earlier run.
        return new AsyncTask<Void, Exception>() {

            // Uses the same per-call session as the read task, but wraps the single save in a
            // transaction so that a failure can be rolled back.
            @Override
            protected final Void rawLocal(Void result) {
                DeviceCameraLocalDataSource mLocalDataSource = new DeviceCameraLocalDataSource(getInstance());
                mLocalDataSource.initDbSession();

                try {
                    mLocalDataSource.getDbSession().beginTransaction();
                    mLocalDataSource.saveCasDeviceInfo(casDeviceInfo);
                    mLocalDataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // On failure the transaction is rolled back, the session closed and the error
                    // propagated
                    try {
                        mLocalDataSource.getDbSession().rollback();
                    } catch (Throwable e1) {
                        // The session is closed before rethrowing so that a failed rollback does
                        // not leave it open.
                        mLocalDataSource.getDbSession().close();
                        throw e1;
                    }
                    mLocalDataSource.getDbSession().close();
                    throw e;
                }
                // Reached after a commit, so the session is closed exactly once on every path.
                mLocalDataSource.getDbSession().close();

                // Void has no values other than null; success is signalled by returning without an
                // exception.
                return null;
            }

            // Performs the write and returns null; exceptions from rawLocal pass straight through
            // to the caller.
            public final Void localRemote() {
                rawLocal(null);
                return null;
            }

            // Behaves the same as localRemote; get goes through this method.
            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            // The synchronous save runs on the calling thread via remoteLocal and throws on
            // failure instead of returning.
            @Override
            public final Void get() {
                return remoteLocal();
            }

            // Delegates to the AsyncTask base implementation, as the read task does.
            @Override
            public final Void remote() {
                return super.remote();
            }

            // Uses the same executor-then-UI-thread delivery as the read task's asyncRemote and
            // reports Source.REMOTE.
            @Override
            public final void asyncRemote(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception exception) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(exception);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Runs the transactional save on the executor; the callback runs on the UI thread only
            // after rawLocal has closed the session.
            public final void asyncGet(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // localData is always null. onSuccess here signals that the write was
                            // committed; a failed one ends in onError.
                            final Void localData = rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(localData, Source.LOCAL);
                                    }
                                });
                            }

                        } catch (final Exception exception) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(exception);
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
     * Uses the same transaction shape as saveCasDeviceInfo. Errors from the delete or the commit
     * are rolled back and rethrown after the session is closed, as is a failing rollback.
     */
    public static DataSource<Void, Exception> deleteCasDeviceInfo(final String deviceSerial){
        // Each run of the returned task issues the delete again; repeating it for the same serial
        // depends only on how the local data source handles a missing record.
        return new AsyncTask<Void, Exception>() {

            // Uses the same per-call session and transaction handling as saveCasDeviceInfo, with
            // the delete as the only statement in the transaction.
            @Override
            protected final Void rawLocal(Void result) {
                DeviceCameraLocalDataSource mLocalDataSource = new DeviceCameraLocalDataSource(getInstance());
                mLocalDataSource.initDbSession();

                try {
                    mLocalDataSource.getDbSession().beginTransaction();
                    mLocalDataSource.deleteCasDeviceInfo(deviceSerial);
                    mLocalDataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // On failure the transaction is rolled back, the session closed and the error
                    // propagated
                    try {
                        mLocalDataSource.getDbSession().rollback();
                    } catch (Throwable e1) {
                        // The session is closed before the rollback error is thrown, so it is not
                        // left open.
                        mLocalDataSource.getDbSession().close();
                        throw e1;
                    }
                    mLocalDataSource.getDbSession().close();
                    throw e;
                }
                mLocalDataSource.getDbSession().close();

                // Returning normally is the only success signal; null is the only possible Void
                // value.
                return null;
            }

            // Performs the delete and returns null; a failure propagates as the exception rethrown
            // by rawLocal.
            public final Void localRemote() {
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            // The synchronous delete runs on the calling thread through remoteLocal.
            @Override
            public final Void get() {
                return remoteLocal();
            }

            // Delegates to the AsyncTask base implementation; no remote source is defined here.
            @Override
            public final Void remote() {
                return super.remote();
            }

            // Uses the same executor and UI-thread delivery as the other tasks, tagged
            // Source.REMOTE.
            @Override
            public final void asyncRemote(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception exception) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(exception);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Runs the transactional delete on the executor and reports its outcome to the
            // callback on the UI thread.
            public final void asyncGet(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onSuccess(null, LOCAL) means the delete call returned, not that a
                            // record existed.
                            final Void localData = rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(localData, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception exception) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(exception);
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
