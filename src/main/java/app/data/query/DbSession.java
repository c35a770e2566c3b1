package app.data.query;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * The repository all data dao
 */
public abstract class DbSession {
    // This semaphore limits the number of concurrently open databases
    private static Semaphore semaphore = new Semaphore(5, true);
    /**
     * Keys of sessions that hold an open database. A thread whose key is already here takes no
     * second permit.
     */
    private static Set<String> activeKeys = Collections.synchronizedSet(new HashSet<String>());

    private DbManager manager;
    private DbConfig config;
    private Object database;

    private Map<String, Dao> daoCache;

    private static int sessionCount;
    private String sessionKey;
    // Whether this session took one of the 5 permits, so close returns only a permit it holds.
    private boolean permitTaken;

    private List<Runnable> pendingCallbacks;

    public DbSession(DbManager manager, DbConfig config) {
        this.pendingCallbacks = new ArrayList<>();
        this.daoCache = new HashMap<>();
        this.manager = manager;
        this.config = config;
    }

    public String getDbName() {
        return config.dbName();
    }

    Object getDatabase() {
        if (database == null) {
            // Thread id plus 124 is added numerically before concatenation. For example, thread 7,
            // class AppSession and db "main" give "131AppSession|main".
            sessionKey = Thread.currentThread().getId() + 124L + getClass().getSimpleName()
                    + '|' + config.dbName();
            // The main thread never waits for a permit. Background threads block until one of the
            // 5 is free. On interrupt the database is still built, without a permit, and the
            // thread keeps its interrupt status.
            if (Looper.myLooper() != Looper.getMainLooper()
                    && !activeKeys.contains(sessionKey)) {
                try {
                    semaphore.acquire();
                    permitTaken = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            // Built lazily on first use and kept until close.
            database = manager.buildDatabase(config);
            activeKeys.add(sessionKey);
        }
        return database;
    }

    /**
     * Dao 构造器缓存，避免二次加载
     */
    private final static Map<String, Constructor> daoConstructors = new ConcurrentHashMap<>();

    /**
     * Loads the class named after the model plus "Dao", which needs a public constructor taking
     * DbSession. For example, app.model.User maps to app.model.UserDao. Constructors are cached
     * across all sessions.
     */
    @SuppressWarnings("unchecked")
    public <Model> Dao<Model> getDao(@NonNull Class<Model> model) {
        Dao dao;
        if ((dao = daoCache.get(model.getName())) == null) {
            String className = model.getName() + "Dao";
            Constructor constructor;
            if ((constructor = daoConstructors.get(className)) == null) {
                synchronized (daoConstructors) {
                    if ((constructor = daoConstructors.get(className)) == null) {
                        try {
                            daoConstructors.put(className,
                                    constructor = Class.forName(className).getConstructor(DbSession.class));
                            constructor.setAccessible(true);
                        } catch (Exception e) {
                            throw new IllegalArgumentException("can not find Dao", e);
                        }
                    }
                }
            }
            try {
                // A missing class and a failing constructor both surface as
                // IllegalArgumentException.
                dao = (Dao) constructor.newInstance(this);
            } catch (Exception e) {
                throw new IllegalArgumentException("can not create Dao", e);
            }
        }
        return dao;
    }

    /**
     * 标记
     */
    public void beginTransaction() {
        doFlush();
    }

    /**
     * 重置数据
     */
    public void rollback() {
        doRollback();
        // Discarded so listeners never hear about rolled-back changes.
        pendingCallbacks.clear();
        // The table caches took the rolled-back changes too: drop this database's, so they reload.
        synchronized (ModelRepository.sCacheMap) {
            ModelRepository.sCacheMap.remove(getDbName());
        }
    }

    /**
     * 提交
     */
    public void commit() {
        doCommit();
        // Listeners run only after doCommit returns, on the committing thread, and each queued
        // change is told once: the queue is emptied for the next commit.
        for (Runnable runnable : pendingCallbacks) {
            runnable.run();
        }
        pendingCallbacks.clear();
    }

    public abstract void doCommit();

    /**
     * 末尾处理
     */
    public final void close() {
        // Does nothing if no database was opened, so a second call has no effect.
        if (database != null) {
            sessionCount--;
            activeKeys.remove(sessionKey);
            doClose();
            // Returns the permit counted by the semaphore, if this session took one.
            if (permitTaken) {
                permitTaken = false;
                semaphore.release();
            }
            database = null;
        }
    }

    protected abstract void doClose();

    public abstract void doFlush();

    public abstract void doRollback();

    <T> void notifyInserted(List<T> objects) {
        // Null or empty lists queue nothing. The listener type comes from the first element's
        // runtime class.
        if (objects != null && objects.size() > 0) {
            List<ModelListener> listeners = manager.getListeners(objects.get(0).getClass());
            if (listeners != null) {
                for (int x = 0; x < listeners.size(); x++) {
                    final ModelListener listener = listeners.get(x);
                    pendingCallbacks.add(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaved(objects);
                        }
                    });
                }
            }
        }
    }

    <T> void notifyDeleted(List<T> objects) {
        // Same rules as notifyInserted, but listeners get onDeleted.
        if (objects != null && objects.size() > 0) {
            List<ModelListener> listeners = manager.getListeners(objects.get(0).getClass());
            if (listeners != null) {
                for (int x = 0; x < listeners.size(); x++) {
                    final ModelListener listener = listeners.get(x);
                    pendingCallbacks.add(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeleted(objects);
                        }
                    });
                }
            }
        }
    }

}
