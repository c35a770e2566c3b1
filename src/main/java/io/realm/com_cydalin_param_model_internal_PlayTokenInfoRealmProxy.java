package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.internal.PlayTokenInfo;

import io.realm.exceptions.RealmException;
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
 * Managed proxy for PlayTokenInfo. Every read and write goes through the row held in proxyState,
 * and the nullable token acts as the primary key.
 */
public class com_cydalin_param_model_internal_PlayTokenInfoRealmProxy extends PlayTokenInfo
    implements RealmObjectProxy, PlayTokenInfoRealmProxyInterface {

    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo hands the same instance to
     * every caller.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for this table. They are assigned only in realm$injectObjectContext, and the
     * token and time accessors use them to address columns.
     */
    private PlayTokenInfoColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. After that it is the single source of
     * realm, row, default-value flag and excluded fields for this proxy.
     */
    private ProxyState<PlayTokenInfo> proxyState;

    /**
     * proxyState is filled by realm$injectObjectContext from the super constructor, so every
     * `new` of this class below runs between objectContext.set and clear.
     */
    com_cydalin_param_model_internal_PlayTokenInfoRealmProxy() {
        // Marks the end of construction. From here on, realmSet$token always throws after its
        // validity check, and realmSet$time writes to the row through checkIfValid.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Makes injection one-shot. The context captured during construction is never replaced by
        // a later call.
        if (this.proxyState != null) {
            return;
        }
        // Picks up what the caller stored with objectContext.set just before `new`. Every
        // construction site below pairs set with clear for this reason.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (PlayTokenInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PlayTokenInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$token() {
        // The realm is checked first, so an unusable realm fails here before the native row is
        // read.
        proxyState.getRealm$realm().checkIfValid();
        // Can return null, because the schema marks token as not required.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.tokenColKey);
    }

    @Override
    public void realmSet$token(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field is always ignored.
            return;
        }
        // The validity check comes first. After it passes, any change to the key is refused, even
        // rewriting the current value.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'token' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$time() {
        proxyState.getRealm$realm().checkIfValid();
        // The column and the field are both 64-bit, so the cast does not narrow the value.
        return (long) proxyState.getRow$realm().getLong(columnInfo.timeColKey);
    }

    @Override
    public void realmSet$time(long value) {
        if (proxyState.isUnderConstruction()) {
            // During construction, writes to time count as defaults. They are dropped unless the
            // context accepted default values.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table with true as the last argument, marking the value as a
            // default. No checkIfValid is done, because construction has not finished.
            row.getTable().setLong(columnInfo.timeColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Ordinary write for a finished proxy: the realm is validated, then the long is stored in
        // the row.
        proxyState.getRow$realm().setLong(columnInfo.timeColKey, (long) value);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // The static helpers below read this to learn which realm and row an object belongs to.
        return proxyState;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments after the type are primary key, indexed, required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PlayTokenInfo", 2, 0);
        // Following the argument order noted above, token is the primary key and nullable. time is
        // required and so never holds null.
        builder.addPersistedProperty("token", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("time", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static PlayTokenInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Resolves the column keys against the given schema. The result is what later reaches
        // realm$injectObjectContext through the object context.
        return new PlayTokenInfoColumnInfo(schemaInfo);
    }

    @SuppressWarnings("cast")
    public static PlayTokenInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Creating from JSON never excludes fields.
        final List<String> excludeFields = Collections.<String> emptyList();
        PlayTokenInfo obj = null;
        // With update set, an existing row with the same token is reused. org.json's isNull is
        // also true for an absent key, so a JSON object without token looks for the row whose
        // token is null.
        if (update) {
            Table table = realm.getTable(PlayTokenInfo.class);
            long pkColumnIndex = ((PlayTokenInfoColumnInfo) realm.getSchema().getColumnInfo(PlayTokenInfo.class)).tokenColKey;
            long rowIndex = Table.NO_MATCH;
            if (json.isNull("token")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("token"));
            }
            // When a row is found, the proxy is built with acceptDefaultValue false. This keeps
            // time's construction-time default from overwriting the stored value.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PlayTokenInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy();
                } finally {
                    // Cleared in finally, so even a failed construction leaves no row in the
                    // context for the next proxy.
                    objectContext.clear();
                }
            }
        }
        // Reached when update was not requested or no row matched. Example: update true, no token
        // key and no null-keyed row leads here, and the has check throws.
        if (obj == null) {
            if (!json.has("token")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'token'.");
            }
            if (json.isNull("token")) {
                // The true argument lets time's default be written into the new row. It is
                // replaced below only when the JSON carries time.
                obj = (io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy) realm.createObjectInternal(PlayTokenInfo.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy) realm.createObjectInternal(PlayTokenInfo.class, json.getString("token"), true, excludeFields);
            }
        }
        // An absent time keeps the row's existing or default value. An explicit null is rejected
        // because the column is required.
        if (json.has("time")) {
            if (json.isNull("time")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
            } else {
                ((PlayTokenInfoRealmProxyInterface) obj).realmSet$time((long) json.getLong("time"));
            }
        }
        // Always managed at this point, whether the row was found or created.
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PlayTokenInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Becomes true even for a JSON null token, because null is an allowed key. Only a missing
        // token key is rejected after the loop.
        boolean jsonHasPrimaryKey = false;
        // All fields are gathered on an unmanaged instance first. The row is created by
        // copyToRealm only after the whole object has been read.
        final PlayTokenInfo obj = new PlayTokenInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A repeated token key overwrites the earlier value, so the last one wins.
            if (name.equals("token")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayTokenInfoRealmProxyInterface) obj).realmSet$token((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((PlayTokenInfoRealmProxyInterface) obj).realmSet$token(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("time")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayTokenInfoRealmProxyInterface) obj).realmSet$time((long) reader.nextLong());
                } else {
                    // The null token is consumed before the exception, so the reader is already
                    // past this value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
                }
            } else {
                // Unknown keys are skipped together with any nested value.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'token'.");
        }
        // copyToRealm creates the managed row and returns the managed object for it.
        return realm.copyToRealm(obj);
    }

    private static io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // acceptDefaultValue is false, so any time write during construction cannot overwrite the
        // row the builder just filled.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PlayTokenInfo.class), false, Collections.<String> emptyList());
        io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy proxyObject = new io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy();
        // Cleared immediately so this row cannot be picked up by a later `new` on the same
        // context.
        objectContext.clear();
        return proxyObject;
    }

    public static PlayTokenInfo copyOrUpdate(Realm realm, PlayTokenInfoColumnInfo columnInfo, PlayTokenInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Unmanaged and frozen objects skip this shortcut and always go through the copy or update
        // path.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Checked before the path comparison, so an object from the same file but another
            // thread is rejected rather than returned.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Already managed by this realm file: the object is returned unchanged and nothing is
            // written.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to the proxy already produced for it in this
        // operation. This stops one source from creating two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PlayTokenInfo) cachedRealmObject;
        }

        io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy realmObject = null;
        if (update) {
            Table table = realm.getTable(PlayTokenInfo.class);
            long pkColumnIndex = columnInfo.tokenColKey;
            long rowIndex = Table.NO_MATCH;
            // Example: token "t1" with a row already keyed "t1" takes the update branch. With no
            // such row, update becomes false and the object is copied instead.
            Object primaryKeyValue = ((PlayTokenInfoRealmProxyInterface) object).realmGet$token();
            if (primaryKeyValue == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy();
                    // Cached before update runs, so later references to the same source resolve to
                    // this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row carries this key, so a new one is created instead.
                update = false;
            }
        }

        if (update) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            // Reached when update was false from the start or the key lookup found nothing.
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static PlayTokenInfo copy(Realm realm, PlayTokenInfoColumnInfo columnInfo, PlayTokenInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source already copied in this operation returns its earlier proxy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PlayTokenInfo) cachedRealmObject;
        }

        Table table = realm.getTable(PlayTokenInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.tokenColKey, ((PlayTokenInfoRealmProxyInterface) newObject).realmGet$token());
        builder.addInteger(columnInfo.timeColKey, ((PlayTokenInfoRealmProxyInterface) newObject).realmGet$time());

        // Create the underlying object and cache it
        io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached under the source object, so repeated references during one copy share a single
        // row.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    public static long insert(Realm realm, PlayTokenInfo object, Map<RealmModel,Long> cache) {
        // Writes straight to native columns and returns the object key instead of a proxy. An
        // object already managed by this realm file is not rewritten.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayTokenInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayTokenInfoColumnInfo columnInfo = (PlayTokenInfoColumnInfo) realm.getSchema().getColumnInfo(PlayTokenInfo.class);
        long pkColumnIndex = columnInfo.tokenColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((PlayTokenInfoRealmProxyInterface) object).realmGet$token();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // Plain insert never overwrites. A matching key, including a second null token, goes to
        // throwDuplicatePrimaryKeyException.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The key is recorded in the cache before time is written.
        cache.put(object, rowIndex);
        // The final false stores time as a normal value, not a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((PlayTokenInfoRealmProxyInterface) object).realmGet$time(), false);
        return rowIndex;
    }

    /**
     * Follows the single-object insert rules but returns nothing; keys end up only in the cache.
     * Objects already in the cache are skipped, so an instance listed twice is written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PlayTokenInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayTokenInfoColumnInfo columnInfo = (PlayTokenInfoColumnInfo) realm.getSchema().getColumnInfo(PlayTokenInfo.class);
        long pkColumnIndex = columnInfo.tokenColKey;
        PlayTokenInfo object = null;
        while (objects.hasNext()) {
            object = (PlayTokenInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object of this realm only has its existing key recorded.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((PlayTokenInfoRealmProxyInterface) object).realmGet$token();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((PlayTokenInfoRealmProxyInterface) object).realmGet$time(), false);
            }
        }
    }

    /**
     * Differs from insert only when the key already exists: that row is reused and its time
     * overwritten. Example: two objects with token null end as one row holding the second time.
     */
    public static long insertOrUpdate(Realm realm, PlayTokenInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayTokenInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayTokenInfoColumnInfo columnInfo = (PlayTokenInfoColumnInfo) realm.getSchema().getColumnInfo(PlayTokenInfo.class);
        long pkColumnIndex = columnInfo.tokenColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((PlayTokenInfoRealmProxyInterface) object).realmGet$token();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((PlayTokenInfoRealmProxyInterface) object).realmGet$time(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Cached objects are skipped, and existing rows with the same
     * token are updated in place.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PlayTokenInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayTokenInfoColumnInfo columnInfo = (PlayTokenInfoColumnInfo) realm.getSchema().getColumnInfo(PlayTokenInfo.class);
        long pkColumnIndex = columnInfo.tokenColKey;
        PlayTokenInfo object = null;
        while (objects.hasNext()) {
            object = (PlayTokenInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((PlayTokenInfoRealmProxyInterface) object).realmGet$token();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((PlayTokenInfoRealmProxyInterface) object).realmGet$time(), false);
            }
        }
    }

    /**
     * Copies a managed PlayTokenInfo into a new unmanaged PlayTokenInfo. This class has no links,
     * so depth only matters through the limit and the cache rules below.
     */
    public static PlayTokenInfo createDetachedCopy(PlayTokenInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0, currentDepth 0 copies the object, while currentDepth 1 returns
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PlayTokenInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PlayTokenInfo();
            // Stored with the depth at which the object was first seen.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PlayTokenInfo) cachedObject.object;
            }
            // The object was seen before at a deeper level. The same instance is refilled and
            // minDepth lowered, so every reference keeps pointing at one copy.
            unmanagedObject = (PlayTokenInfo) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((PlayTokenInfoRealmProxyInterface) unmanagedObject).realmSet$token(((PlayTokenInfoRealmProxyInterface) realmObject).realmGet$token());
        ((PlayTokenInfoRealmProxyInterface) unmanagedObject).realmSet$time(((PlayTokenInfoRealmProxyInterface) realmObject).realmGet$time());
        return unmanagedObject;
    }

    /**
     * Writes both columns of newObject, including the unchanged token, through the builder onto
     * the existing row. It returns the proxy found in copyOrUpdate rather than a new one.
     */
    static PlayTokenInfo update(Realm realm, PlayTokenInfoColumnInfo columnInfo, PlayTokenInfo realmObject, PlayTokenInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(PlayTokenInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.tokenColKey, ((PlayTokenInfoRealmProxyInterface) newObject).realmGet$token());
        builder.addInteger(columnInfo.timeColKey, ((PlayTokenInfoRealmProxyInterface) newObject).realmGet$time());
        builder.updateExistingObject();
        return realmObject;
    }
}
