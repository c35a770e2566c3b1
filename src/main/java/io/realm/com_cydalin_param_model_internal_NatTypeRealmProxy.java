/*
 * Stores PlayTokenInfo objects in a Realm table keyed by token and moves data between unmanaged
 * PlayTokenInfo instances and their rows. A proxy only works if it was built while
 * BaseRealm.objectContext held a realm, a row and column info. realm$injectObjectContext copies
 * that context into proxyState, and every accessor then goes to that row. Data comes in from a
 * JSONObject or a JsonReader stream, from unmanaged objects through copyOrUpdate, copy and update,
 * or straight into native columns through insert and insertOrUpdate. createDetachedCopy copies
 * data back out into a plain PlayTokenInfo. Every key lookup treats a null token as an ordinary
 * key value.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.internal.NatType;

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
 * Managed proxy for NatType. Every read and write goes through the row held in proxyState, and
 * the nullable networkId acts as the primary key.
 */
public class com_cydalin_param_model_internal_NatTypeRealmProxy extends NatType
    implements RealmObjectProxy, NatTypeRealmProxyInterface {

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    private NatTypeColumnInfo columnInfo;
    private ProxyState<NatType> proxyState;

    /**
     * proxyState is filled by realm$injectObjectContext from the super constructor, so every
     * `new` of this class below runs between objectContext.set and clear.
     */
    com_cydalin_param_model_internal_NatTypeRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (NatTypeColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<NatType>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$networkId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.networkIdColKey);
    }

    @Override
    public void realmSet$networkId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field is always ignored.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'networkId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$natType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.natTypeColKey);
    }

    @Override
    public void realmSet$natType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.natTypeColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.natTypeColKey, (long) value);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments after the type are primary key, indexed, required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("NatType", 2, 0);
        builder.addPersistedProperty("networkId", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("natType", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static NatTypeColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new NatTypeColumnInfo(schemaInfo);
    }

    @SuppressWarnings("cast")
    public static NatType createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        NatType obj = null;
        if (update) {
            Table table = realm.getTable(NatType.class);
            long pkColumnIndex = ((NatTypeColumnInfo) realm.getSchema().getColumnInfo(NatType.class)).networkIdColKey;
            long rowIndex = Table.NO_MATCH;
            if (json.isNull("networkId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("networkId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(NatType.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (!json.has("networkId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'networkId'.");
            }
            if (json.isNull("networkId")) {
                obj = (io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy) realm.createObjectInternal(NatType.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy) realm.createObjectInternal(NatType.class, json.getString("networkId"), true, excludeFields);
            }
        }
        if (json.has("natType")) {
            if (json.isNull("natType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'natType' to null.");
            } else {
                ((NatTypeRealmProxyInterface) obj).realmSet$natType((int) json.getInt("natType"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static NatType createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final NatType obj = new NatType();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("networkId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((NatTypeRealmProxyInterface) obj).realmSet$networkId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((NatTypeRealmProxyInterface) obj).realmSet$networkId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("natType")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((NatTypeRealmProxyInterface) obj).realmSet$natType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'natType' to null.");
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'networkId'.");
        }
        return realm.copyToRealm(obj);
    }

    private static io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(NatType.class), false, Collections.<String> emptyList());
        io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy proxyObject = new io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy();
        objectContext.clear();
        return proxyObject;
    }

    public static NatType copyOrUpdate(Realm realm, NatTypeColumnInfo columnInfo, NatType object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (NatType) cachedRealmObject;
        }

        io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy realmObject = null;
        if (update) {
            Table table = realm.getTable(NatType.class);
            long pkColumnIndex = columnInfo.networkIdColKey;
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((NatTypeRealmProxyInterface) object).realmGet$networkId();
            if (primaryKeyValue == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                update = false;
            }
        }

        if (update) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static NatType copy(Realm realm, NatTypeColumnInfo columnInfo, NatType newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (NatType) cachedRealmObject;
        }

        Table table = realm.getTable(NatType.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.networkIdColKey, ((NatTypeRealmProxyInterface) newObject).realmGet$networkId());
        builder.addInteger(columnInfo.natTypeColKey, ((NatTypeRealmProxyInterface) newObject).realmGet$natType());

        // Create the underlying object and cache it
        io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    public static long insert(Realm realm, NatType object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(NatType.class);
        long tableNativePtr = table.getNativePtr();
        NatTypeColumnInfo columnInfo = (NatTypeColumnInfo) realm.getSchema().getColumnInfo(NatType.class);
        long pkColumnIndex = columnInfo.networkIdColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((NatTypeRealmProxyInterface) object).realmGet$networkId();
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
        Table.nativeSetLong(tableNativePtr, columnInfo.natTypeColKey, rowIndex, ((NatTypeRealmProxyInterface) object).realmGet$natType(), false);
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(NatType.class);
        long tableNativePtr = table.getNativePtr();
        NatTypeColumnInfo columnInfo = (NatTypeColumnInfo) realm.getSchema().getColumnInfo(NatType.class);
        long pkColumnIndex = columnInfo.networkIdColKey;
        NatType object = null;
        while (objects.hasNext()) {
            object = (NatType) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((NatTypeRealmProxyInterface) object).realmGet$networkId();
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
                Table.nativeSetLong(tableNativePtr, columnInfo.natTypeColKey, rowIndex, ((NatTypeRealmProxyInterface) object).realmGet$natType(), false);
            }
        }
    }

    public static long insertOrUpdate(Realm realm, NatType object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(NatType.class);
        long tableNativePtr = table.getNativePtr();
        NatTypeColumnInfo columnInfo = (NatTypeColumnInfo) realm.getSchema().getColumnInfo(NatType.class);
        long pkColumnIndex = columnInfo.networkIdColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((NatTypeRealmProxyInterface) object).realmGet$networkId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.natTypeColKey, rowIndex, ((NatTypeRealmProxyInterface) object).realmGet$natType(), false);
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(NatType.class);
        long tableNativePtr = table.getNativePtr();
        NatTypeColumnInfo columnInfo = (NatTypeColumnInfo) realm.getSchema().getColumnInfo(NatType.class);
        long pkColumnIndex = columnInfo.networkIdColKey;
        NatType object = null;
        while (objects.hasNext()) {
            object = (NatType) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((NatTypeRealmProxyInterface) object).realmGet$networkId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.natTypeColKey, rowIndex, ((NatTypeRealmProxyInterface) object).realmGet$natType(), false);
            }
        }
    }

    public static NatType createDetachedCopy(NatType realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        NatType unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new NatType();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (NatType) cachedObject.object;
            }
            unmanagedObject = (NatType) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((NatTypeRealmProxyInterface) unmanagedObject).realmSet$networkId(((NatTypeRealmProxyInterface) realmObject).realmGet$networkId());
        ((NatTypeRealmProxyInterface) unmanagedObject).realmSet$natType(((NatTypeRealmProxyInterface) realmObject).realmGet$natType());
        return unmanagedObject;
    }

    static NatType update(Realm realm, NatTypeColumnInfo columnInfo, NatType realmObject, NatType newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(NatType.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.networkIdColKey, ((NatTypeRealmProxyInterface) newObject).realmGet$networkId());
        builder.addInteger(columnInfo.natTypeColKey, ((NatTypeRealmProxyInterface) newObject).realmGet$natType());
        builder.updateExistingObject();
        return realmObject;
    }
}
