/*
 * Base for database managers, one instance per concrete subclass, cached by class name. init must
 * receive the Application before any subclass is constructed. Subclasses build the database object
 * from a DbConfig, and sessions look up model listeners here by model class name.
 */
package app.data.query;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DbManager {

    private final static Map<String, DbManager> instances = new ConcurrentHashMap<>();

    private static Application application;

    private Context context;

    public static void init(Application application) {
        DbManager.application = application;
    }

    protected DbManager() {
        if (application != null) {
            this.context = application;
        } else {
            // getInstance catches this exception, so calling it before init yields null rather
            // than a crash.
            throw new RuntimeException("DbManager must be initialized.");
        }
    }

    public static <T extends DbManager> T getInstance(Class<T> cls) {
        DbManager instance;
        if ((instance = instances.get(cls.getName())) == null) {
            synchronized (instances) {
                if ((instance = instances.get(cls.getName())) == null) {
                    try {
                        // Needs a public no-argument constructor. Any failure is printed, nothing
                        // is cached and null is returned, so the next call tries again.
                        instances.put(cls.getName(), instance = cls.newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (T) instance;
    }

    /**
     * 获取上下文
     */
    protected Context getContext() {
        return context;
    }

    /**
     * 创建数据库对象
     */
    protected abstract Object buildDatabase(DbConfig config);

    /**
     * Model Listener
     */
    private static final Map<String, List<ModelListener>> listeners = new HashMap<>();

    <T> List<ModelListener> getListeners(Class<T> key) {
        return listeners.get(key.getName());
    }
}
