/*
 * Opens Realm databases for the DbManager base: buildDatabase accepts only a RealmConfig and hands
 * it to openRealm. openRealm builds one RealmConfiguration per database name, keeps it for later
 * calls and opens the Realm with it. After each successful open, the database file may be copied
 * in the background to "<name>.bk"; a stored per-file timestamp limits how often this happens. If
 * opening fails, the file is deleted, that copy is restored and the open is retried. If that retry
 * also fails, the file is deleted again, so the last attempt starts from an empty database.
 */
package app.data.query;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.util.FileTimestampStore;
import app.data.util.StreamUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class RealmProvider extends DbManager {
    /**
     * Keyed by database name only, so a later RealmConfig with the same name reuses the first
     * configuration even if its module or key differ.
     */
    private Map<String, RealmConfiguration> configurations;
    private Map<String, Object> moduleCache = new HashMap<>();

    protected RealmProvider() {
        this.configurations = new HashMap<>();
    }


    private Realm openRealm(RealmConfig dbConfig) {

        RealmConfiguration configuration = configurations.get(dbConfig.dbName());
        if (configuration == null) {
            // deleteRealmIfMigrationNeeded makes a schema change drop the stored data instead of
            // needing a migration; without a module, Realm's default module is used.
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
                    .name(dbConfig.dbName())
                    .modules(dbConfig.realmModule() != null ? dbConfig.realmModule() : Realm.getDefaultModule())
                    .deleteRealmIfMigrationNeeded();
            if (!TextUtils.isEmpty(dbConfig.encryptionKey()))
                builder.encryptionKey(Arrays.copyOf(dbConfig.encryptionKey().getBytes(), 64));
            configuration = builder.build();
            configurations.put(dbConfig.dbName(), configuration);
            if (dbConfig.realmModule() != null) {
                moduleCache.put(dbConfig.dbName(), dbConfig.realmModule());
            }
        }
        try {
            Realm instance = Realm.getInstance(configuration);
            // A backup is only considered after Realm has opened the file, so the copy is taken
            // from a file that opened.
            scheduleBackup(dbConfig.dbName());
            return instance;
        } catch (Throwable throwable) {
            // the database file could not be opened: replace it with the last backup and retry
            throwable.printStackTrace();
            // The name resolves in the app's private files directory, the same place that
            // scheduleBackup and restoreBackup read and write.
            getContext().deleteFile(dbConfig.dbName());
            restoreBackup(dbConfig.dbName());
            try {
                return Realm.getInstance(configuration);
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
                // The restored copy failed too, so the file is removed again; the third open sits
                // outside any try, and its failure reaches the caller.
                getContext().deleteFile(dbConfig.dbName());
                return Realm.getInstance(configuration);
            }
        }
    }

    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes between copies of one file.
     */
    private static long backupIntervalMs = 5 * 60 * 1000;

    // copies the database file to "<name>.bk" in the background, at most once per interval
    private synchronized void scheduleBackup(final String fileName) {
        long backup = FileTimestampStore.getTimestamp(getContext(), fileName);
        // The timestamp is stored before the thread starts, and the method is synchronized, so
        // calls inside the interval skip the copy. For example, after a copy at T, an open at
        // T+200000 ms skips, and one at T+300001 ms copies. A failed copy still counts as done.
        if (System.currentTimeMillis() - backup > backupIntervalMs) {
            FileTimestampStore.setTimestamp(getContext(), fileName, System.currentTimeMillis());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileInputStream input = null;
                    FileOutputStream output = null;
                    try {
                        input = getContext().openFileInput(fileName);
                        // MODE_PRIVATE replaces any earlier ".bk" file, so only the latest copy is
                        // kept.
                        output = getContext().openFileOutput(fileName + ".bk", Context.MODE_PRIVATE);
                        StreamUtils.copy(input, output);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeQuietly(output);
                        StreamUtils.closeQuietly(input);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Runs on the calling thread, because the retry in openRealm needs the file in place. If no
     * ".bk" exists, openFileInput throws before the target is opened, so the deleted database
     * stays absent.
     */
    private synchronized void restoreBackup(String fileName) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = getContext().openFileInput(fileName + ".bk");
            output = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            StreamUtils.copy(input, output);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    protected Object buildDatabase(@NonNull DbConfig dbConfig) {

        // Only a RealmConfig carries the name, module and key that openRealm reads.
        if (dbConfig instanceof RealmConfig) {
            RealmConfig config = ((RealmConfig) dbConfig);
            return openRealm(config);
        } else {
            throw new IllegalArgumentException("must use RealmComponent");
        }
    }
}
