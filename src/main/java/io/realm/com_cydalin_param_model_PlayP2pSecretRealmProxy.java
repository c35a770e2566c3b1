/*
 * Maps the PlayP2pSecret model onto a table of three required integer columns and one nullable
 * string column, and moves objects in and out of that table. A proxy is built only through
 * newProxyInstance, which stages the realm, row and column keys in a thread-local context that
 * realm$injectObjectContext reads during construction. After construction, every getter checks the
 * realm and reads the row, and every setter writes to it. The static helpers describe the schema,
 * parse JSON into an unmanaged object and copy it in, copy or insert objects through an identity
 * cache so each source object gets one row, and turn managed rows back into unmanaged objects.
 * Column keys always come from PlayP2pSecretColumnInfo resolved for the realm's schema, never from
 * fixed positions.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.PlayP2pSecret;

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
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed proxy for PlayP2pSecret. Every read and write goes through the row held in proxyState.
 * The class has no primary key, so every copy or insert makes a new row.
 */
public class com_cydalin_param_model_PlayP2pSecretRealmProxy extends PlayP2pSecret
    implements RealmObjectProxy, PlayP2pSecretRealmProxyInterface {

    /**
     * Built once when the class loads, and getExpectedObjectSchemaInfo hands out this same
     * instance to every caller.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the schema of the realm this proxy belongs to, taken from the construction
     * context. Every getter and setter indexes the row with them, so they must describe the table
     * the row lives in.
     */
    private PlayP2pSecretColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. It then holds the realm, the row, the
     * accept-default flag and the excluded fields for this object.
     */
    private ProxyState<PlayP2pSecret> proxyState;

    /**
     * proxyState is filled by realm$injectObjectContext from the super constructor, so every
     * `new` of this class below runs between objectContext.set and clear.
     */
    com_cydalin_param_model_PlayP2pSecretRealmProxy() {
        // Ends the under-construction phase, so later setter calls take the checked path that
        // writes to the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread-local construction context into this proxy. The early return makes any
     * later call a no-op, so the state from the first call is kept. This must run while
     * newProxyInstance has the context set, because the context is cleared as soon as the
     * constructor returns.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (PlayP2pSecretColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PlayP2pSecret>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Calls checkIfValid before touching the row. The column stores a long that is narrowed to int
     * here, so a stored 4294967297 would read back as 1.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$version() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.versionColKey);
    }

    /**
     * Has two paths. While the super constructor is still running, a value is written only if the
     * context accepts defaults, and then it goes straight to the table with the default flag set
     * to true. Otherwise the value is dropped, so construction can't overwrite what the row
     * already holds. After construction, the method checks the realm and writes the row.
     */
    @Override
    public void realmSet$version(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.versionColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.versionColKey, (long) value);
    }

    /**
     * Same check and int narrowing as realmGet$version, applied to the saltIndex column.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$saltIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.saltIndexColKey);
    }

    /**
     * Same construction-time and checked paths as realmSet$version, applied to the saltIndex
     * column.
     */
    @Override
    public void realmSet$saltIndex(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.saltIndexColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.saltIndexColKey, (long) value);
    }

    /**
     * Reads the full long with no narrowing, so any stored 64-bit value comes back unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$expireTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.expireTimeColKey);
    }

    /**
     * Same two paths as realmSet$version, but the long is stored as it is.
     */
    @Override
    public void realmSet$expireTime(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.expireTimeColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.expireTimeColKey, (long) value);
    }

    /**
     * The column is nullable, so this returns null when the row holds no string.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$data() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dataColKey);
    }

    /**
     * In both paths a null value goes through setNull rather than setString, which the nullable
     * data column permits.
     */
    @Override
    public void realmSet$data(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.dataColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.dataColKey, value);
    }

    /**
     * The static helpers use this to find a managed object's realm, path and row key.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Declares the four persisted properties. The integers are marked required and data is not,
     * which is why both JSON readers reject null for the first three fields only.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments after the type are primary key, indexed, required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PlayP2pSecret", 4, 0);
        builder.addPersistedProperty("version", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("saltIndex", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("expireTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("data", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column keys against the given schema. The result is what the proxies and static
     * helpers receive as columnInfo.
     */
    public static PlayP2pSecretColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PlayP2pSecretColumnInfo(schemaInfo);
    }

    /**
     * A key missing from the JSON leaves that field as the unmanaged constructor set it. A null on
     * an integer field throws IllegalArgumentException before anything reaches the realm, and any
     * other keys are ignored. For example, {"version": 3, "data": null} yields a new row with
     * version 3 and null data.
     */
    @SuppressWarnings("cast")
    public static PlayP2pSecret createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // There is no primary key to look a row up by, so update has nothing to match. The
        // values are read into an unmanaged object that is then copied in as a new row.
        final PlayP2pSecret obj = new PlayP2pSecret();
        if (json.has("version")) {
            if (json.isNull("version")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
            } else {
                ((PlayP2pSecretRealmProxyInterface) obj).realmSet$version((int) json.getInt("version"));
            }
        }
        if (json.has("saltIndex")) {
            if (json.isNull("saltIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'saltIndex' to null.");
            } else {
                ((PlayP2pSecretRealmProxyInterface) obj).realmSet$saltIndex((int) json.getInt("saltIndex"));
            }
        }
        if (json.has("expireTime")) {
            if (json.isNull("expireTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'expireTime' to null.");
            } else {
                ((PlayP2pSecretRealmProxyInterface) obj).realmSet$expireTime((long) json.getLong("expireTime"));
            }
        }
        if (json.has("data")) {
            if (json.isNull("data")) {
                ((PlayP2pSecretRealmProxyInterface) obj).realmSet$data(null);
            } else {
                ((PlayP2pSecretRealmProxyInterface) obj).realmSet$data((String) json.getString("data"));
            }
        }
        // copyToRealm creates the row and returns the managed object, so the caller never gets obj
        // itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Reads one JSON object token by token into an unmanaged object, then copies it in as a new
     * row. Names are matched exactly, and a key that appears twice leaves its last value. Fields
     * that are absent keep their constructor values.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PlayP2pSecret createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final PlayP2pSecret obj = new PlayP2pSecret();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("version")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayP2pSecretRealmProxyInterface) obj).realmSet$version((int) reader.nextInt());
                } else {
                    // The null token is consumed before the throw, so the reader is already past
                    // this value when the exception leaves.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
                }
            } else if (name.equals("saltIndex")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayP2pSecretRealmProxyInterface) obj).realmSet$saltIndex((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'saltIndex' to null.");
                }
            } else if (name.equals("expireTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayP2pSecretRealmProxyInterface) obj).realmSet$expireTime((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'expireTime' to null.");
                }
            } else if (name.equals("data")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayP2pSecretRealmProxyInterface) obj).realmSet$data((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((PlayP2pSecretRealmProxyInterface) obj).realmSet$data(null);
                }
            } else {
                // Unknown names have their values skipped, so extra keys don't stop parsing.
                reader.skipValue();
            }
        }
        // The loop has consumed every name and value, so the reader sits at the closing brace that
        // endObject expects.
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Stages the realm, row and column info in the thread-local context, then builds the proxy,
     * whose construction reads them through realm$injectObjectContext. The false flag makes
     * construction-time sets be ignored, and the empty list excludes no fields, so the row keeps
     * the values already written.
     */
    private static io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PlayP2pSecret.class), false, Collections.<String> emptyList());
        io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy proxyObject = new io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy();
        // Clearing the context stops a later construction on this thread from picking up this row.
        objectContext.clear();
        return proxyObject;
    }

    /**
     * Returns the object itself when it is already managed, not frozen, and in a realm at the same
     * path. A managed object from another thread is rejected. Unmanaged and frozen objects, and
     * managed ones from a realm at a different path, fall through to the cache and then to copy.
     */
    public static PlayP2pSecret copyOrUpdate(Realm realm, PlayP2pSecretColumnInfo columnInfo, PlayP2pSecret object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same path on the same thread means the object already lives in this realm, so no
            // copy is needed.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        // The cache maps source objects to proxies already made in this operation, so a source
        // object reached twice yields only one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PlayP2pSecret) cachedRealmObject;
        }
        // Without a primary key no existing row can match, so the object is always copied.
        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Gathers all four field values into an OsObjectBuilder and creates the row in a single step,
     * then wraps it in a proxy. It checks the cache again because it can be called directly and
     * not only through copyOrUpdate. The flags are passed on to the builder.
     */
    public static PlayP2pSecret copy(Realm realm, PlayP2pSecretColumnInfo columnInfo, PlayP2pSecret newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PlayP2pSecret) cachedRealmObject;
        }

        Table table = realm.getTable(PlayP2pSecret.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.versionColKey, ((PlayP2pSecretRealmProxyInterface) newObject).realmGet$version());
        builder.addInteger(columnInfo.saltIndexColKey, ((PlayP2pSecretRealmProxyInterface) newObject).realmGet$saltIndex());
        builder.addInteger(columnInfo.expireTimeColKey, ((PlayP2pSecretRealmProxyInterface) newObject).realmGet$expireTime());
        // data is passed as it is, null included, because the column is nullable.
        builder.addString(columnInfo.dataColKey, ((PlayP2pSecretRealmProxyInterface) newObject).realmGet$data());

        // Create the underlying object and cache it
        io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Caching under the source object makes later references to it resolve to this copy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes straight to the native table without building a proxy, and returns the new row's
     * object key. An object that is managed, not frozen, and in a realm at the same path returns
     * its existing key and writes nothing. The row enters the cache right after creation, before
     * any column is set.
     */
    public static long insert(Realm realm, PlayP2pSecret object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayP2pSecret.class);
        // The native pointer and column keys are fetched once and reused for every column write
        // below.
        long tableNativePtr = table.getNativePtr();
        PlayP2pSecretColumnInfo columnInfo = (PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(PlayP2pSecret.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        // The trailing false marks each write as an explicit value rather than a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$version(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.saltIndexColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$saltIndex(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.expireTimeColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$expireTime(), false);
        String realmGet$data = ((PlayP2pSecretRealmProxyInterface) object).realmGet$data();
        // When data is null nothing is written, so the column keeps whatever value the new row was
        // created with.
        if (realmGet$data != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dataColKey, rowIndex, realmGet$data, false);
        }
        return rowIndex;
    }

    /**
     * Applies the single insert's steps to each object, but looks up the table and column keys
     * once for the whole batch. An object already in the cache is skipped, so repeats in the
     * iterator produce one row. A same-path managed object records its existing key and writes
     * nothing.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PlayP2pSecret.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pSecretColumnInfo columnInfo = (PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(PlayP2pSecret.class);
        PlayP2pSecret object = null;
        while (objects.hasNext()) {
            object = (PlayP2pSecret) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$version(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.saltIndexColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$saltIndex(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.expireTimeColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$expireTime(), false);
                String realmGet$data = ((PlayP2pSecretRealmProxyInterface) object).realmGet$data();
                if (realmGet$data != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dataColKey, rowIndex, realmGet$data, false);
                }
            }
        }
    }

    /**
     * Works like insert, except that a null data is written as an explicit null. No lookup by
     * value happens, so every object that reaches createRow adds a new row.
     */
    public static long insertOrUpdate(Realm realm, PlayP2pSecret object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayP2pSecret.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pSecretColumnInfo columnInfo = (PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(PlayP2pSecret.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$version(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.saltIndexColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$saltIndex(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.expireTimeColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$expireTime(), false);
        String realmGet$data = ((PlayP2pSecretRealmProxyInterface) object).realmGet$data();
        if (realmGet$data != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dataColKey, rowIndex, realmGet$data, false);
        } else {
            // Writes null explicitly where insert would leave the column untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.dataColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skip and same-realm shortcut as the batch
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PlayP2pSecret.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pSecretColumnInfo columnInfo = (PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(PlayP2pSecret.class);
        PlayP2pSecret object = null;
        while (objects.hasNext()) {
            object = (PlayP2pSecret) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$version(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.saltIndexColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$saltIndex(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.expireTimeColKey, rowIndex, ((PlayP2pSecretRealmProxyInterface) object).realmGet$expireTime(), false);
                String realmGet$data = ((PlayP2pSecretRealmProxyInterface) object).realmGet$data();
                if (realmGet$data != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dataColKey, rowIndex, realmGet$data, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataColKey, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns null past maxDepth or for a null input. An object seen again at the same or a deeper
     * depth returns the copy already made. If it is seen at a shallower depth, the same copy is
     * refilled and its minDepth lowered. For example, an object first reached at depth 2 and then
     * at depth 1 is copied again into the same object, now with minDepth 1. Only the four scalar
     * fields exist, so nothing recurses.
     */
    public static PlayP2pSecret createDetachedCopy(PlayP2pSecret realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PlayP2pSecret unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PlayP2pSecret();
            // The copy is cached before its fields are filled, along with the depth at which it
            // was first reached.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PlayP2pSecret) cachedObject.object;
            }
            unmanagedObject = (PlayP2pSecret) cachedObject.object;
            // Lowering minDepth records the shallowest depth seen, so later visits at this depth
            // or deeper reuse the copy.
            cachedObject.minDepth = currentDepth;
        }
        ((PlayP2pSecretRealmProxyInterface) unmanagedObject).realmSet$version(((PlayP2pSecretRealmProxyInterface) realmObject).realmGet$version());
        ((PlayP2pSecretRealmProxyInterface) unmanagedObject).realmSet$saltIndex(((PlayP2pSecretRealmProxyInterface) realmObject).realmGet$saltIndex());
        ((PlayP2pSecretRealmProxyInterface) unmanagedObject).realmSet$expireTime(((PlayP2pSecretRealmProxyInterface) realmObject).realmGet$expireTime());
        ((PlayP2pSecretRealmProxyInterface) unmanagedObject).realmSet$data(((PlayP2pSecretRealmProxyInterface) realmObject).realmGet$data());
        return unmanagedObject;
    }
}
