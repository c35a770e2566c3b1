/*
 * Implements the managed form of PlayGrayConfig: a subclass whose getters and setters read and
 * write a database row through proxyState, plus static helpers that turn JSON, unmanaged objects
 * and iterators into rows. Construction depends on a thread-local handoff: a caller fills
 * BaseRealm.objectContext, constructs the proxy, and clears the context, while
 * realm$injectObjectContext binds the realm, row and column keys from it. copyOrUpdate chooses
 * between copy2 and update, both built on OsObjectBuilder, while the insert family writes through
 * native table calls and returns object keys. equals and hashCode identify a proxy by realm path,
 * table name and object key.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.PlayGrayConfig;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed proxy for PlayGrayConfig. Every read and write goes through the row held in proxyState,
 * and grayType acts as the primary key.
 */
public class com_cydalin_param_model_PlayGrayConfigRealmProxy extends PlayGrayConfig implements RealmObjectProxy, PlayGrayConfigRealmInterface {

    /**
     * Built once when the class loads. It must list the same fields, types and flags as
     * PlayGrayConfig.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys of the realm this proxy belongs to; taken from the context at injection and not
     * replaced later.
     */
    private PlayGrayConfigColumnInfo columnInfo;
    /**
     * Holds the realm, the row and the construction flags; it is null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<PlayGrayConfig> proxyState;

    /**
     * proxyState is used here without a null check, so realm$injectObjectContext must already have
     * run. Every construction site shown sets BaseRealm.objectContext before calling new and
     * clears it afterwards.
     */
    com_cydalin_param_model_PlayGrayConfigRealmProxy() {
        // Ends the construction phase; from here on realmSet$switchStatus writes through to the
        // row and realmSet$grayType throws.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Only the first injection takes effect, so a repeated call cannot move the proxy to
        // another realm or row.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, and callers fill it just before constructing. Reading it at
        // any other time would pick up a stale or empty context.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast needs the context to carry PlayGrayConfig's column info; every construction
        // site here passes getColumnInfo(PlayGrayConfig.class) or the columnInfo argument.
        this.columnInfo = (PlayGrayConfigColumnInfo) context.getColumnInfo();
        // proxyState is created only here, so before injection any accessor call would fail with
        // NullPointerException.
        this.proxyState = new ProxyState<PlayGrayConfig>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Controls whether setters called during construction write to the row;
        // realmSet$switchStatus reads it.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$grayType() {
        // checkIfValid runs before each row access, so an invalid realm is reported before the row
        // is read.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.grayTypeIndex);
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$grayType(int value) {
        // Writes during construction are ignored so the key given at row creation stays. After
        // construction the key can never be changed, so any later call throws.
        if (proxyState.isUnderConstruction()) {
            // default value of the field must be used.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Throws even when value equals the current key.
        throw new RealmException("Primary key field 'grayType' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$switchStatus() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so this can return null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.switchStatusIndex);
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$switchStatus(String value) {
        if (proxyState.isUnderConstruction()) {
            // During construction, a value is written only when the context allows default values.
            // Every context set in this class passes false.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // With acceptDefaultValue false the value is dropped, and the column keeps
                // whatever the row already holds.
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.switchStatusIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.switchStatusIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // A null value clears the column instead of storing an empty string.
            proxyState.getRow$realm().setNull(columnInfo.switchStatusIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.switchStatusIndex, value);
    }

    /**
     * Describes the schema this class expects; getExpectedObjectSchemaInfo hands out the single
     * instance built from it.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 2 is the number of persisted properties added below and the 0 is the number of
        // computed ones. Change these numbers together with the property list.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PlayGrayConfig", 2, 0);
        // grayType is the primary key, indexed and required. switchStatus is a nullable string
        // with no index.
        builder.addPersistedProperty("grayType", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("switchStatus", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the same instance on every call, built when the class was loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The constructor it delegates to looks up both columns by name in the given schema.
     */
    public static PlayGrayConfigColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PlayGrayConfigColumnInfo(schemaInfo);
    }

    /**
     * Turns one JSONObject into a managed object. With update true and a matching grayType, the
     * existing row is wrapped and then patched; otherwise a new row is created with the key, and
     * switchStatus is applied last in both cases. Example: update true and {"grayType":3} with a
     * row keyed 3 returns that row with switchStatus left as it was.
     */
    public static PlayGrayConfig createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        PlayGrayConfig obj = null;
        // Only update mode looks for an existing row; otherwise a new row is always created.
        if (update) {
            Table table = realm.getTable(PlayGrayConfig.class);
            PlayGrayConfigColumnInfo columnInfo = (PlayGrayConfigColumnInfo) realm.getSchema().getColumnInfo(PlayGrayConfig.class);
            long pkColumnIndex = columnInfo.grayTypeIndex;
            long rowIndex = Table.NO_MATCH;
            // A null grayType skips the lookup and falls through to creating a new object with a
            // null key.
            if (!json.isNull("grayType")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("grayType"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the found row to the new proxy. The finally block clears the
                    // thread-local context even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PlayGrayConfig.class), false, Collections.<String> emptyList());
                    obj = new com_cydalin_param_model_PlayGrayConfigRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, when grayType is null, or when no row matched.
        if (obj == null) {
            // The key must be present even in update mode, because an absent key cannot identify a
            // row.
            if (!json.has("grayType")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'grayType'.");
            }
            if (json.isNull("grayType")) {
                obj = (com_cydalin_param_model_PlayGrayConfigRealmProxy) realm.createObjectInternal(PlayGrayConfig.class, null, true, excludeFields);
            } else {
                // The key is handed to createObjectInternal because realmSet$grayType on a
                // finished proxy throws.
                obj = (com_cydalin_param_model_PlayGrayConfigRealmProxy) realm.createObjectInternal(PlayGrayConfig.class, json.getInt("grayType"), true, excludeFields);
            }
        }
        // An absent switchStatus leaves the column alone: an updated row keeps its old value and a
        // new row keeps its default. An explicit JSON null clears it.
        if (json.has("switchStatus")) {
            if (json.isNull("switchStatus")) {
                ((PlayGrayConfigRealmInterface) obj).realmSet$switchStatus(null);
            } else {
                ((PlayGrayConfigRealmInterface) obj).realmSet$switchStatus((String) json.getString("switchStatus"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PlayGrayConfig createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Builds an unmanaged object first and copies it into the realm at the end, so a stream
        // that fails midway writes nothing.
        PlayGrayConfig obj = new PlayGrayConfig();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        // Names may come in any order; a repeated name overwrites the value set earlier on obj.
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Names are matched exactly, including case.
            if (name.equals("grayType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before throwing so the reader is not left
                    // pointing at a value.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'grayType' to null.");
                } else {
                    ((PlayGrayConfigRealmInterface) obj).realmSet$grayType((int) reader.nextInt());
                }
                // Set only after a non-null value was read, because the null branch throws first.
                jsonHasPrimaryKey = true;
            } else if (name.equals("switchStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token before the field is set to null.
                    reader.skipValue();
                    ((PlayGrayConfigRealmInterface) obj).realmSet$switchStatus(null);
                } else {
                    ((PlayGrayConfigRealmInterface) obj).realmSet$switchStatus((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped, not rejected, so the reader stays aligned on the next
                // name.
                reader.skipValue();
            }
        }
        // endObject runs before the key check, so the reader is past the object even when the
        // check throws.
        reader.endObject();
        // Without a grayType, the object would be copied with the int default of 0 as its key, so
        // the key is required here.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'grayType'.");
        }
        // Only now does the realm see the data; obj itself stays unmanaged and the managed copy is
        // returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy using the same thread-local handoff the constructor
     * expects.
     */
    private static com_cydalin_param_model_PlayGrayConfigRealmProxy newInstanceFromRow(final BaseRealm realm, final Row row) {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // Passes false for accepting default values, so setters called while the proxy is
        // constructed do not write to the row.
        context.set(realm, row, realm.getSchema().getColumnInfo(PlayGrayConfig.class), false, Collections.<String>emptyList());
        final com_cydalin_param_model_PlayGrayConfigRealmProxy obj = new com_cydalin_param_model_PlayGrayConfigRealmProxy();
        // Clearing right after construction keeps this row from reaching the next proxy built on
        // this thread.
        context.clear();
        return obj;
    }

    /**
     * Returns a managed object either as it is or as a copy in this realm. In update mode, an
     * existing row with the same grayType is overwritten instead of duplicated.
     */
    public static PlayGrayConfig copyOrUpdate(Realm realm, PlayGrayConfigColumnInfo columnInfo, PlayGrayConfig object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // object is already managed by the same Realm
        boolean isManaged = object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null;
        if (isManaged) {
            final RealmObjectProxy obj = (RealmObjectProxy) object;
            final BaseRealm otherRealm = obj.realmGet$proxyState().getRealm$realm();
            // Objects from a realm on another thread are rejected before any copying.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // An object already in this realm file is returned unchanged. Frozen objects count as
            // unmanaged and get copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        // Fetched once and reused by the update lookup below, where it is filled and cleared
        // around the proxy construction.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache keeps one source object from being copied twice within a single copy
        // operation.
        RealmModel realmObject = cache.get(object);
        if (realmObject != null) {
            return (PlayGrayConfig) realmObject;
        }

        // In update mode the row is looked up by grayType using the caller's columnInfo, not one
        // fetched from the schema.
        if (update) {
            Table table = realm.getTable(PlayGrayConfig.class);
            long pkColumnIndex = columnInfo.grayTypeIndex;
            // The key is read through the interface, so managed and unmanaged sources both work.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new com_cydalin_param_model_PlayGrayConfigRealmProxy();
                    // Cached before update runs, so update and any later lookup of this source
                    // share this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row has this key yet, so the object is copied as new.
                update = false;
            }
        }

        if (update) {
            // realmObject is the proxy made from the matched row above; update overwrites its
            // columns with object's values.
            return update(realm, columnInfo, (PlayGrayConfig) realmObject, object, cache, flags);
        } else {
            // update is always false on this path.
            return copy2(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from newObject's field values and caches the resulting proxy against the
     * source object.
     */
    public static PlayGrayConfig copy2(Realm realm, PlayGrayConfigColumnInfo columnInfo, PlayGrayConfig newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Reuse the copy already made for this object, if any
        RealmModel cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PlayGrayConfig) cachedRealmObject;
        }

        // The builder collects column values by column key, and createNewObject below turns them
        // into a row.
        OsObjectBuilder builder = new OsObjectBuilder(realm.getTable(PlayGrayConfig.class), flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.grayTypeIndex, ((PlayGrayConfigRealmInterface) newObject).realmGet$grayType());
        builder.addString(columnInfo.switchStatusIndex, ((PlayGrayConfigRealmInterface) newObject).realmGet$switchStatus());

        // createNewObject creates the row, and newInstanceFromRow wraps it in a proxy.
        com_cydalin_param_model_PlayGrayConfigRealmProxy realmObjectCopy = newInstanceFromRow(realm, builder.createNewObject());
        // Keyed by the source object, which the check at the start of copy2 reads back.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes one object without building a proxy and returns its object key. A managed object of
     * the same realm only has its key returned.
     */
    public static long insert(Realm realm, PlayGrayConfig object, Map<RealmModel,Long> cache) {
        // A proxy of this same realm file already has a row, so only its key is returned and
        // nothing is written or cached.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayGrayConfig.class);
        // Fetched once and passed to the static native calls below.
        long tableNativePtr = table.getNativePtr();
        PlayGrayConfigColumnInfo columnInfo = (PlayGrayConfigColumnInfo) realm.getSchema().getColumnInfo(PlayGrayConfig.class);
        long pkColumnIndex = columnInfo.grayTypeIndex;
        long rowIndex = Table.NO_MATCH;
        // The int is boxed to Object so it can be handed to throwDuplicatePrimaryKeyException.
        Object primaryKeyValue = ((PlayGrayConfigRealmInterface) object).realmGet$grayType();
        // The boxed int is never null, so the lookup always runs.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with grayType set in the same step.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
        } else {
            // Plain insert refuses to overwrite, so an existing row with the same grayType throws.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // rowIndex holds the object key from createRowWithPrimaryKey, which is also what this
        // method returns.
        cache.put(object, rowIndex);
        String realmGet$switchStatus = ((PlayGrayConfigRealmInterface) object).realmGet$switchStatus();
        // A null switchStatus is not written and stays null on the fresh row.
        if (realmGet$switchStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.switchStatusIndex, rowIndex, realmGet$switchStatus, false);
        }
        // Returns the object key of the row just created.
        return rowIndex;
    }

    /**
     * Bulk form of insert. Objects already in the cache are skipped, so an object repeated in the
     * iterator is written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, pointer and column keys are fetched once for the whole iterator, not per
        // object.
        Table table = realm.getTable(PlayGrayConfig.class);
        long tableNativePtr = table.getNativePtr();
        PlayGrayConfigColumnInfo columnInfo = (PlayGrayConfigColumnInfo) realm.getSchema().getColumnInfo(PlayGrayConfig.class);
        long pkColumnIndex = columnInfo.grayTypeIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // Any element that is not a PlayGrayConfig fails this cast with ClassCastException.
            object = (PlayGrayConfig) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy objProxy = (RealmObjectProxy) object;
                    if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed proxy of this realm is recorded with its existing key, so
                        // later repeats are skipped by the cache check.
                        cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                // Each iteration restarts from NO_MATCH, so a previous object's row is never
                // reused.
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((PlayGrayConfigRealmInterface) object).realmGet$grayType();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
                } else {
                    // A duplicate key throws mid-loop, and objects handled earlier in the iterator
                    // stay written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before switchStatus is set, so a repeat of this object later in the
                // iterator is skipped.
                cache.put(object, rowIndex);
                String realmGet$switchStatus = ((PlayGrayConfigRealmInterface) object).realmGet$switchStatus();
                if (realmGet$switchStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.switchStatusIndex, rowIndex, realmGet$switchStatus, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same grayType is reused instead of raising a
     * duplicate-key error.
     */
    public static long insertOrUpdate(Realm realm, PlayGrayConfig object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayGrayConfig.class);
        long tableNativePtr = table.getNativePtr();
        PlayGrayConfigColumnInfo columnInfo = (PlayGrayConfigColumnInfo) realm.getSchema().getColumnInfo(PlayGrayConfig.class);
        long pkColumnIndex = columnInfo.grayTypeIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((PlayGrayConfigRealmInterface) object).realmGet$grayType();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
        }
        // On a match the existing row is reused, and only switchStatus is rewritten below since
        // grayType already matches.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
        }
        // Maps the source object to the row it now occupies, whether new or reused.
        cache.put(object, rowIndex);
        String realmGet$switchStatus = ((PlayGrayConfigRealmInterface) object).realmGet$switchStatus();
        // Unlike insert, a null value is written here, so it clears a value the reused row already
        // had.
        if (realmGet$switchStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.switchStatusIndex, rowIndex, realmGet$switchStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.switchStatusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache skip for repeated objects.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PlayGrayConfig.class);
        long tableNativePtr = table.getNativePtr();
        PlayGrayConfigColumnInfo columnInfo = (PlayGrayConfigColumnInfo) realm.getSchema().getColumnInfo(PlayGrayConfig.class);
        long pkColumnIndex = columnInfo.grayTypeIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // Same cast rule as the bulk insert: every element must be a PlayGrayConfig.
            object = (PlayGrayConfig) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy objProxy = (RealmObjectProxy) object;
                    if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((PlayGrayConfigRealmInterface) object).realmGet$grayType();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
                }
                // No duplicate check here: two objects with grayType 7 in one iterator both land
                // on the same row, and the later one's switchStatus wins.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayGrayConfigRealmInterface) object).realmGet$grayType());
                }
                cache.put(object, rowIndex);
                String realmGet$switchStatus = ((PlayGrayConfigRealmInterface) object).realmGet$switchStatus();
                if (realmGet$switchStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.switchStatusIndex, rowIndex, realmGet$switchStatus, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.switchStatusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a plain PlayGrayConfig. It returns null for a null input or
     * when currentDepth exceeds maxDepth.
     */
    public static PlayGrayConfig createDetachedCopy(PlayGrayConfig realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0, a top-level call at depth 0 copies, while a call at depth 1
        // returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed object to its copy and the smallest depth it was reached at.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PlayGrayConfig unmanagedObject;
        if (cachedObject == null) {
            // A plain object with no realm or row behind it.
            unmanagedObject = new PlayGrayConfig();
            // Cached before its fields are filled, so a cycle back to this object finds the entry.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PlayGrayConfig) cachedObject.object;
            }
            unmanagedObject = (PlayGrayConfig) cachedObject.object;
            // Records the shallower depth, so a later visit at an equal or deeper level returns
            // this copy as is.
            cachedObject.minDepth = currentDepth;
        }
        ((PlayGrayConfigRealmInterface) unmanagedObject).realmSet$grayType(((PlayGrayConfigRealmInterface) realmObject).realmGet$grayType());
        ((PlayGrayConfigRealmInterface) unmanagedObject).realmSet$switchStatus(((PlayGrayConfigRealmInterface) realmObject).realmGet$switchStatus());
        return unmanagedObject;
    }

    /**
     * Overwrites the row that realmObject points to with newObject's values, and returns
     * realmObject itself.
     */
    static PlayGrayConfig update(Realm realm, PlayGrayConfigColumnInfo columnInfo, PlayGrayConfig realmObject, PlayGrayConfig newObject, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        OsObjectBuilder builder = new OsObjectBuilder(realm.getTable(PlayGrayConfig.class), flags);
        builder.addInteger(columnInfo.grayTypeIndex, ((PlayGrayConfigRealmInterface) newObject).realmGet$grayType());
        builder.addString(columnInfo.switchStatusIndex, ((PlayGrayConfigRealmInterface) newObject).realmGet$switchStatus());
        // The builder finds the target row by the grayType it was given, so that key must match
        // realmObject's row.
        builder.updateExistingObject();
        // The same proxy is returned, and its row now shows newObject's values.
        return realmObject;
    }

    @Override
    public String toString() {
        // Deleted or closed objects print a fixed marker instead of reading a row that is no
        // longer valid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output for a row keyed 3 with no status: PlayGrayConfig =
        // proxy[{grayType:3},{switchStatus:null}].
        StringBuilder stringBuilder = new StringBuilder("PlayGrayConfig = proxy[");
        stringBuilder.append("{grayType:");
        stringBuilder.append(realmGet$grayType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{switchStatus:");
        stringBuilder.append(realmGet$switchStatus() != null ? realmGet$switchStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the state set at injection; it is null if the proxy was never injected.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash uses the realm path, table name and object key, the same identity that equals
        // compares. For example, a key of 5 adds (int)(5 ^ 0) = 5 to the mix.
        String realmName = proxyState.getRealm$realm().getPath();
        // Table name and object key come from the row, so two proxies of one row hash alike.
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits; key 4294967297 gives 4294967297 ^ 1 = 4294967296,
        // whose low 32 bits are 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal without touching either realm.
        if (this == o) return true;
        if (o == null) return false;
        // Requires this exact class, so a plain PlayGrayConfig never equals a proxy.
        if (com_cydalin_param_model_PlayGrayConfigRealmProxy.class != o.getClass()) return false;

        com_cydalin_param_model_PlayGrayConfigRealmProxy aPlayGrayConfig = (com_cydalin_param_model_PlayGrayConfigRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aPlayGrayConfig.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        // Paths are compared null-safely, and proxies from different realm files are never equal.
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // The same row seen through a frozen and a live realm, or at different versions, counts as
        // unequal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPlayGrayConfig.proxyState.getRow$realm().getTable().getName();
        // Table names are compared null-safely, like the paths.
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // Same path, freeze state, version and table with equal object keys means the same row.
        if (proxyState.getRow$realm().getObjectKey() != aPlayGrayConfig.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
