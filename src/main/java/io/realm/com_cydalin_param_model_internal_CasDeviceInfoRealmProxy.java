/*
 * Maps the CasDeviceInfo model onto one row of a Realm table with four columns, where deviceSerial
 * is a nullable string primary key, operationCode and key are nullable strings, and encryptType is
 * a required integer. Instance getters and setters read and write the bound row through column
 * keys held in CasDeviceInfoColumnInfo, and setters behave differently while the proxy is still
 * under construction. Static helpers build managed objects from a JSONObject or a JsonReader, copy
 * or upsert unmanaged objects, bulk insert through native table calls, and make unmanaged detached
 * copies. Every path that wraps a row sets the per-thread BaseRealm.objectContext before calling
 * `new` and clears it afterwards, and every write path first looks up the row by deviceSerial.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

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
 * Extends the model class so that its field accessors are routed to the bound row once the proxy
 * is managed. equals and hashCode compare row identity, not field values.
 */
@SuppressWarnings("all")
public class com_cydalin_param_model_internal_CasDeviceInfoRealmProxy extends com.cydalin.param.model.internal.CasDeviceInfo
    implements RealmObjectProxy, CasDeviceInfoRealmProxyInterface {

    /**
     * Built once when the class is loaded and shared by all instances; getExpectedObjectSchemaInfo
     * returns this same object on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds the column keys resolved for the realm this proxy belongs to. It is set in
     * realm$injectObjectContext and read by every accessor to find the right column.
     */
    private CasDeviceInfoColumnInfo columnInfo;
    /**
     * Carries the realm, the row, the construction flag, acceptDefaultValue and the excluded
     * fields. The setters read these to choose between a default-value write, a dropped write and
     * an ordinary write.
     */
    private ProxyState<com.cydalin.param.model.internal.CasDeviceInfo> proxyState;

    /**
     * proxyState has no initializer and is dereferenced here, so realm$injectObjectContext must
     * already have filled it by the time this runs. That is why every `new` of this class below is
     * made only while BaseRealm.objectContext holds a realm, a row and column info.
     */
    com_cydalin_param_model_internal_CasDeviceInfoRealmProxy() {
        // Until this flag flips, every setter takes its under-construction branch, so model field
        // initializers that run before this point are treated as default values.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call keeps the first context, so injection happens at most once per instance.
        if (this.proxyState != null) {
            return;
        }
        // The realm, row, column info and flags come from the per-thread object context, not from
        // parameters. A caller that forgets objectContext.set before construction leaves this
        // proxy without a row.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes that the context was filled with column info made by createColumnInfo
        // for this class; any other ColumnInfo type fails here with a ClassCastException.
        this.columnInfo = (CasDeviceInfoColumnInfo) context.getColumnInfo();
        // The state object is given this proxy so that it can refer back to the object that owns
        // it.
        this.proxyState = new ProxyState<com.cydalin.param.model.internal.CasDeviceInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Each getter first checks that the owning realm is still valid and only then reads the bound
     * row, so the read always reflects the row and never a Java field.
     */
    @SuppressWarnings("cast")
    public String realmGet$deviceSerial() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so this returns null when the row holds null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceSerialColKey);
    }

    /**
     * The primary key is write-once. During construction the call is ignored, because the key is
     * passed to createObjectInternal or the builder instead. Afterwards, any attempt throws, even
     * with the same value.
     */
    public void realmSet$deviceSerial(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'deviceSerial' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$operationCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.operationCodeColKey);
    }

    /**
     * Three outcomes: during construction with acceptDefaultValue true the value is written as a
     * default, during construction with acceptDefaultValue false it is dropped, and after
     * construction it is an ordinary write to the row.
     */
    public void realmSet$operationCode(String value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, which is the case when wrapping an existing row, a
            // model field initializer must not clobber the stored value, so the write is dropped.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row comes from proxyState because the realm validity check is skipped in this
            // branch, which runs while the proxy is still being built.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.operationCodeColKey, row.getObjectKey(), true);
                return;
            }
            // The trailing true flags this write as a default value, unlike the false used by
            // ordinary writes below.
            row.getTable().setString(columnInfo.operationCodeColKey, row.getObjectKey(), value, true);
            return;
        }
        // Ordinary writes validate the realm first; the null case and the string case then go to
        // separate row calls.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.operationCodeColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.operationCodeColKey, (java.lang.String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$key() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keyColKey);
    }

    /**
     * Mirrors realmSet$operationCode for the key column, including the dropped write when wrapping
     * an existing row with acceptDefaultValue false.
     */
    public void realmSet$key(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.keyColKey, row.getObjectKey(), true);
                return;
            }
            // Written as a default value, matching the trailing true used for operationCode above.
            row.getTable().setString(columnInfo.keyColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.keyColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.keyColKey, (java.lang.String) value);
    }

    public int realmGet$encryptType() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is stored as a long and narrowed here. Writes from this class only ever come
        // from an int, but a larger stored value would wrap: (int) 4294967301L reads as 5.
        return (int) proxyState.getRow$realm().getLong(columnInfo.encryptTypeColKey);
    }

    /**
     * There is no null branch because the parameter is a primitive int, which matches the required
     * INTEGER column in the schema.
     */
    public void realmSet$encryptType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The int is widened to long for storage. For example, -1 is stored as -1L, and the
            // getter narrows it back to -1.
            row.getTable().setLong(columnInfo.encryptTypeColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Ordinary write after construction. The same widening applies, so any int value
        // round-trips through the getter unchanged.
        proxyState.getRow$realm().setLong(columnInfo.encryptTypeColKey, (long) value);
    }

    /**
     * Exposes the realm and row to static helpers such as copyOrUpdate, insert and insertOrUpdate,
     * which read them from here to detect objects that are already managed.
     */
    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        return (ProxyState<?>) proxyState;
    }

    /**
     * Runs once, from the static field initializer above. The third builder argument, 0, reserves
     * no computed properties, so the schema holds only the four persisted ones.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 4 must match the four addPersistedProperty calls and super(4) in
        // CasDeviceInfoColumnInfo. Arguments after the type are primary key, indexed, required. So
        // deviceSerial is a nullable primary key, and only encryptType is required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CasDeviceInfo", 4, 0);
        builder.addPersistedProperty("deviceSerial", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("operationCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("key", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("encryptType", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Makes a new column info object on every call, reading the column keys for this class from
     * the given schema.
     */
    public static CasDeviceInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CasDeviceInfoColumnInfo(schemaInfo);
    }

    /**
     * With update true the method first looks for an existing row by deviceSerial; otherwise, or
     * on a miss, it creates a row with that key and then applies the JSON fields through the
     * setters. For example, with update true, the JSON {"deviceSerial":"A1","key":null} and an
     * existing row A1, key is cleared while operationCode and encryptType keep their stored
     * values.
     */
    @SuppressWarnings("cast")
    public static com.cydalin.param.model.internal.CasDeviceInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty list means that no field is excluded when the new object is created below.
        final List<String> excludeFields = Collections.<String> emptyList();
        com.cydalin.param.model.internal.CasDeviceInfo obj = null;
        if (update) {
            Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
            // The variable holds the column key of deviceSerial taken from the schema's column
            // info, not a positional index.
            long pkColumnIndex = ((CasDeviceInfoColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class)).deviceSerialColKey;
            long rowIndex = Table.NO_MATCH;
            // Because the key is nullable, a JSON null key is a real lookup for the one row whose
            // key is null, not a missing key.
            if (json.isNull("deviceSerial")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("deviceSerial"));
            }
            // On a miss, obj stays null and the code drops into the creation branch below.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The fourth argument, false, is acceptDefaultValue. It stops field
                    // initializers in the model class from overwriting values already stored in
                    // the existing row while the proxy is built.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving this row in the
                    // thread's context, where the next proxy built on this thread would pick it
                    // up.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, or when update found no row with the given key.
        if (obj == null) {
            // A missing key and a null key differ. Absence throws, while an explicit null creates
            // or matches the row whose key is null.
            if (!json.has("deviceSerial")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceSerial'.");
            }
            if (json.isNull("deviceSerial")) {
                // The third argument, true, lets model field initializers write defaults, so
                // fields absent from the JSON get those defaults on a new row.
                obj = (io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy) realm.createObjectInternal(com.cydalin.param.model.internal.CasDeviceInfo.class, null, true, excludeFields);
            } else {
                // The key is handed to createObjectInternal, which is why realmSet$deviceSerial
                // ignores the key during construction.
                obj = (io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy) realm.createObjectInternal(com.cydalin.param.model.internal.CasDeviceInfo.class, json.getString("deviceSerial"), true, excludeFields);
            }
        }
        // On update, a field absent from the JSON leaves the stored value untouched. Only an
        // explicit JSON null clears it.
        if (json.has("operationCode")) {
            // These setters run after construction has finished, so each one is an ordinary write
            // with a validity check rather than a default-value write.
            if (json.isNull("operationCode")) {
                ((CasDeviceInfoRealmProxyInterface) obj).realmSet$operationCode(null);
            } else {
                ((CasDeviceInfoRealmProxyInterface) obj).realmSet$operationCode((String) json.getString("operationCode"));
            }
        }
        if (json.has("key")) {
            if (json.isNull("key")) {
                ((CasDeviceInfoRealmProxyInterface) obj).realmSet$key(null);
            } else {
                ((CasDeviceInfoRealmProxyInterface) obj).realmSet$key((String) json.getString("key"));
            }
        }
        if (json.has("encryptType")) {
            // encryptType is required in the schema, so null is rejected rather than mapped to 0.
            if (json.isNull("encryptType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'encryptType' to null.");
            } else {
                ((CasDeviceInfoRealmProxyInterface) obj).realmSet$encryptType((int) json.getInt("encryptType"));
            }
        }
        // Returns the managed proxy, whether it wraps an existing row or a newly created one.
        return obj;
    }

    /**
     * Unlike the JSONObject variant, this never looks up an existing row; the whole object is
     * parsed and then handed to copyToRealm as a new object.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.cydalin.param.model.internal.CasDeviceInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Recording the field name, not its value, lets a JSON null key pass the check below.
        boolean jsonHasPrimaryKey = false;
        // The stream is read into an unmanaged object first, because the primary key may appear
        // after other fields. Nothing is written to the realm until the whole object has been
        // read.
        final com.cydalin.param.model.internal.CasDeviceInfo obj = new com.cydalin.param.model.internal.CasDeviceInfo();
        // beginObject requires the next token to open an object, so input that starts with an
        // array or a scalar fails before any field is read.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("deviceSerial")) {
                // Null must be checked with peek, because nextString on a NULL token throws.
                // skipValue in the other branch consumes the null so the reader stays on the next
                // name.
                if (reader.peek() != JsonToken.NULL) {
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$deviceSerial((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$deviceSerial(null);
                }
                // Set in both branches, so an explicit null still counts as a present key.
                jsonHasPrimaryKey = true;
            } else if (name.equals("operationCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$operationCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$operationCode(null);
                }
            } else if (name.equals("key")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$key((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$key(null);
                }
            } else if (name.equals("encryptType")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((CasDeviceInfoRealmProxyInterface) obj).realmSet$encryptType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'encryptType' to null.");
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays, so extra JSON keys are tolerated.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, which leaves the reader just past this object for a caller
        // that is reading a sequence of objects.
        reader.endObject();
        // Only the presence of the key name is required. A null key passes this check.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceSerial'.");
        }
        // The unmanaged obj is discarded; the caller receives the managed object returned by
        // copyToRealm.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps a row that has just been created. acceptDefaultValue false stops model field
     * initializers from overwriting the values the builder already wrote.
     */
    private static io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class), false, Collections.<String> emptyList());
        io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy proxyObject = new io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy();
        // Clearing right after construction keeps this row from leaking into the next proxy built
        // on this thread.
        objectContext.clear();
        return proxyObject;
    }

    /**
     * Returns one of four results: the same object if it is already managed in this realm file,
     * the cached copy, an existing row updated from the object, or a new row copied from it. For
     * example, with update true and the key "A1" absent from the table, update is turned off and
     * copy inserts a new row.
     */
    public static com.cydalin.param.model.internal.CasDeviceInfo copyOrUpdate(Realm realm, CasDeviceInfoColumnInfo columnInfo, com.cydalin.param.model.internal.CasDeviceInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed, unfrozen object from the same realm file is returned as is. A frozen object
        // always falls through and is copied.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // A live object on another thread cannot be read here, so it is rejected before any
            // field is touched.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        // Fetched once here, but only used when an existing row is found.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its copy within one call tree. The same instance
        // met twice yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.cydalin.param.model.internal.CasDeviceInfo) cachedRealmObject;
        }

        io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy realmObject = null;
        if (update) {
            Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
            long pkColumnIndex = columnInfo.deviceSerialColKey;
            long rowIndex = Table.NO_MATCH;
            // A null key is valid because the key column is nullable, so it selects the single row
            // whose key is null.
            Object primaryKeyValue = ((CasDeviceInfoRealmProxyInterface) object).realmGet$deviceSerial();
            if (primaryKeyValue == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // acceptDefaultValue false keeps model field initializers from writing over
                    // the existing row while the proxy is built.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy();
                    // The proxy is cached before update runs, so later lookups of the same source
                    // resolve to it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // If no row has this key, update silently becomes an insert through copy.
                update = false;
            }
        }

        if (update) {
            // Writes every field of object into the found row and returns the proxy that was
            // cached above.
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            // update is always false here, either from the caller or because the lookup missed.
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Builds a new row from all fields of newObject, including the key, in one builder call. The
     * cache check at the start makes repeat calls with the same source return the first copy.
     */
    public static com.cydalin.param.model.internal.CasDeviceInfo copy(Realm realm, CasDeviceInfoColumnInfo columnInfo, com.cydalin.param.model.internal.CasDeviceInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.cydalin.param.model.internal.CasDeviceInfo) cachedRealmObject;
        }

        Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
        // All four values, including the key, are collected first. createNewObject then creates
        // the row with its key in one step.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.deviceSerialColKey, ((CasDeviceInfoRealmProxyInterface) newObject).realmGet$deviceSerial());
        builder.addString(columnInfo.operationCodeColKey, ((CasDeviceInfoRealmProxyInterface) newObject).realmGet$operationCode());
        builder.addString(columnInfo.keyColKey, ((CasDeviceInfoRealmProxyInterface) newObject).realmGet$key());
        // The builder takes a boxed Integer, so the primitive getter result is wrapped with
        // Integer.valueOf.
        builder.addInteger(columnInfo.encryptTypeColKey, Integer.valueOf(((CasDeviceInfoRealmProxyInterface) newObject).realmGet$encryptType()));

        // Create the underlying object and cache it
        io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Caching after creation means a repeat of newObject in the same cache returns this copy,
        // as checked at the start of copy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes straight to the table through native calls and returns the object key of the row; no
     * proxy is built, which makes it lighter than copy for callers that do not need a managed
     * object.
     */
    public static long insert(Realm realm, com.cydalin.param.model.internal.CasDeviceInfo object, Map<RealmModel,Long> cache) {
        // A managed object already in this realm is not written again. Its existing object key is
        // returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
        // The native table pointer is read once and reused for the key lookup and for every field
        // write below.
        long tableNativePtr = table.getNativePtr();
        CasDeviceInfoColumnInfo columnInfo = (CasDeviceInfoColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class);
        // Holds the column key of deviceSerial; the variable name says index, but the value comes
        // from the column info.
        long pkColumnIndex = columnInfo.deviceSerialColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((CasDeviceInfoRealmProxyInterface) object).realmGet$deviceSerial();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // In insert, an existing row with the same key is an error. insertOrUpdate reuses that row
        // instead.
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its key already set, so the key column is never written
            // separately afterwards.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records which row the object went to, so a batch caller can skip this instance if it is
        // yielded again.
        cache.put(object, rowIndex);
        String realmGet$operationCode = ((CasDeviceInfoRealmProxyInterface) object).realmGet$operationCode();
        // A null field is skipped because the row was just created. insertOrUpdate must write null
        // explicitly, since a reused row may hold an old value.
        if (realmGet$operationCode != null) {
            // The trailing false marks an ordinary write, not a default value.
            Table.nativeSetString(tableNativePtr, columnInfo.operationCodeColKey, rowIndex, realmGet$operationCode, false);
        }
        String realmGet$key = ((CasDeviceInfoRealmProxyInterface) object).realmGet$key();
        if (realmGet$key != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keyColKey, rowIndex, realmGet$key, false);
        }
        // The false flag marks this as an ordinary, non-default write.
        Table.nativeSetLong(tableNativePtr, columnInfo.encryptTypeColKey, rowIndex, ((CasDeviceInfoRealmProxyInterface) object).realmGet$encryptType(), false);
        // Returns the object key of the new row; the variable keeps the name rowIndex.
        return rowIndex;
    }

    /**
     * The table, native pointer and column info are looked up once for the whole batch. Each
     * element then follows the same steps as the single-object insert, without creating proxies.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
        long tableNativePtr = table.getNativePtr();
        CasDeviceInfoColumnInfo columnInfo = (CasDeviceInfoColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class);
        long pkColumnIndex = columnInfo.deviceSerialColKey;
        com.cydalin.param.model.internal.CasDeviceInfo object = null;
        while (objects.hasNext()) {
            // The cast assumes that every element is a CasDeviceInfo; any other model type throws
            // ClassCastException here.
            object = (com.cydalin.param.model.internal.CasDeviceInfo) objects.next();
            // Objects already in the cache are skipped, so one instance yielded twice is written
            // once. Two different instances with the same key throw here, but in insertOrUpdate
            // the later one overwrites the earlier.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // An object that is already managed in this realm is recorded with its
                        // existing key and is not written again.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((CasDeviceInfoRealmProxyInterface) object).realmGet$deviceSerial();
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
                // The cache entry is written before the fields, mirroring the single-object
                // insert.
                cache.put(object, rowIndex);
                String realmGet$operationCode = ((CasDeviceInfoRealmProxyInterface) object).realmGet$operationCode();
                if (realmGet$operationCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.operationCodeColKey, rowIndex, realmGet$operationCode, false);
                }
                String realmGet$key = ((CasDeviceInfoRealmProxyInterface) object).realmGet$key();
                if (realmGet$key != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.keyColKey, rowIndex, realmGet$key, false);
                }
                // encryptType is written unconditionally because a primitive int has no null case.
                Table.nativeSetLong(tableNativePtr, columnInfo.encryptTypeColKey, rowIndex, ((CasDeviceInfoRealmProxyInterface) object).realmGet$encryptType(), false);
            }
        }
    }

    /**
     * Like insert, but it reuses a row that matches the key and overwrites every non-key field of
     * it. For example, a stored row A1 with key "k", combined with an object A1 whose key is null,
     * leaves the row with key set to null.
     */
    public static long insertOrUpdate(Realm realm, com.cydalin.param.model.internal.CasDeviceInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
        long tableNativePtr = table.getNativePtr();
        CasDeviceInfoColumnInfo columnInfo = (CasDeviceInfoColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class);
        long pkColumnIndex = columnInfo.deviceSerialColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((CasDeviceInfoRealmProxyInterface) object).realmGet$deviceSerial();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // A hit is not an error here; the found row is simply overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$operationCode = ((CasDeviceInfoRealmProxyInterface) object).realmGet$operationCode();
        if (realmGet$operationCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.operationCodeColKey, rowIndex, realmGet$operationCode, false);
        } else {
            // The row may already exist, so null must overwrite any stored value.
            Table.nativeSetNull(tableNativePtr, columnInfo.operationCodeColKey, rowIndex, false);
        }
        String realmGet$key = ((CasDeviceInfoRealmProxyInterface) object).realmGet$key();
        if (realmGet$key != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keyColKey, rowIndex, realmGet$key, false);
        } else {
            // Clears the stored value when the object's key field is null, for the same reason as
            // operationCode above.
            Table.nativeSetNull(tableNativePtr, columnInfo.keyColKey, rowIndex, false);
        }
        // Always written, so a reused row takes the object's encryptType even when it is 0.
        Table.nativeSetLong(tableNativePtr, columnInfo.encryptTypeColKey, rowIndex, ((CasDeviceInfoRealmProxyInterface) object).realmGet$encryptType(), false);
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate. Because a matching row is reused instead of rejected, two
     * different instances with the same key end with the later instance's values in the row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
        long tableNativePtr = table.getNativePtr();
        CasDeviceInfoColumnInfo columnInfo = (CasDeviceInfoColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.internal.CasDeviceInfo.class);
        long pkColumnIndex = columnInfo.deviceSerialColKey;
        com.cydalin.param.model.internal.CasDeviceInfo object = null;
        while (objects.hasNext()) {
            object = (com.cydalin.param.model.internal.CasDeviceInfo) objects.next();
            // Instances that are already cached are skipped, so an instance yielded twice is
            // written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((CasDeviceInfoRealmProxyInterface) object).realmGet$deviceSerial();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$operationCode = ((CasDeviceInfoRealmProxyInterface) object).realmGet$operationCode();
                if (realmGet$operationCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.operationCodeColKey, rowIndex, realmGet$operationCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.operationCodeColKey, rowIndex, false);
                }
                String realmGet$key = ((CasDeviceInfoRealmProxyInterface) object).realmGet$key();
                if (realmGet$key != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.keyColKey, rowIndex, realmGet$key, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.keyColKey, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.encryptTypeColKey, rowIndex, ((CasDeviceInfoRealmProxyInterface) object).realmGet$encryptType(), false);
            }
        }
    }

    /**
     * Produces an unmanaged CasDeviceInfo that holds the current field values of realmObject. The
     * cache maps each managed source to its copy and to the shallowest depth at which it was met.
     */
    public static com.cydalin.param.model.internal.CasDeviceInfo createDetachedCopy(com.cydalin.param.model.internal.CasDeviceInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Depth starts at the caller's value and grows for nested objects. With maxDepth 0, the
        // top object at depth 0 is copied and anything at depth 1 comes back as null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.cydalin.param.model.internal.CasDeviceInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.cydalin.param.model.internal.CasDeviceInfo();
            // The cache entry is added before the fields are copied, so a later lookup of the same
            // source returns this object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.cydalin.param.model.internal.CasDeviceInfo)cachedObject.object;
            }
            unmanagedObject = (com.cydalin.param.model.internal.CasDeviceInfo)cachedObject.object;
            // The object was first met deeper than now. Its fields are copied again and the
            // shallower depth is recorded.
            cachedObject.minDepth = currentDepth;
        }
        ((CasDeviceInfoRealmProxyInterface) unmanagedObject).realmSet$deviceSerial(((CasDeviceInfoRealmProxyInterface) realmObject).realmGet$deviceSerial());
        ((CasDeviceInfoRealmProxyInterface) unmanagedObject).realmSet$operationCode(((CasDeviceInfoRealmProxyInterface) realmObject).realmGet$operationCode());
        ((CasDeviceInfoRealmProxyInterface) unmanagedObject).realmSet$key(((CasDeviceInfoRealmProxyInterface) realmObject).realmGet$key());
        ((CasDeviceInfoRealmProxyInterface) unmanagedObject).realmSet$encryptType(((CasDeviceInfoRealmProxyInterface) realmObject).realmGet$encryptType());
        return unmanagedObject;
    }

    /**
     * realmObject is never handed to the builder; it is only returned. The row written is whatever
     * updateExistingObject resolves from the values given, including the key.
     */
    static com.cydalin.param.model.internal.CasDeviceInfo update(Realm realm, CasDeviceInfoColumnInfo columnInfo, com.cydalin.param.model.internal.CasDeviceInfo realmObject, com.cydalin.param.model.internal.CasDeviceInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // All four values, including the key, are collected into the builder, and nothing is
        // written until updateExistingObject runs.
        Table table = realm.getTable(com.cydalin.param.model.internal.CasDeviceInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The key is included so that updateExistingObject can locate the row to overwrite.
        builder.addString(columnInfo.deviceSerialColKey, ((CasDeviceInfoRealmProxyInterface) newObject).realmGet$deviceSerial());
        builder.addString(columnInfo.operationCodeColKey, ((CasDeviceInfoRealmProxyInterface) newObject).realmGet$operationCode());
        builder.addString(columnInfo.keyColKey, ((CasDeviceInfoRealmProxyInterface) newObject).realmGet$key());
        builder.addInteger(columnInfo.encryptTypeColKey, Integer.valueOf(((CasDeviceInfoRealmProxyInterface) newObject).realmGet$encryptType()));
        builder.updateExistingObject();
        // Returns the proxy that copyOrUpdate built for the found row; it already reflects the new
        // values because it reads the row on every access.
        return realmObject;
    }

    /**
     * Reads proxyState directly, so the object must be managed. Equal proxies share path, table
     * and object key and therefore have equal hashes.
     */
    @Override
    public int hashCode() {
        // The hash uses realm path, table name and object key but not version. That stays
        // consistent with equals, which is stricter and adds frozen state and version.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        // Standard 17/31 combination: each field's hash is added after multiplying the running
        // result by 31, so the order of fields matters.
        int result = 17;
        // A null path contributes 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit key is folded into an int. 0x100000002 ^ (0x100000002 >>> 32) = 0x100000003,
        // which casts to 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if they point to the same object key in the same table of the
     * same realm file, with the same frozen state and the same version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // An exact class match is required, so a plain CasDeviceInfo with the same data is never
        // equal to a proxy.
        if (getClass() != o.getClass()) return false;

        com_cydalin_param_model_internal_CasDeviceInfoRealmProxy aCasDeviceInfo = (com_cydalin_param_model_internal_CasDeviceInfoRealmProxy)o;

        // Both proxies are assumed to be managed, since proxyState is dereferenced without a null
        // check.
        final BaseRealm otherRealm = aCasDeviceInfo.proxyState.getRealm$realm();
        final BaseRealm realm = proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        // The null-safe comparison treats two null paths as equal and a single null path as
        // unequal.
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // A frozen proxy never equals a live one, even when both point to the same row.
        if (otherRealm.isFrozen() != realm.isFrozen()) return false;
        // Proxies of the same row taken at different versions, such as two frozen snapshots,
        // compare unequal.
        if (!otherRealm.sharedRealm.getVersionID().equals(realm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCasDeviceInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // Object keys are compared as primitive longs, so equal keys in the same table and version
        // identify the same row.
        if (proxyState.getRow$realm().getObjectKey() != aCasDeviceInfo.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
