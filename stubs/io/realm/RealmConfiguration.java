// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Which file to open (a name in the files dir given to Realm.init), with which module's classes
 * and which encryption key.
 */
public class RealmConfiguration {
    private final String path;
    private final byte[] encryptionKey;
    private final boolean deleteRealmIfMigrationNeeded;
    private final RealmProxyMediator mediator;
    private RealmSchema schema;

    private RealmConfiguration(String path, byte[] encryptionKey, boolean deleteRealmIfMigrationNeeded, RealmProxyMediator mediator) {
        this.path = path;
        this.encryptionKey = encryptionKey;
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
        this.mediator = mediator;
    }

    public String getPath() {
        return path;
    }

    byte[] getEncryptionKey() {
        return encryptionKey;
    }

    boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    RealmProxyMediator getSchemaMediator() {
        return mediator;
    }

    synchronized RealmSchema getSchema() {
        if (schema == null) {
            schema = new RealmSchema(mediator);
        }
        return schema;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private Object module;
        private boolean deleteRealmIfMigrationNeeded;
        private byte[] encryptionKey;

        public Builder() {
            if (Realm.filesDir == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = Realm.filesDir;
        }

        public Builder name(String filename) {
            // Any name is accepted here, whereas Realm's builder throws IllegalArgumentException
            // for a null or empty name.
            this.name = filename;
            return this;
        }

        /**
         * The stand-in takes one module.
         */
        public Builder modules(Object baseModule, Object... additionalModules) {
            if (additionalModules.length > 0) {
                throw new IllegalArgumentException("Only one module is supported.");
            }
            this.module = baseModule;
            return this;
        }

        /**
         * A file whose schema differs from the module's is started empty.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            // A key of any length is accepted, whereas Realm requires a 64-byte key and throws
            // IllegalArgumentException otherwise.
            this.encryptionKey = key.clone();
            return this;
        }

        public RealmConfiguration build() {
            File file = new File(directory, name);
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                path = file.getAbsolutePath();
            }
            return new RealmConfiguration(path, encryptionKey, deleteRealmIfMigrationNeeded, mediatorOf(module));
        }

        /**
         * The module's mediator is the class io.realm.<module's simple name>Mediator.
         */
        private static RealmProxyMediator mediatorOf(Object module) {
            // Without a modules() call, module is null and this line throws NullPointerException
            // outside the try, whereas Realm falls back to its default module.
            String name = "io.realm." + module.getClass().getSimpleName() + "Mediator";
            try {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmProxyMediator) constructor.newInstance();
            } catch (Exception e) {
                throw new RealmException("Could not create the mediator " + name, e);
            }
        }
    }
}
