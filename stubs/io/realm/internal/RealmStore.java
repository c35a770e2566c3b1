// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmFileException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data of one Realm file, shared by every Realm instance open on that path. It is read from
 * the file when the first instance opens it and dropped when the last one closes, so the next open
 * reads the file again. Each commit publishes a new version (readers never see a version change
 * under them) and writes the whole file.
 *
 * File: with an encryption key, a random 16-byte IV and then the rest in AES/CTR under SHA-256 of
 * the key; inside, a magic number, the version and the tables (schema, next key, rows).
 */
final class RealmStore {
    /**
     * Files written here use this stub's own format, not Realm's, so neither can read the other's
     * files.
     */
    private static final int MAGIC = 0x524c4d31;
    private static final Map<String, RealmStore> stores = new HashMap<>();

    private final String path;
    private final byte[] key;
    /**
     * Locks only within this process; Realm's write lock also holds across processes that share
     * the file.
     */
    private final Semaphore writeLock = new Semaphore(1, true);
    private volatile Db committed;
    private int openCount;

    private RealmStore(String path, byte[] key) {
        this.path = path;
        this.key = key;
    }

    /**
     * Throws RealmFileException when the file can't be read or written.
     */
    static RealmStore open(String path, byte[] key, Collection<OsObjectSchemaInfo> schema, boolean deleteIfMigrationNeeded) {
        synchronized (stores) {
            RealmStore store = stores.get(path);
            // A later open of the same path reuses this store and ignores its key, schema and
            // deleteIfMigrationNeeded; Realm rejects a different configuration for a file already
            // open with IllegalArgumentException.
            if (store == null) {
                store = new RealmStore(path, key);
                store.committed = store.load(new Db(schema), deleteIfMigrationNeeded);
                stores.put(path, store);
            }
            store.openCount++;
            return store;
        }
    }

    void close() {
        synchronized (stores) {
            if (--openCount == 0) {
                stores.remove(path);
            }
        }
    }

    Db committed() {
        return committed;
    }

    /**
     * Waits for other write transactions on this file, then gives a private copy to write to.
     */
    Db begin() {
        writeLock.acquireUninterruptibly();
        return committed.copy();
    }

    /**
     * Writes the file first: if that throws, the transaction stays open and can be cancelled.
     */
    void commit(Db db) {
        // Rewrites the whole file on every commit, where Realm writes only the changed data into
        // its file.
        write(db);
        committed = db;
        writeLock.release();
    }

    void cancel() {
        writeLock.release();
    }

    private Db load(Db expected, boolean deleteIfMigrationNeeded) {
        File file = new File(path);
        if (file.exists()) {
            Db stored;
            try {
                stored = read(file);
            } catch (IOException | RuntimeException e) {
                throw new RealmFileException("Unable to open a realm at path '" + path + "': " + e, e);
            }
            if (stored.schema().equals(expected.schema())) {
                return stored;
            }
            if (!deleteIfMigrationNeeded) {
                // Realm throws RealmMigrationNeededException here; this stub throws a plain
                // RealmException.
                throw new RealmException("Migration is required: the schema in '" + path + "' differs from the expected one");
            }
        }
        // a new file, or one whose schema changed with deleteRealmIfMigrationNeeded: start empty
        write(expected);
        return expected;
    }

    private Db read(File file) throws IOException {
        try (InputStream raw = new FileInputStream(file);
             DataInputStream in = new DataInputStream(new BufferedInputStream(decrypt(raw)))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("not a Realm file, or a wrong encryption key");
            }
            return new Db(in, file.length());
        }
    }

    private void write(Db db) {
        File tmp = new File(path + ".tmp");
        try {
            try (OutputStream raw = new FileOutputStream(tmp);
                 DataOutputStream out = new DataOutputStream(new BufferedOutputStream(encrypt(raw)))) {
                out.writeInt(MAGIC);
                db.write(out);
            }
            if (!tmp.renameTo(new File(path))) {
                throw new IOException("can't replace " + path);
            }
        } catch (IOException e) {
            throw new RealmFileException("Unable to write the realm at path '" + path + "': " + e, e);
        }
    }

    private OutputStream encrypt(OutputStream out) throws IOException {
        if (key == null) {
            return out;
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv));
    }

    private InputStream decrypt(InputStream in) throws IOException {
        if (key == null) {
            return in;
        }
        byte[] iv = new byte[16];
        new DataInputStream(in).readFully(iv);
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv));
    }

    private Cipher cipher(int mode, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * One version of the data: the tables by name. A committed version is never changed; a write
     * transaction changes its own copy.
     */
    static final class Db {
        final long version;
        final Map<String, TableData> tables = new HashMap<>();

        /**
         * Empty tables for the expected schema.
         */
        Db(Collection<OsObjectSchemaInfo> schema) {
            this.version = 0;
            for (OsObjectSchemaInfo info : schema) {
                tables.put(info.getClassName(), new TableData(info));
            }
        }

        private Db(long version) {
            this.version = version;
        }

        Db copy() {
            Db db = new Db(version + 1);
            for (TableData table : tables.values()) {
                db.tables.put(table.name, table.copy());
            }
            return db;
        }

        TableData table(String name) {
            TableData table = tables.get(name);
            if (table == null) {
                throw new IllegalArgumentException("Table '" + name + "' is not part of the schema");
            }
            return table;
        }

        /**
         * Deletes a row; links that point at it become null.
         */
        void remove(String tableName, long key) {
            if (table(tableName).rows.remove(key) == null) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
            }
            for (TableData table : tables.values()) {
                for (int c = 0; c < table.columns.length; c++) {
                    if (tableName.equals(table.linkTargets[c])) {
                        for (Object[] row : table.rows.values()) {
                            if (Long.valueOf(key).equals(row[c])) {
                                row[c] = null;
                            }
                        }
                    }
                }
            }
        }

        String schema() {
            Map<String, String> schema = new TreeMap<>();
            for (TableData t : tables.values()) {
                schema.put(t.name, t.pkColumn + Arrays.toString(t.columns) + Arrays.toString(t.types) + Arrays.toString(t.linkTargets));
            }
            return schema.toString();
        }

        void write(DataOutputStream out) throws IOException {
            out.writeLong(version);
            out.writeInt(tables.size());
            for (TableData t : tables.values()) {
                out.writeUTF(t.name);
                out.writeInt(t.pkColumn);
                out.writeInt(t.columns.length);
                for (int c = 0; c < t.columns.length; c++) {
                    out.writeUTF(t.columns[c]);
                    out.writeUTF(t.types[c].name());
                    out.writeUTF(t.linkTargets[c] == null ? "" : t.linkTargets[c]);
                }
                out.writeLong(t.nextKey);
                out.writeInt(t.rows.size());
                for (Map.Entry<Long, Object[]> row : t.rows.entrySet()) {
                    out.writeLong(row.getKey());
                    for (Object value : row.getValue()) {
                        writeValue(out, value);
                    }
                }
            }
        }

        /**
         * Reads what write wrote; limit (the file size) bounds every count and length.
         */
        Db(DataInputStream in, long limit) throws IOException {
            this.version = in.readLong();
            for (int tableCount = count(in, limit); tableCount > 0; tableCount--) {
                String name = in.readUTF();
                int pkColumn = in.readInt();
                int columnCount = count(in, limit);
                String[] columns = new String[columnCount];
                RealmFieldType[] types = new RealmFieldType[columnCount];
                String[] linkTargets = new String[columnCount];
                for (int c = 0; c < columnCount; c++) {
                    columns[c] = in.readUTF();
                    types[c] = RealmFieldType.valueOf(in.readUTF());
                    String target = in.readUTF();
                    linkTargets[c] = target.isEmpty() ? null : target;
                }
                TableData table = new TableData(name, columns, types, linkTargets, pkColumn);
                table.nextKey = in.readLong();
                for (int rowCount = count(in, limit); rowCount > 0; rowCount--) {
                    long key = in.readLong();
                    Object[] row = new Object[columnCount];
                    for (int c = 0; c < columnCount; c++) {
                        row[c] = readValue(in, limit);
                    }
                    table.rows.put(key, row);
                }
                tables.put(name, table);
            }
        }

        private static void writeValue(DataOutputStream out, Object value) throws IOException {
            if (value == null) {
                out.writeByte(0);
            } else if (value instanceof Long) {
                out.writeByte(1);
                out.writeLong((Long) value);
            } else if (value instanceof String) {
                byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                out.writeByte(2);
                out.writeInt(bytes.length);
                out.write(bytes);
            } else {
                byte[] bytes = (byte[]) value;
                out.writeByte(3);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }

        private static Object readValue(DataInputStream in, long limit) throws IOException {
            byte tag = in.readByte();
            switch (tag) {
                case 0:
                    return null;
                case 1:
                    return in.readLong();
                case 2:
                case 3:
                    byte[] bytes = new byte[count(in, limit)];
                    in.readFully(bytes);
                    return tag == 2 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
                default:
                    throw new IOException("damaged Realm file: value tag " + tag);
            }
        }

        private static int count(DataInputStream in, long limit) throws IOException {
            int count = in.readInt();
            if (count < 0 || count > limit) {
                throw new IOException("damaged Realm file: count " + count);
            }
            return count;
        }
    }

    /**
     * A table: its columns and its rows by object key. Keys are never reused, so they stay stable
     * across deletes; rows keep the order they were created in.
     */
    static final class TableData {
        final String name;
        final String[] columns;
        final RealmFieldType[] types;
        final String[] linkTargets;
        final int pkColumn;
        final LinkedHashMap<Long, Object[]> rows = new LinkedHashMap<>();
        long nextKey;

        TableData(String name, String[] columns, RealmFieldType[] types, String[] linkTargets, int pkColumn) {
            this.name = name;
            this.columns = columns;
            this.types = types;
            this.linkTargets = linkTargets;
            this.pkColumn = pkColumn;
        }

        TableData(OsObjectSchemaInfo info) {
            this(info.getClassName(), new String[info.properties.size()], new RealmFieldType[info.properties.size()],
                    new String[info.properties.size()], primaryKeyColumn(info));
            for (int c = 0; c < columns.length; c++) {
                OsObjectSchemaInfo.Property property = info.properties.get(c);
                columns[c] = property.name;
                types[c] = property.type;
                linkTargets[c] = property.linkedClassName;
            }
        }

        private static int primaryKeyColumn(OsObjectSchemaInfo info) {
            for (int c = 0; c < info.properties.size(); c++) {
                if (info.properties.get(c).primaryKey) {
                    return c;
                }
            }
            return -1;
        }

        TableData copy() {
            TableData copy = new TableData(name, columns, types, linkTargets, pkColumn);
            copy.nextKey = nextKey;
            for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
                copy.rows.put(row.getKey(), row.getValue().clone());
            }
            return copy;
        }

        int column(String name) {
            return Arrays.asList(columns).indexOf(name);
        }

        Object[] row(long key) {
            Object[] row = rows.get(key);
            if (row == null) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
            }
            return row;
        }

        long findFirst(int column, Object value) {
            for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
                if (Objects.equals(row.getValue()[column], value)) {
                    return row.getKey();
                }
            }
            return Table.NO_MATCH;
        }

        /**
         * Integer columns start at 0 (the schema's integers are all required), the others at null.
         */
        long create(Object primaryKey) {
            if (pkColumn >= 0 && findFirst(pkColumn, primaryKey) != Table.NO_MATCH) {
                Table.throwDuplicatePrimaryKeyException(primaryKey);
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < row.length; c++) {
                row[c] = types[c] == RealmFieldType.INTEGER ? (Object) 0L : null;
            }
            if (pkColumn >= 0) {
                row[pkColumn] = primaryKey;
            }
            long key = nextKey++;
            rows.put(key, row);
            return key;
        }
    }
}
