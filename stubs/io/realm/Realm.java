// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import android.content.Context;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Realm instance: reads, and writes inside beginTransaction/commitTransaction. Each getInstance
 * call gives a new instance; instances of one file share its committed data.
 */
public class Realm extends BaseRealm {
    static File filesDir;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    /**
     * Realm files are kept in the app's files dir.
     */
    public static synchronized void init(Context context) {
        // There is no null check and no one-time guard: a null context throws
        // NullPointerException, and each call replaces the directory, whereas Realm throws
        // IllegalArgumentException for null and keeps only the first context it is given.
        filesDir = context.getFilesDir();
    }

    /**
     * Throws RealmFileException when the file can't be read (damaged, or a wrong key).
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Realm hands back the thread's cached instance for an equal configuration, while this
        // stub opens a new OsSharedRealm on every call.
        return new Realm(configuration);
    }

    /**
     * No default module is generated here.
     */
    public static Object getDefaultModule() {
        return null;
    }

    @Override
    public RealmSchema getSchema() {
        return configuration.getSchema();
    }

    private RealmProxyMediator mediator() {
        return configuration.getSchemaMediator();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * An unmanaged copy of a managed object, with its links copied too.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        checkValidManaged(realmObject);
        return mediator().createDetachedCopy(realmObject, Integer.MAX_VALUE, new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E realmObject : realmObjects) {
            checkValidManaged(realmObject);
            copies.add(mediator().createDetachedCopy(realmObject, Integer.MAX_VALUE, cache));
        }
        return copies;
    }

    private static void checkValidManaged(RealmModel realmObject) {
        if (!RealmObject.isManaged(realmObject) || !RealmObject.isValid(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    /**
     * Writes the object (and the objects it links to), overwriting the row with the same primary
     * key.
     */
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        // There is no null check here, whereas Realm throws IllegalArgumentException for a null
        // object before reaching the mediator.
        mediator().insertOrUpdate(this, object, new HashMap<RealmModel, Long>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkIfValid();
        mediator().insertOrUpdate(this, objects);
    }

    /**
     * The managed object for the given one, with the row of the same primary key updated (or a new
     * row made).
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkIfValid();
        return mediator().copyOrUpdate(this, object, true, new HashMap<RealmModel, RealmObjectProxy>(), flagSet(flags));
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkIfValid();
        return mediator().copyOrUpdate(this, object, false, new HashMap<RealmModel, RealmObjectProxy>(), flagSet(flags));
    }

    private static Set<ImportFlag> flagSet(ImportFlag[] flags) {
        Set<ImportFlag> set = EnumSet.noneOf(ImportFlag.class);
        set.addAll(Arrays.asList(flags));
        return set;
    }

    /**
     * Creates a row with this primary key and returns its proxy; with acceptDefaultValue the
     * model's field initialisers are written to the row.
     */
    public <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        checkIfValid();
        long objectKey = getTable(clazz).createRow(primaryKeyValue);
        return get(clazz, objectKey, acceptDefaultValue, excludeFields);
    }
}
