/*
 * Exposes stored NAT types, DNS records and ECDH key info as DataSource objects, each a fresh
 * anonymous AsyncTask built per call. Every task's rawLocal opens its own GlobalLocalDataSource
 * and session on the lazily built singleton, reads or writes, and closes the session before
 * returning; the three save tasks wrap the write in a transaction. get runs rawLocal on the
 * caller's thread, while asyncGet runs it on mExecutor and hands the outcome to the callback
 * through runOnUiThread. asyncRemote follows the same executor-then-runOnUiThread path around the
 * inherited remote(). Listeners added through the static methods live on that same singleton,
 * which every data source receives.
 */
package com.cydalin.data.datasource;

import app.repository.AsyncCallback;
import app.repository.AsyncTask;
import app.repository.DataSource;
import app.repository.ListenerHub;
import app.repository.Source;

import com.cydalin.data.datasource.impl.GlobalLocalDataSource;
import com.cydalin.param.model.internal.DnsInfo;
import com.cydalin.param.model.internal.EcdhKeyInfo;

/**
 * Only static members are public; the single private instance serves as the listener hub passed to
 * each GlobalLocalDataSource the tasks create.
 */
public class GlobalRepository extends ListenerHub {

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile GlobalRepository mInstance;
    /**
     * Private, so getInstance is the only place an instance is created.
     */
    private GlobalRepository(){
    }

    /**
     * Double-checked locking: the unlocked test skips synchronization once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * one. Whichever caller arrives first creates it, which may be an executor thread running
     * rawLocal.
     */
    private static GlobalRepository getInstance(){
        if (mInstance == null) {
            synchronized (GlobalRepository.class) {
                if (mInstance == null) {
                    mInstance = new GlobalRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null listener is ignored instead of being passed on. Calling this also creates the
     * singleton if no data call has done so yet.
     */
    public static <T> void registerListener (Class<T> key, T listener) {
        if (listener != null) {
            getInstance().addListener(key, listener);
        }
    }

    /**
     * Mirrors registerListener: a null listener is dropped without effect, and the singleton is
     * created if it does not exist yet.
     */
    public static <T> void unregisterListener(Class<T> key, T listener) {
        if (listener != null) {
            getInstance().removeListener(key, listener);
        }
    }

    /**
     * The query happens in rawLocal, reached through get or asyncGet. networkId is captured by the
     * task and passed to getNatType on each run, so one returned object can be run more than once.
     */
    public static DataSource<Integer, Exception> getNatType(String networkId) {
        return new AsyncTask<Integer, Exception>() {
            @Override
            protected final Integer rawLocal(Integer res) {
                // A new data source and session are made on every call, so nothing is cached
                // between reads.
                GlobalLocalDataSource dataSource = new GlobalLocalDataSource(GlobalRepository.getInstance());
                // Must run before getDbSession is used; if it throws, the try below is never
                // entered, so no close is attempted.
                dataSource.initDbSession();
                // The finally closes the session after a result or an exception, and the result is
                // returned only once the close completes; a close that throws replaces the result
                // or the query error.
                try {
                    return dataSource.getNatType(networkId);
                } finally {
                    dataSource.getDbSession().close();
                }
            }

            // Both branches yield res, so this returns exactly rawLocal's value, null included,
            // and never calls remote().
            public final Integer localRemote() {
                Integer res = null;
                if ((res = rawLocal(res)) != null) {
                    return res;
                } else {
                    return null;
                }
            }

            // Behaves the same as localRemote: it returns rawLocal's value and never calls
            // remote(). get uses localRemote, not this method.
            public final Integer remoteLocal() {
                Integer res = null;
                if ((res = rawLocal(res)) != null) {
                    return res;
                } else {
                    return null;
                }
            }

            // Synchronous read: the calling thread blocks for the session open, query and close.
            @Override
            public final Integer get() {
                return localRemote();
            }

            // Delegates unchanged to AsyncTask; final stops any further overriding.
            @Override
            public final Integer remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(AsyncCallback<Integer, Exception> callback) {
                // remote() runs on mExecutor; its result or error reaches the callback through
                // runOnUiThread tagged Source.REMOTE. With a null callback remote() still runs and
                // the outcome is dropped.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // data and t are effectively final, which lets the inner Runnables
                            // capture them.
                            Integer data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // Only Exception is caught, so an Error from remote() ends run() with
                            // no callback at all.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // The read done by get, moved onto mExecutor. rawLocal is passed null because it
            // ignores its argument.
            public final void asyncGet(AsyncCallback<Integer, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Integer res = rawLocal(null);
                            // A second name for res so both posting branches capture the same
                            // variable.
                            Integer finalLocalData = res;
                            // The found and not-found branches post the same call: a missing row
                            // reaches the callback as onSuccess(null, LOCAL), not onError.
                            // Example: nothing stored for networkId gives res null, this block is
                            // skipped, and the block below posts null.
                            if (res != null) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(finalLocalData, Source.LOCAL);
                                        }
                                    });
                                }
                                // Returning here stops the second post below from also firing, so
                                // the callback runs once.
                                return;
                            }
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(finalLocalData, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // Errors from initDbSession, the query or the session close all end
                            // here and reach onError.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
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
     * Returns a task that writes natType under networkId; both values are captured and written
     * again on every run. The Void result is always null.
     */
    public static DataSource<Void, Exception> saveNatType(String networkId, int natType) {
        return new AsyncTask<Void, Exception>() {
            @Override
            protected final Void rawLocal(Void res) {
                // Each run builds its own data source and session, so one transaction never spans
                // two saves.
                GlobalLocalDataSource dataSource = new GlobalLocalDataSource(GlobalRepository.getInstance());
                dataSource.initDbSession();
                // The try covers the transaction's start, the save and the commit, so the session
                // is closed whichever of them throws. A commit that throws is rolled back too.
                try {
                    dataSource.getDbSession().beginTransaction();
                    dataSource.saveNatType(networkId, natType);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back, and its error thrown once the session is closed
                    try {
                        // A failed rollback is thrown in place of the original save error, which
                        // is lost. The session is closed first.
                        dataSource.getDbSession().rollback();
                    } catch (Throwable e1) {
                        // Closing before the rethrow keeps the session from staying open when the
                        // rollback itself fails.
                        dataSource.getDbSession().close();
                        throw e1;
                    }
                    dataSource.getDbSession().close();
                    // Catching Throwable means Errors from the save or commit also go through
                    // rollback and close before propagating.
                    throw e;
                }
                // Reached after a commit. On that path this is the only close.
                dataSource.getDbSession().close();
                return null;
            }

            // Runs the save and returns null; any failure from rawLocal propagates to the caller
            // unchanged.
            public final Void localRemote() {
                rawLocal(null);
                return null;
            }

            public final Void remoteLocal() {
                rawLocal(null);
                return null;
            }

            // Synchronous save on the caller's thread through remoteLocal, which does the same as
            // localRemote here.
            @Override
            public final Void get() {
                return remoteLocal();
            }

            @Override
            public final Void remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(AsyncCallback<Void, Exception> callback) {
                // Same executor and runOnUiThread path as the read tasks, posting onSuccess(null,
                // REMOTE) once remote() returns.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(AsyncCallback<Void, Exception> callback) {
                // The save runs on mExecutor, keeping the transaction off the caller's thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Save failures are rolled back and rethrown by rawLocal, so onSuccess
                            // with null fires only once the pair was written, and a failed save,
                            // rollback or initDbSession ends in onError.
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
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
     * Read task for the DnsInfo stored under network and domain, shaped like getNatType: a session
     * per run, closed in finally, and whatever the data source returns, null included, passed
     * through.
     */
    public static DataSource<DnsInfo, Exception> getDnsInfo(String network, String domain) {
        return new AsyncTask<DnsInfo, Exception>() {
            @Override
            protected final DnsInfo rawLocal(DnsInfo res) {
                GlobalLocalDataSource dataSource = new GlobalLocalDataSource(GlobalRepository.getInstance());
                // Called outside the try, so a failure here skips the close in finally.
                dataSource.initDbSession();
                try {
                    return dataSource.getDnsInfo(network, domain);
                } finally {
                    // Runs after the return value is computed, so the session is closed before the
                    // caller sees the DnsInfo.
                    dataSource.getDbSession().close();
                }
            }

            // Both branches return res, so this is rawLocal's value unchanged.
            public final DnsInfo localRemote() {
                DnsInfo res = null;
                if ((res = rawLocal(res)) != null) {
                    return res;
                } else {
                    return null;
                }
            }

            public final DnsInfo remoteLocal() {
                DnsInfo res = null;
                if ((res = rawLocal(res)) != null) {
                    return res;
                } else {
                    return null;
                }
            }

            @Override
            public final DnsInfo get() {
                // get reads synchronously through localRemote, blocking the calling thread.
                return localRemote();
            }

            @Override
            public final DnsInfo remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(AsyncCallback<DnsInfo, Exception> callback) {
                // Runs remote() on mExecutor and posts its DnsInfo, possibly null, with
                // Source.REMOTE.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DnsInfo data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // An Error thrown by remote() is not caught, so no callback fires for
                            // it.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(AsyncCallback<DnsInfo, Exception> callback) {
                // A null DnsInfo reaches onSuccess with Source.LOCAL through the same call used
                // for a found one.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DnsInfo res = rawLocal(null);
                            DnsInfo finalLocalData = res;
                            if (res != null) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(finalLocalData, Source.LOCAL);
                                        }
                                    });
                                }
                                // Stops the run after the single post for a found entry.
                                return;
                            }
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(finalLocalData, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // Session-open, query and close failures all reach onError here.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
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
     * Writes the given DnsInfo in one transaction per run. dnsInfo is captured by reference, so
     * changes made to that object before the task runs are what gets saved.
     */
    public static DataSource<Void, Exception> saveDnsInfo(final DnsInfo dnsInfo) {
        return new AsyncTask<Void, Exception>() {
            @Override
            protected final Void rawLocal(Void res) {
                GlobalLocalDataSource dataSource = new GlobalLocalDataSource(GlobalRepository.getInstance());
                // Outside the try, so if opening the session fails there is nothing to roll back
                // or close.
                dataSource.initDbSession();
                try {
                    // beginTransaction sits inside the try, so its failure also goes through
                    // rollback and close.
                    dataSource.getDbSession().beginTransaction();
                    dataSource.saveDnsInfo(dnsInfo);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back, and its error thrown once the session is closed
                    try {
                        dataSource.getDbSession().rollback();
                    } catch (Throwable e1) {
                        // The rollback's error is thrown instead of e, after the session is
                        // closed.
                        dataSource.getDbSession().close();
                        throw e1;
                    }
                    dataSource.getDbSession().close();
                    throw e;
                }
                // Only the committed path reaches this close.
                dataSource.getDbSession().close();
                return null;
            }

            // Saves and returns null; a rolled-back failure propagates from rawLocal.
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
                // Synchronous save on the caller's thread.
                return remoteLocal();
            }

            @Override
            public final Void remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(AsyncCallback<Void, Exception> callback) {
                // Posts onSuccess(null, REMOTE) after remote() returns, or onError if it throws an
                // Exception.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(AsyncCallback<Void, Exception> callback) {
                // Moves the transaction onto mExecutor; the result is posted through
                // runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Success is reported only for a committed save, because rawLocal
                            // rethrows a rolled-back one.
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // Failures from session setup, the save, the commit or the rollback
                            // end in onError.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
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
     * Read task taking no arguments: rawLocal returns whatever the data source's getEcdhKeyInfo
     * yields, null included, and closes the session in finally.
     */
    public static DataSource<EcdhKeyInfo, Exception> getEcdhKeyInfo() {
        return new AsyncTask<EcdhKeyInfo, Exception>() {
            @Override
            protected final EcdhKeyInfo rawLocal(EcdhKeyInfo res) {
                GlobalLocalDataSource dataSource = new GlobalLocalDataSource(GlobalRepository.getInstance());
                // Must precede getDbSession; a failure here leaves the try unentered.
                dataSource.initDbSession();
                try {
                    return dataSource.getEcdhKeyInfo();
                } finally {
                    dataSource.getDbSession().close();
                }
            }

            // Both branches return res, so this is rawLocal's value unchanged.
            public final EcdhKeyInfo localRemote() {
                EcdhKeyInfo res = null;
                if ((res = rawLocal(res)) != null) {
                    return res;
                } else {
                    return null;
                }

            }

            public final EcdhKeyInfo remoteLocal() {
                EcdhKeyInfo res = null;
                if ((res = rawLocal(res)) != null) {
                    return res;
                } else {
                    return null;
                }
            }

            @Override
            public final EcdhKeyInfo get() {
                // Synchronous read through localRemote on the caller's thread.
                return localRemote();
            }

            @Override
            public final EcdhKeyInfo remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(AsyncCallback<EcdhKeyInfo, Exception> callback) {
                // Runs remote() off the caller's thread and posts its result tagged Source.REMOTE.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EcdhKeyInfo data = remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // An Error from remote() is not caught, so no callback fires for it.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(AsyncCallback<EcdhKeyInfo, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Called with null because rawLocal ignores its argument.
                            EcdhKeyInfo res = rawLocal(null);
                            EcdhKeyInfo finalLocalData = res;
                            // Found or not, the callback gets onSuccess with Source.LOCAL; only
                            // the value differs, null when nothing is stored.
                            if (res != null) {
                                if (callback != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(finalLocalData, Source.LOCAL);
                                        }
                                    });
                                }
                                // Prevents the second post below from running for a found key.
                                return;
                            }
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(finalLocalData, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // Open, query and close failures all reach onError.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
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
     * Stores one EcdhKeyInfo per run inside a transaction, with the same rollback-then-close
     * handling as saveNatType; the object is captured by reference.
     */
    public static DataSource<Void, Exception> saveEcdhKeyInfo(final EcdhKeyInfo ecdhKeyInfo) {
        return new AsyncTask<Void, Exception>() {
            @Override
            protected final Void rawLocal(Void res) {
                GlobalLocalDataSource dataSource = new GlobalLocalDataSource(GlobalRepository.getInstance());
                // Outside the try, so a failed session open skips rollback and close.
                dataSource.initDbSession();
                try {
                    // Inside the try, so a failed beginTransaction is also rolled back and the
                    // session closed.
                    dataSource.getDbSession().beginTransaction();
                    dataSource.saveEcdhKeyInfo(ecdhKeyInfo);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    // a failed save is rolled back, and its error thrown once the session is closed
                    try {
                        dataSource.getDbSession().rollback();
                    } catch (Throwable e1) {
                        // The session is closed before the rollback's error is rethrown in place
                        // of e.
                        dataSource.getDbSession().close();
                        throw e1;
                    }
                    dataSource.getDbSession().close();
                    // Rethrows the save or commit failure once the session is closed.
                    throw e;
                }
                // Only reached after a successful commit.
                dataSource.getDbSession().close();
                return null;
            }

            // Saves and returns null, letting any failure from rawLocal propagate.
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
                // Synchronous save on the caller's thread.
                return remoteLocal();
            }

            @Override
            public final Void remote() {
                return super.remote();
            }

            @Override
            public final void asyncRemote(AsyncCallback<Void, Exception> callback) {
                // Posts onSuccess(null, REMOTE) when remote() returns, onError when it throws an
                // Exception.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remote();
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.REMOTE);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            public final void asyncGet(AsyncCallback<Void, Exception> callback) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A rolled-back save ends in onError, since rawLocal rethrows it.
                            rawLocal(null);
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(null, Source.LOCAL);
                                    }
                                });
                            }
                        } catch (Exception t) {
                            // Session setup, save, commit and rollback failures all end here.
                            if (callback != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(t);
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
