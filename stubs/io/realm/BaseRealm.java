// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An open Realm file: its configuration, its connection to the file's shared data, its write
 * transaction and its table handles.
 */
public abstract class BaseRealm {

    /**
     * What a proxy being built on this thread reads in realm$injectObjectContext: set just before
     * the proxy is constructed and cleared just after.
     */
    public static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override protected RealmObjectContext initialValue() { return new RealmObjectContext(); }
    };

    final long threadId = Thread.currentThread().getId();
    final RealmConfiguration configuration;
    public OsSharedRealm sharedRealm;
    private final Map<String, Table> tables = new HashMap<>();
    private boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.sharedRealm = new OsSharedRealm(configuration.getPath(), configuration.getEncryptionKey(),
                configuration.getSchema().getObjectSchemaInfos(), configuration.shouldDeleteRealmIfMigrationNeeded());
    }

    public abstract RealmSchema getSchema();

    /**
     * The canonical path of the file; equal for every instance of one file.
     */
    public String getPath() { return configuration.getPath(); }
    /**
     * Always false, as this stub has no frozen instances; in Realm, an instance made by freeze()
     * gives true here.
     */
    public boolean isFrozen() { return false; }
    public boolean isClosed() { return closed; }

    public void checkIfValid() {
        // Checks only that this instance is open, unlike Realm, which also throws
        // IllegalStateException when an instance is used on a thread other than the one that
        // opened it; threadId is kept but not read here.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /**
     * Blocks while another instance of the same file is in a write transaction.
     */
    public void beginTransaction() {
        checkIfValid();
        sharedRealm.beginTransaction();
    }

    /**
     * Writes the file and makes the changes visible to the other instances of the file.
     */
    public void commitTransaction() {
        checkIfValid();
        sharedRealm.commitTransaction();
    }

    /**
     * Drops every change made since beginTransaction.
     */
    public void cancelTransaction() {
        checkIfValid();
        sharedRealm.cancelTransaction();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return sharedRealm.isInTransaction();
    }

    /**
     * Cancels an open write transaction. Closing twice does nothing.
     */
    public void close() {
        // Closes at once, unlike Realm, which counts the getInstance calls on a thread, closes the
        // file only when each has been matched by a close, and throws IllegalStateException when
        // close is called from another thread.
        if (closed) {
            return;
        }
        for (Table table : tables.values()) {
            table.close();
        }
        sharedRealm.close();
        closed = true;
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        String name = getSchema().getTableName(clazz);
        Table table = tables.get(name);
        if (table == null) {
            tables.put(name, table = new Table(sharedRealm, name));
        }
        return table;
    }

    /**
     * The proxy of the row with this object key.
     */
    <E extends RealmModel> E get(Class<E> clazz, long objectKey, boolean acceptDefaultValue, List<String> excludeFields) {
        return configuration.getSchemaMediator().newInstance(clazz, this, getTable(clazz).getUncheckedRow(objectKey),
                getSchema().getColumnInfo(clazz), acceptDefaultValue, excludeFields);
    }

    public static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() { return realm; }
        public Row getRow() { return row; }
        public ColumnInfo getColumnInfo() { return columnInfo; }
        public boolean getAcceptDefaultValue() { return acceptDefaultValue; }
        public List<String> getExcludeFields() { return excludeFields; }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
