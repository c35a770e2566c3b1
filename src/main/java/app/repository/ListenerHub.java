/*
 * Keeps listener lists per listener type, with a copy-on-write list created on the first add.
 * getListener returns the live list, so later adds and removes show in a list a caller already
 * holds, while each iteration sees a snapshot. Also shares one main-thread Handler.
 */
package app.repository;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按类型维护监听器
 */
public class ListenerHub {
    /**
     * Keyed by fully qualified class name, so each listener type has one list. The map and its
     * lists may be read and changed from any thread.
     */
    private final Map<String, List<Object>> mListenerMap = new ConcurrentHashMap<>();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public <T> void addListener(Class<T> key, @NonNull T l) {
        if (key == null) {
            return;
        }
        List<Object> list;
        // Checks again under the map lock so that two threads adding the first listener of a type
        // share one list.
        if ((list = mListenerMap.get(key.getName())) == null) {
            synchronized (mListenerMap) {
                if ((list = mListenerMap.get(key.getName())) == null) {
                    list = new CopyOnWriteArrayList<>();
                    mListenerMap.put(key.getName(), list);
                }
            }
        }
        // Duplicates are kept: adding the same listener twice stores it twice.
        list.add(l);
    }

    public <T> List<T> getListener(Class<T> key) {
        if (key == null) {
            return null;
        }
        // Null when no listener of this type was ever added, or after the type was removed.
        return (List<T>) mListenerMap.get(key.getName());
    }

    public <T> void removeListener(Class<T> key, @NonNull T t) {
        if (key == null) {
            return;
        }
        List<?> list = mListenerMap.get(key.getName());
        if (list != null) {
            // Removes only the first equal entry.
            list.remove(t);
        }
    }

    public <T> void removeListener(Class<T> key) {
        if (key == null) {
            return;
        }
        synchronized (mListenerMap) {
            // A list already handed out keeps its entries, but this hub no longer updates it; the
            // next add starts a new list.
            mListenerMap.remove(key.getName());
        }
    }

}
