package app.data.util;

import android.content.Context;

/**
 * Remembers a time in milliseconds per file name, kept in the app's SharedPreferences.
 */
public final class FileTimestampStore {
    private static final String PREFS_NAME = "file_timestamps";

    private FileTimestampStore() {
    }

    /**
     * 0 when no time was stored for the name.
     */
    public static long getTimestamp(Context context, String name) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(name, 0L);
    }

    public static void setTimestamp(Context context, String name, long millis) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(name, millis).apply();
    }
}
