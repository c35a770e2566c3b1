/*
 * Provides static factories that each return a new DataSource for PlayGrayConfig entries,
 * PlayP2pConfigInfo or UserVariables, built as an anonymous AsyncTask. In each task, rawLocal
 * opens a database session on a fresh UserLocalDataSource, and rawRemote, where one is defined,
 * asks a fresh UserRemoteDataSource. Reads answered by get and asyncGet try the local store first
 * and go to the remote one only when the local result is null or, for lists, empty. Saves write
 * only to the local store, inside a transaction that is either committed or rolled back and
 * rethrown. Every data source receives the lazily created singleton, which is also the hub that
 * registerListener and unregisterListener act on. The asynchronous methods run their work on the
 * inherited mExecutor and post the outcome to a non-null callback through runOnUiThread, tagged
 * LOCAL or REMOTE by the path that ran.
 */
package com.cydalin.data.datasource;

import app.repository.AsyncCallback;
import app.repository.AsyncTask;
import app.repository.DataSource;
import app.repository.ListenerHub;
import app.repository.Source;

import com.cydalin.data.datasource.impl.UserLocalDataSource;
import com.cydalin.data.datasource.impl.UserRemoteDataSource;
import com.cydalin.error.PlayerException;
import com.cydalin.param.model.GrayConfigType;
import com.cydalin.param.model.PlayGrayConfig;
import com.cydalin.param.model.PlayP2pConfigInfo;
import com.cydalin.param.model.internal.UserVariables;

import java.util.List;

/**
 * Holds no data of its own. Its single instance is the ListenerHub that listeners are added to and
 * removed from, and it is passed into the constructor of every data source built below.
 */
public class UserRepository extends ListenerHub {
    /**
     * Written once under the class lock. It is volatile so that a thread which sees it non-null on
     * the unlocked first check also sees a fully constructed object.
     */
    private static volatile UserRepository mInstance;

    /**
     * Private, so getInstance is the only place an instance is created, and every caller shares
     * one listener set.
     */
    private UserRepository() {

    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance. The method is
     * private, so outside code reaches the hub only through the static methods of this class.
     */
    private static UserRepository getInstance() {
        if (mInstance == null) {
            synchronized (UserRepository.class) {
                if(mInstance == null) mInstance = new UserRepository();
            }
        }
        return mInstance;
    }

    public static <T> void registerListener(Class<T> mClazz, T listener) {
        // A null listener is ignored and never reaches addListener. The first registration is also
        // what creates the singleton.
        if (listener != null) getInstance().addListener(mClazz, listener);
    }

    public static <T> void unregisterListener(Class<T> mClazz, T listener) {
        // As with registration, a null listener is ignored. Calling this before anything else
        // still creates the singleton through getInstance.
        if (listener != null) getInstance().removeListener(mClazz, listener);
    }

    /**
     * Returns a task that has not started. Nothing is read until one of its methods is called, and
     * the methods defined here keep no result between calls, so each call queries again.
     */
    public static DataSource<PlayGrayConfig, PlayerException> getGrayConfig(final GrayConfigType grayType) {
        return new AsyncTask<PlayGrayConfig, PlayerException>() {
            
            @Override
            protected final PlayGrayConfig rawLocal(PlayGrayConfig localData) {
                // initDbSession runs before the try, so if it throws, the finally is never entered
                // and close is not attempted on a session that did not open.
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // Whatever the store holds for grayType is returned unchanged, including null.
                    // localRemote and asyncGet treat that null as a miss.
                    return localDataSource.getGrayConfig(grayType);
                } finally {
                    // Runs on both return and throw, so a failed lookup still closes its session
                    // before the exception leaves rawLocal.
                    localDataSource.getDbSession().close();
                }
            }

            @Override
            protected final PlayGrayConfig rawRemote(PlayGrayConfig localData) {
                // Builds a new remote data source for each call, given the hub singleton. The
                // localData parameter is ignored, and every caller in this task passes null.
                return new UserRemoteDataSource(getInstance()).getGrayConfig(grayType);
            }

            // Local first. A non-null local value is returned and the remote is never asked. Only
            // a null local result triggers rawRemote, whose value, null included, is returned as
            // is. Example: local null and remote config C gives C; local config L gives L with no
            // remote call.
            public final PlayGrayConfig localRemote() {
                PlayGrayConfig localData = rawLocal(null);
                if (localData != null) {
                    return localData;
                }
                return rawRemote(null);
            }

            // The reverse order of localRemote. A null from the remote triggers a local read,
            // whose value, null included, is returned.
            public final PlayGrayConfig remoteLocal() {
                PlayGrayConfig remoteData = rawRemote(null);
                if (remoteData != null) {
                    return remoteData;
                }
                return rawLocal(null);
            }

            @Override
            public final PlayGrayConfig get() {
                // A synchronous read. It blocks the calling thread for the local read and, on a
                // miss, also for the remote call.
                return localRemote();
            }

            @Override
            public final PlayGrayConfig remote() {
                // The super call leaves the inherited behaviour as it is; the override only makes
                // the method final in this task.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<PlayGrayConfig, PlayerException> callback) {
                // Returns at once. The work runs on the inherited executor, and each outcome is
                // wrapped in a Runnable for runOnUiThread, so the callback runs there rather than
                // on the executor thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This branch never runs. Java still treats the throw inside it as
                            // reachable, so the try block counts as able to throw PlayerException,
                            // which a catch of a checked exception type requires in order to
                            // compile.
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Declared final so the anonymous Runnable below can capture it.
                            final PlayGrayConfig data = remote();
                            // With a null callback the remote call still runs; only the posting of
                            // its result is skipped.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException e) {
                            // Only PlayerException is caught and forwarded here. It is posted
                            // through runOnUiThread in the same way as a success, so the callback
                            // receives both outcomes on the same thread.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // The asynchronous form of get. It uses the same local-first order but also reports
            // which store answered. Example: local null and remote C gives onSuccess(C, REMOTE);
            // local C gives onSuccess(C, LOCAL), and rawRemote is not called.
            public final void asyncGet(final AsyncCallback<PlayGrayConfig, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Final, like the remote value below, so the posted Runnables can
                            // capture it.
                            final PlayGrayConfig localData = rawLocal(null);
                            if (localData != null) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(localData, Source.LOCAL);
                                        }
                                    });
                                }
                                // Returning here stops the fall-through, so a local hit posts a
                                // single onSuccess.
                                return;
                            }
                            // Reached only after a local null. The remote value is passed on even
                            // when it is null, still tagged REMOTE.
                            final PlayGrayConfig remoteData = rawRemote(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(remoteData, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * Varargs overload that passes the whole type array to each data source in one call and gets a
     * list back. Java prefers the non-varargs overload when both apply, so getGrayConfig(A) uses
     * the single-type version, getGrayConfig(A, B) uses this one, and getGrayConfig() with no
     * arguments arrives here with an empty array.
     */
    public static DataSource<List<PlayGrayConfig>, PlayerException> getGrayConfig(final GrayConfigType... grayTypes) {
        return new AsyncTask<List<PlayGrayConfig>, PlayerException>() {
            
            @Override
            protected final List<PlayGrayConfig> rawLocal(List<PlayGrayConfig> localData) {
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // The list comes back from the store unchanged, so null and an empty list are
                    // both possible; localRemote and asyncGet treat both as a miss.
                    return localDataSource.getGrayConfig(grayTypes);
                } finally {
                    localDataSource.getDbSession().close();
                }
            }

            @Override
            protected final List<PlayGrayConfig> rawRemote(List<PlayGrayConfig> localData) {
                // The same array reference is handed to the remote data source, so both stores are
                // asked for the same set of types.
                return new UserRemoteDataSource(getInstance()).getGrayConfig(grayTypes);
            }

            public final List<PlayGrayConfig> localRemote() {
                List<PlayGrayConfig> localData = rawLocal(null);
                // An empty list counts as a miss, just like null. A local list of size 0 falls
                // through to rawRemote, while a list with one or more entries is returned without
                // asking the remote. Example: local [] and remote [X, Y] gives [X, Y].
                if (localData != null && localData.size() > 0) {
                    return localData;
                }
                return rawRemote(null);
            }

            public final List<PlayGrayConfig> remoteLocal() {
                List<PlayGrayConfig> remoteData = rawRemote(null);
                // The same emptiness rule in the other direction. A remote result that is null or
                // [] leads to a local read, whose list, empty or null, is returned as is.
                if (remoteData != null && remoteData.size() > 0) {
                    return remoteData;
                }
                return rawLocal(null);
            }

            @Override
            public final List<PlayGrayConfig> get() {
                // Blocks for the list lookup in local-then-remote order.
                return localRemote();
            }

            @Override
            public final List<PlayGrayConfig> remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<List<PlayGrayConfig>, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // As in the single-type task, this never runs and only lets the
                            // PlayerException catch below compile.
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Final so the posting Runnable can capture the list.
                            final List<PlayGrayConfig> data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Follows the single-type asyncGet, with the emptiness test from localRemote. A
            // non-empty local list is reported as LOCAL. Otherwise the remote list is reported as
            // REMOTE, even when it is empty or null.
            public final void asyncGet(final AsyncCallback<List<PlayGrayConfig>, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Never runs; it exists only so the PlayerException catch compiles.
                            if (false) {
                                throw (PlayerException) null;
                            }
                            final List<PlayGrayConfig> localData = rawLocal(null);
                            if (localData != null && localData.size() > 0) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(localData, Source.LOCAL);
                                        }
                                    });
                                }
                                // Ends the task after the LOCAL post, so rawRemote is not called
                                // when the local list has entries.
                                return;
                            }
                            // Reached for a local result that is null or empty.
                            final List<PlayGrayConfig> remoteData = rawRemote(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(remoteData, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * A write-only task. get, localRemote, remoteLocal and asyncGet all do the local save.
     * asyncRemote goes through the inherited remote instead, because this task defines no
     * rawRemote.
     */
    public static DataSource<Void, Exception> saveGrayConfig(final PlayGrayConfig grayConfig) {
        return new AsyncTask<Void, Exception>() {

            @Override
            protected final Void rawLocal(Void localData) {
                // A fresh local data source per save, so each save runs in its own session and its
                // own transaction.
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // The transaction starts inside the try, so a beginTransaction that throws
                    // also takes the rollback path.
                    localDataSource.getDbSession().beginTransaction();
                    localDataSource.saveGrayConfig(grayConfig);
                    // A commit that throws lands in the catch too, so a rollback is attempted
                    // after a failed commit.
                    localDataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back and passed on to the caller
                    try {
                        localDataSource.getDbSession().rollback();
                    } catch (Throwable rollbackError) {
                        localDataSource.getDbSession().close();
                        // A failed rollback is thrown in place of the save error. The session is
                        // closed first so that this path does not leak it.
                        throw rollbackError;
                    }
                    // Reached after a successful rollback. The session is closed before the
                    // original error is rethrown.
                    localDataSource.getDbSession().close();
                    // Because e is effectively final, Java rethrows it with only the checked types
                    // that the try block can throw. This is why rawLocal can catch Throwable
                    // without declaring it.
                    throw e;
                }
                // This is reached after a commit, so the session is closed exactly once on every
                // path.
                localDataSource.getDbSession().close();
                // Nothing is returned for Void. A save that was rolled back throws instead.
                return null;
            }

            public final Void localRemote() {
                // Both orders perform the same single local save, because this task has no remote
                // write.
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            @Override
            public final Void get() {
                // A synchronous save that throws whatever rawLocal rethrows.
                return remoteLocal();
            }

            @Override
            public final Void remote() {
                // As in the read tasks, the super call keeps the inherited behaviour and only
                // makes it final here.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Goes through the inherited remote. When it returns, success is
                            // reported as REMOTE with a null value.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // The catch covers checked and runtime exceptions. An Error thrown
                            // during the save is not caught here and is not posted to the
                            // callback.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
                            // rawLocal rethrows save failures, so a save that was rolled back
                            // reports onError, not success.
                            rawLocal(null);
                            // The value is always null because the result type is Void; only the
                            // LOCAL tag carries information.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // Holds the rolled-back save error or the rollback error, as rethrown
                            // by rawLocal.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * Uses the same transaction handling as the single save. The whole list is written between one
     * beginTransaction and one commit, so a failure on any entry leads to a single rollback for
     * the batch.
     */
    public static DataSource<Void, Exception> saveGrayConfig(final List<PlayGrayConfig> grayConfigs) {
        return new AsyncTask<Void, Exception>() {

            @Override
            protected final Void rawLocal(Void localData) {
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    localDataSource.getDbSession().beginTransaction();
                    // The list is passed through unchanged, so how an empty or null list is
                    // handled depends on UserLocalDataSource.saveGrayConfig.
                    localDataSource.saveGrayConfig(grayConfigs);
                    localDataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back and passed on to the caller
                    try {
                        localDataSource.getDbSession().rollback();
                    } catch (Throwable rollbackError) {
                        localDataSource.getDbSession().close();
                        // As in the single save, a failed rollback is thrown in place of the save
                        // error, and the session is closed before it is rethrown.
                        throw rollbackError;
                    }
                    // Closed after a successful rollback, before the save error is rethrown.
                    localDataSource.getDbSession().close();
                    // Rethrown with the try block's own exception types, as in the single save.
                    throw e;
                }
                // Only a committed batch reaches this close.
                localDataSource.getDbSession().close();
                return null;
            }

            public final Void localRemote() {
                // Both orders save locally, as in the single save.
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            @Override
            public final Void get() {
                // A synchronous batch save that throws any error rethrown by rawLocal.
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
                            // Uses the inherited remote and reports REMOTE with a null value once
                            // it returns.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
                            // Throws for a batch that was rolled back, so onSuccess is posted only
                            // after a commit.
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * Uses the same local-first shape as the single gray-config read, but takes no argument.
     */
    public static DataSource<PlayP2pConfigInfo, PlayerException> getP2pConfigInfo() {
        return new AsyncTask<PlayP2pConfigInfo, PlayerException>() {
            
            @Override
            protected final PlayP2pConfigInfo rawLocal(PlayP2pConfigInfo localData) {
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // May return null, which the fallback logic below treats as a miss.
                    return localDataSource.getP2pConfigInfo();
                } finally {
                    // Closes the read session on both the return and the exception path.
                    localDataSource.getDbSession().close();
                }
            }

            @Override
            protected final PlayP2pConfigInfo rawRemote(PlayP2pConfigInfo localData) {
                // A new remote data source for each call; the ignored argument is always null
                // here.
                return new UserRemoteDataSource(getInstance()).getP2pConfigInfo();
            }

            // A non-null local value wins. Otherwise the remote value is returned, even if it is
            // null.
            public final PlayP2pConfigInfo localRemote() {
                PlayP2pConfigInfo localData = rawLocal(null);
                if (localData != null) {
                    return localData;
                }
                return rawRemote(null);
            }

            // Remote first, with a local read only when the remote returns null.
            public final PlayP2pConfigInfo remoteLocal() {
                PlayP2pConfigInfo remoteData = rawRemote(null);
                if (remoteData != null) {
                    return remoteData;
                }
                return rawLocal(null);
            }

            @Override
            public final PlayP2pConfigInfo get() {
                // Blocks the caller for the local read and, on a miss, the remote call.
                return localRemote();
            }

            @Override
            public final PlayP2pConfigInfo remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<PlayP2pConfigInfo, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Never runs; it only gives the try block a PlayerException so the
                            // catch compiles.
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Final so the posting Runnable can capture it.
                            final PlayP2pConfigInfo data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Same order and tagging as the gray-config asyncGet: a non-null local value is
            // reported as LOCAL, and anything else leads to a remote call reported as REMOTE.
            public final void asyncGet(final AsyncCallback<PlayP2pConfigInfo, PlayerException> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (PlayerException) null;
                            }
                            // Final so the posting Runnable can capture it.
                            final PlayP2pConfigInfo localData = rawLocal(null);
                            if (localData != null) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(localData, Source.LOCAL);
                                        }
                                    });
                                }
                                // Stops here after a local hit, so the remote is never asked.
                                return;
                            }
                            // Reached only after a local null. A null remote value is still posted
                            // as a REMOTE success.
                            final PlayP2pConfigInfo remoteData = rawRemote(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(remoteData, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final PlayerException e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * A write-only task with the same transaction, rollback and close handling as the gray-config
     * saves.
     */
    public static DataSource<Void, Exception> saveP2pConfigInfo(final PlayP2pConfigInfo configInfo) {
        return new AsyncTask<Void, Exception>() {

            @Override
            protected final Void rawLocal(Void localData) {
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // Starting the transaction inside the try means a failure here also takes the
                    // rollback path.
                    localDataSource.getDbSession().beginTransaction();
                    localDataSource.saveP2pConfigInfo(configInfo);
                    // A commit that fails is rolled back as well, because it throws into the
                    // catch.
                    localDataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back and passed on to the caller
                    try {
                        localDataSource.getDbSession().rollback();
                    } catch (Throwable rollbackError) {
                        localDataSource.getDbSession().close();
                        // The rollback error replaces the save error, and it is thrown only after
                        // the session is closed.
                        throw rollbackError;
                    }
                    // Reached after a successful rollback. The session is closed before the save
                    // error is rethrown.
                    localDataSource.getDbSession().close();
                    throw e;
                }
                // This close covers a committed save.
                localDataSource.getDbSession().close();
                // Void results are always null; failures arrive as exceptions instead.
                return null;
            }

            public final Void localRemote() {
                // Both orders do the same local save.
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            @Override
            public final Void get() {
                // A synchronous save that throws whatever rawLocal rethrows.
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
                            // Goes through the inherited remote and reports a null REMOTE success
                            // when it returns.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
                            // Throws for a save that was rolled back, so a LOCAL success is posted
                            // only after a commit.
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * A local-only read: this task defines no rawRemote, so localRemote and remoteLocal both just
     * read the store, and a null result is returned as is.
     */
    public static DataSource<UserVariables, Exception> getUserVariables() {
        return new AsyncTask<UserVariables, Exception>() {
            
            @Override
            protected final UserVariables rawLocal(UserVariables localData) {
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // May return null. No method of this task treats null as a miss.
                    return localDataSource.getUserVariables();
                } finally {
                    // Closes the session whether the read returns or throws.
                    localDataSource.getDbSession().close();
                }
            }

            public final UserVariables localRemote() {
                // With no remote step here, the local result is final, null included.
                return rawLocal(null);
            }

            public final UserVariables remoteLocal() {
                return rawLocal(null);
            }

            @Override
            public final UserVariables get() {
                // A synchronous local read of the stored variables.
                return localRemote();
            }

            @Override
            public final UserVariables remote() {
                // Keeps the inherited remote, which is the only path in this task that does not
                // read the local store directly.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncCallback<UserVariables, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Whatever the inherited remote returns is posted as a REMOTE success.
                            final UserVariables data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(final AsyncCallback<UserVariables, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // There is no null check, so a missing record is still posted as
                            // onSuccess(null, LOCAL).
                            final UserVariables localData = rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(localData, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // Catches Exception, so both checked and runtime failures of the read
                            // reach onError.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
     * A write-only task with the same transaction, rollback and close handling as the other saves.
     */
    public static DataSource<Void, Exception> saveUserVariables(final UserVariables userVariables) {
        return new AsyncTask<Void, Exception>() {

            @Override
            protected final Void rawLocal(Void localData) {
                UserLocalDataSource localDataSource = new UserLocalDataSource(getInstance());
                localDataSource.initDbSession();
                try {
                    // Inside the try, so a failure to start the transaction also takes the
                    // rollback path.
                    localDataSource.getDbSession().beginTransaction();
                    localDataSource.saveUserVariables(userVariables);
                    // A commit that throws falls into the catch, so a rollback follows a failed
                    // commit.
                    localDataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back and passed on to the caller
                    try {
                        localDataSource.getDbSession().rollback();
                    } catch (Throwable rollbackError) {
                        localDataSource.getDbSession().close();
                        // A failed rollback reaches the caller in place of the save error, and it
                        // is rethrown only after the session is closed.
                        throw rollbackError;
                    }
                    // Reached after a successful rollback. The session is closed before the
                    // original error is rethrown.
                    localDataSource.getDbSession().close();
                    throw e;
                }
                // This close is reached after a commit.
                localDataSource.getDbSession().close();
                // The null stands for Void; failures arrive as exceptions instead.
                return null;
            }

            public final Void localRemote() {
                // Both orders do the single local save.
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            @Override
            public final Void get() {
                // A synchronous save that throws whatever rawLocal rethrows.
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
                            // Goes through the inherited remote and reports REMOTE with a null
                            // value when it returns.
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
                            // Reports LOCAL success only for a committed save, because failed saves
                            // are rethrown by rawLocal.
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // Receives either the save error or a rollback error that replaced it.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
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
