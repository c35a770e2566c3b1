/*
 * Maps an EcdhKeyInfo record onto a Realm table row, with an int primary key, two nullable binary
 * columns and three required integer columns. Instance getters and setters read and write the
 * bound row after checking the realm. While the proxy is still being constructed, setters instead
 * write straight through the table or drop the value. Static helpers describe the expected schema,
 * import from a JSONObject or a JsonReader stream, copy unmanaged objects in (copyOrUpdate, copy,
 * update), bulk-write through native table calls (insert, insertOrUpdate) and build detached
 * copies. A proxy is only created after a caller puts a realm, row and column info into
 * BaseRealm.objectContext; realm$injectObjectContext reads them during construction, and the
 * caller then clears the context.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.internal.EcdhKeyInfo;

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
 * Managed proxy for EcdhKeyInfo. Every read and write goes through the row held in proxyState,
 * and key acts as the primary key. The two key buffers are stored as binary columns.
 */
public class com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy extends EcdhKeyInfo
    implements RealmObjectProxy, EcdhKeyInfoRealmProxyInterface {

    /**
     * Built once when the class loads and handed out unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the realm this proxy is bound to, taken from the object context at
     * injection; every accessor finds its column in the row through these keys.
     */
    private EcdhKeyInfoColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. After that it holds the realm, the row, the
     * accept-default flag, the excluded fields and whether construction has finished.
     */
    private ProxyState<EcdhKeyInfo> proxyState;

    /**
     * proxyState is filled by realm$injectObjectContext from the super constructor, so every
     * `new` of this class below runs between objectContext.set and clear.
     */
    com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy() {
        // Ends the under-construction phase, so every later setter call takes the checked row path
        // instead of writing defaults through the table.
        proxyState.setConstructionFinished();
    }

    /**
     * Returns at once if state is already present, so a repeated call cannot rebind the proxy to
     * another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Reads whatever realm, row and column info the caller put into the context just before
        // the `new`; the callers below clear it straight afterwards.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (EcdhKeyInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<EcdhKeyInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setters called while construction is still under way write
        // into the row (true) or are ignored (false); newProxyInstance and the lookup paths pass
        // false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * The integer column holds a long, which is narrowed to int here; this class only ever writes
     * the key from an int, so the narrowing cannot lose digits for rows it created.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$key() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.keyColKey);
    }

    @Override
    public void realmSet$key(int value) {
        // Ignored during construction because the key is fixed when the row is created, through
        // createObjectInternal, OsObjectBuilder or createRowWithPrimaryKey.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field is always ignored.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Once constructed, any call fails after the validity check. update therefore writes the
        // key through OsObjectBuilder rather than this setter.
        throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }

    @Override
    public byte[] realmGet$szPBKey() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBinaryByteArray(columnInfo.szPBKeyColKey);
    }

    /**
     * During construction the value is written through the Table with the default flag set, using
     * the row's object key, and without a realm validity check.
     */
    @Override
    public void realmSet$szPBKey(byte[] value) {
        if (proxyState.isUnderConstruction()) {
            // With default values not accepted, the value is dropped and the column keeps what the
            // row already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column is nullable (required is false in the schema), so null becomes setNull
            // rather than an error.
            if (value == null) {
                row.getTable().setNull(columnInfo.szPBKeyColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setBinaryByteArray(columnInfo.szPBKeyColKey, row.getObjectKey(), value, true);
            return;
        }
        // Normal path: validate the realm, then write to the row; a null argument clears the
        // column.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.szPBKeyColKey);
            return;
        }
        proxyState.getRow$realm().setBinaryByteArray(columnInfo.szPBKeyColKey, value);
    }

    /**
     * The stored long is narrowed to int, matching the int that realmSet$iPBKeyLen widens on the
     * way in.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$iPBKeyLen() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.iPBKeyLenColKey);
    }

    /**
     * Required integer column: there is no null case, and the int is widened to long for storage,
     * so 5 is stored as 5L.
     */
    @Override
    public void realmSet$iPBKeyLen(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.iPBKeyLenColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.iPBKeyLenColKey, (long) value);
    }

    /**
     * Returns the binary column's contents, or null when the column is empty.
     */
    @Override
    public byte[] realmGet$szPRKey() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBinaryByteArray(columnInfo.szPRKeyColKey);
    }

    /**
     * Same pattern as realmSet$szPBKey, applied to the szPRKey column.
     */
    @Override
    public void realmSet$szPRKey(byte[] value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.szPRKeyColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setBinaryByteArray(columnInfo.szPRKeyColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.szPRKeyColKey);
            return;
        }
        proxyState.getRow$realm().setBinaryByteArray(columnInfo.szPRKeyColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$iPRKeyLen() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.iPRKeyLenColKey);
    }

    /**
     * Same pattern as realmSet$iPBKeyLen, applied to the iPRKeyLen column.
     */
    @Override
    public void realmSet$iPRKeyLen(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.iPRKeyLenColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.iPRKeyLenColKey, (long) value);
    }

    /**
     * time is stored as a long and returned without narrowing, so its full 64-bit range survives a
     * round trip.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$time() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.timeColKey);
    }

    @Override
    public void realmSet$time(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.timeColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timeColKey, (long) value);
    }

    /**
     * Static helpers such as copyOrUpdate and insert use this state to find the owning realm and
     * the row's object key.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Six persisted properties and no computed ones; the property order here has no effect on
     * lookups, which go through column keys.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments after the type are primary key, indexed, required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("EcdhKeyInfo", 6, 0);
        // key is the primary key, indexed and required. The binary columns are optional and the
        // integer columns are required, which is why a JSON null for iPBKeyLen, iPRKeyLen or time
        // throws below.
        builder.addPersistedProperty("key", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("szPBKey", RealmFieldType.BINARY, false, false, false);
        builder.addPersistedProperty("iPBKeyLen", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("szPRKey", RealmFieldType.BINARY, false, false, false);
        builder.addPersistedProperty("iPRKeyLen", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("time", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column keys of the six properties against the given schema, for use by the
     * accessors and the static helpers.
     */
    public static EcdhKeyInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new EcdhKeyInfoColumnInfo(schemaInfo);
    }

    /**
     * Updates an existing row or creates a new one from a JSONObject. Only keys present in the
     * JSON are written, so absent fields keep the row's current or default values.
     */
    @SuppressWarnings("cast")
    public static EcdhKeyInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        EcdhKeyInfo obj = null;
        // With update, the row is looked up by primary key. A match is wrapped in a proxy inside
        // try/finally, so the context is cleared even if construction throws.
        if (update) {
            Table table = realm.getTable(EcdhKeyInfo.class);
            long pkColumnIndex = ((EcdhKeyInfoColumnInfo) realm.getSchema().getColumnInfo(EcdhKeyInfo.class)).keyColKey;
            long rowIndex = Table.NO_MATCH;
            // A JSON null key skips the lookup, so control falls through to the create branch.
            if (!json.isNull("key")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("key"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(EcdhKeyInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A missing key field is rejected before
        // any row is created.
        if (obj == null) {
            if (!json.has("key")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
            if (json.isNull("key")) {
                obj = (io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy) realm.createObjectInternal(EcdhKeyInfo.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy) realm.createObjectInternal(EcdhKeyInfo.class, json.getInt("key"), true, excludeFields);
            }
        }
        // Binary fields arrive as Base64 text decoded with DEFAULT flags; for example "AQID"
        // becomes the three bytes {1, 2, 3}. A JSON null clears the column.
        if (json.has("szPBKey")) {
            if (json.isNull("szPBKey")) {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPBKey(null);
            } else {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPBKey(Base64.decode(json.getString("szPBKey"), Base64.DEFAULT));
            }
        }
        // A null for a required integer throws. Fields already applied to the object by then stay
        // applied, because each setter writes to the row immediately.
        if (json.has("iPBKeyLen")) {
            if (json.isNull("iPBKeyLen")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'iPBKeyLen' to null.");
            } else {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$iPBKeyLen((int) json.getInt("iPBKeyLen"));
            }
        }
        if (json.has("szPRKey")) {
            if (json.isNull("szPRKey")) {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPRKey(null);
            } else {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPRKey(Base64.decode(json.getString("szPRKey"), Base64.DEFAULT));
            }
        }
        if (json.has("iPRKeyLen")) {
            if (json.isNull("iPRKeyLen")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'iPRKeyLen' to null.");
            } else {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$iPRKeyLen((int) json.getInt("iPRKeyLen"));
            }
        }
        // time is read with getLong, so values beyond the int range are kept.
        if (json.has("time")) {
            if (json.isNull("time")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
            } else {
                ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$time((long) json.getLong("time"));
            }
        }
        return obj;
    }

    /**
     * Builds a plain unmanaged EcdhKeyInfo from the stream and then copies it into the realm with
     * copyToRealm. The setters here act on that plain object, so the managed-proxy key rule does
     * not apply.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static EcdhKeyInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final EcdhKeyInfo obj = new EcdhKeyInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                // The null token is consumed with skipValue before the exception is thrown,
                // leaving the reader positioned after the value.
                if (reader.peek() != JsonToken.NULL) {
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$key((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'key' to null.");
                }
                // Set only after the key was actually read; a null key has already thrown by this
                // point.
                jsonHasPrimaryKey = true;
            } else if (name.equals("szPBKey")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPBKey(Base64.decode(reader.nextString(), Base64.DEFAULT));
                } else {
                    reader.skipValue();
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPBKey(null);
                }
            } else if (name.equals("iPBKeyLen")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$iPBKeyLen((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'iPBKeyLen' to null.");
                }
            } else if (name.equals("szPRKey")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPRKey(Base64.decode(reader.nextString(), Base64.DEFAULT));
                } else {
                    reader.skipValue();
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$szPRKey(null);
                }
            } else if (name.equals("iPRKeyLen")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$iPRKeyLen((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'iPRKeyLen' to null.");
                }
            } else if (name.equals("time")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((EcdhKeyInfoRealmProxyInterface) obj).realmSet$time((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
                }
            } else {
                // Unknown names are skipped, so extra JSON members are ignored instead of failing
                // the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so an object without a key is consumed from
        // the stream and then rejected; nothing is written to the realm in that case.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps a freshly created row in a proxy with accept-default false and no excluded fields, so
     * setter calls made during construction cannot overwrite the values just written.
     */
    private static io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(EcdhKeyInfo.class), false, Collections.<String> emptyList());
        io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy proxyObject = new io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy();
        objectContext.clear();
        return proxyObject;
    }

    /**
     * Returns an existing proxy, the updated existing row, or a new copy, depending on where the
     * object lives and whether a row with its key exists.
     */
    public static EcdhKeyInfo copyOrUpdate(Realm realm, EcdhKeyInfoColumnInfo columnInfo, EcdhKeyInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A live managed object is checked first: one from another thread is rejected, and one
        // from the same realm path is returned unchanged, since it already has its row.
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
        // The cache maps source objects to proxies already produced in this operation, so an
        // object met twice gets one row rather than a duplicate insert.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (EcdhKeyInfo) cachedRealmObject;
        }

        io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy realmObject = null;
        // With update, the row is found by the object's key. If it exists, its proxy is cached
        // before update runs.
        if (update) {
            Table table = realm.getTable(EcdhKeyInfo.class);
            long pkColumnIndex = columnInfo.keyColKey;
            long rowIndex = table.findFirstLong(pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row has this key, so the call falls back to creating a new object through
                // copy.
                update = false;
            }
        }

        if (update) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from all six values of newObject and returns its proxy. The key goes in
     * through the builder, so a duplicate key is handled by OsObjectBuilder.
     */
    public static EcdhKeyInfo copy(Realm realm, EcdhKeyInfoColumnInfo columnInfo, EcdhKeyInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (EcdhKeyInfo) cachedRealmObject;
        }

        Table table = realm.getTable(EcdhKeyInfo.class);
        // flags are passed through to the builder so it can apply the ImportFlag choices when
        // creating the row.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.keyColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$key());
        builder.addByteArray(columnInfo.szPBKeyColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$szPBKey());
        builder.addInteger(columnInfo.iPBKeyLenColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$iPBKeyLen());
        builder.addByteArray(columnInfo.szPRKeyColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$szPRKey());
        builder.addInteger(columnInfo.iPRKeyLenColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$iPRKeyLen());
        builder.addInteger(columnInfo.timeColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$time());

        // Create the underlying object and cache it
        io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Caching the result lets later references to the same source object in this operation
        // reuse this row.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes one object into a new row and returns the row's object key. An object already managed
     * by this realm is not written again; its existing key is returned.
     */
    public static long insert(Realm realm, EcdhKeyInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(EcdhKeyInfo.class);
        long tableNativePtr = table.getNativePtr();
        EcdhKeyInfoColumnInfo columnInfo = (EcdhKeyInfoColumnInfo) realm.getSchema().getColumnInfo(EcdhKeyInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
        }
        // A new row is created with the key. If a row with that key already exists,
        // throwDuplicatePrimaryKeyException is called; for example, inserting two objects with key
        // 7 fails on the second.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is recorded before the field writes, so the cache holds this object's row for
        // the rest of the call.
        cache.put(object, rowIndex);
        // A null array is not written, so the new row keeps its column default. The integer
        // columns are written unconditionally because they are required.
        byte[] realmGet$szPBKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPBKey();
        if (realmGet$szPBKey != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.szPBKeyColKey, rowIndex, realmGet$szPBKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.iPBKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPBKeyLen(), false);
        byte[] realmGet$szPRKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPRKey();
        if (realmGet$szPRKey != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.szPRKeyColKey, rowIndex, realmGet$szPRKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.iPRKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPRKeyLen(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$time(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, its native pointer and the column info are resolved once,
     * outside the loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(EcdhKeyInfo.class);
        long tableNativePtr = table.getNativePtr();
        EcdhKeyInfoColumnInfo columnInfo = (EcdhKeyInfoColumnInfo) realm.getSchema().getColumnInfo(EcdhKeyInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        EcdhKeyInfo object = null;
        while (objects.hasNext()) {
            object = (EcdhKeyInfo) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // An object managed by this realm only has its existing object key
                        // recorded; nothing is written for it.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
                } else {
                    // As in the single insert, a second object with an existing key stops the
                    // whole loop with the duplicate-key exception, and rows written earlier in the
                    // loop stay written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                byte[] realmGet$szPBKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPBKey();
                if (realmGet$szPBKey != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.szPBKeyColKey, rowIndex, realmGet$szPBKey, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.iPBKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPBKeyLen(), false);
                byte[] realmGet$szPRKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPRKey();
                if (realmGet$szPRKey != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.szPRKeyColKey, rowIndex, realmGet$szPRKey, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.iPRKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPRKeyLen(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$time(), false);
            }
        }
    }

    /**
     * Like insert, except a matching key reuses that row and overwrites every column instead of
     * throwing.
     */
    public static long insertOrUpdate(Realm realm, EcdhKeyInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(EcdhKeyInfo.class);
        long tableNativePtr = table.getNativePtr();
        EcdhKeyInfoColumnInfo columnInfo = (EcdhKeyInfoColumnInfo) realm.getSchema().getColumnInfo(EcdhKeyInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
        }
        cache.put(object, rowIndex);
        byte[] realmGet$szPBKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPBKey();
        if (realmGet$szPBKey != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.szPBKeyColKey, rowIndex, realmGet$szPBKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.szPBKeyColKey, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.iPBKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPBKeyLen(), false);
        byte[] realmGet$szPRKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPRKey();
        if (realmGet$szPRKey != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.szPRKeyColKey, rowIndex, realmGet$szPRKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.szPRKeyColKey, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.iPRKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPRKeyLen(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$time(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache skip and same-realm shortcut as the bulk
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(EcdhKeyInfo.class);
        long tableNativePtr = table.getNativePtr();
        EcdhKeyInfoColumnInfo columnInfo = (EcdhKeyInfoColumnInfo) realm.getSchema().getColumnInfo(EcdhKeyInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        EcdhKeyInfo object = null;
        while (objects.hasNext()) {
            object = (EcdhKeyInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$key());
                }
                // Recorded before the field writes, so a later duplicate reference to this object
                // in the iterator is skipped by the containsKey check.
                cache.put(object, rowIndex);
                byte[] realmGet$szPBKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPBKey();
                if (realmGet$szPBKey != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.szPBKeyColKey, rowIndex, realmGet$szPBKey, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.szPBKeyColKey, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.iPBKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPBKeyLen(), false);
                byte[] realmGet$szPRKey = ((EcdhKeyInfoRealmProxyInterface) object).realmGet$szPRKey();
                if (realmGet$szPRKey != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.szPRKeyColKey, rowIndex, realmGet$szPRKey, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.szPRKeyColKey, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.iPRKeyLenColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$iPRKeyLen(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeColKey, rowIndex, ((EcdhKeyInfoRealmProxyInterface) object).realmGet$time(), false);
            }
        }
    }

    /**
     * Copies the row's values into a new unmanaged EcdhKeyInfo. Returns null past maxDepth or for
     * a null input.
     */
    public static EcdhKeyInfo createDetachedCopy(EcdhKeyInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        EcdhKeyInfo unmanagedObject;
        // The cache tracks the shallowest depth at which each object was seen. Meeting it again at
        // the same or a greater depth returns the cached copy; for example, first met at depth 1
        // and then at depth 3, the depth-1 copy is returned.
        if (cachedObject == null) {
            unmanagedObject = new EcdhKeyInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (EcdhKeyInfo) cachedObject.object;
            }
            // Met at a shallower depth than before (for example at 1 after 2), so the cached copy
            // is refilled and its minDepth lowered to 1.
            unmanagedObject = (EcdhKeyInfo) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((EcdhKeyInfoRealmProxyInterface) unmanagedObject).realmSet$key(((EcdhKeyInfoRealmProxyInterface) realmObject).realmGet$key());
        ((EcdhKeyInfoRealmProxyInterface) unmanagedObject).realmSet$szPBKey(((EcdhKeyInfoRealmProxyInterface) realmObject).realmGet$szPBKey());
        ((EcdhKeyInfoRealmProxyInterface) unmanagedObject).realmSet$iPBKeyLen(((EcdhKeyInfoRealmProxyInterface) realmObject).realmGet$iPBKeyLen());
        ((EcdhKeyInfoRealmProxyInterface) unmanagedObject).realmSet$szPRKey(((EcdhKeyInfoRealmProxyInterface) realmObject).realmGet$szPRKey());
        ((EcdhKeyInfoRealmProxyInterface) unmanagedObject).realmSet$iPRKeyLen(((EcdhKeyInfoRealmProxyInterface) realmObject).realmGet$iPRKeyLen());
        ((EcdhKeyInfoRealmProxyInterface) unmanagedObject).realmSet$time(((EcdhKeyInfoRealmProxyInterface) realmObject).realmGet$time());
        // The byte arrays are assigned as returned by the row getters; the unmanaged copy does not
        // read from the realm afterwards.
        return unmanagedObject;
    }

    /**
     * Writes all six values of newObject into the row matched by key, then returns the proxy
     * passed in as realmObject, which reads the new values from that row.
     */
    static EcdhKeyInfo update(Realm realm, EcdhKeyInfoColumnInfo columnInfo, EcdhKeyInfo realmObject, EcdhKeyInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(EcdhKeyInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addInteger(columnInfo.keyColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$key());
        builder.addByteArray(columnInfo.szPBKeyColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$szPBKey());
        builder.addInteger(columnInfo.iPBKeyLenColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$iPBKeyLen());
        builder.addByteArray(columnInfo.szPRKeyColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$szPRKey());
        builder.addInteger(columnInfo.iPRKeyLenColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$iPRKeyLen());
        builder.addInteger(columnInfo.timeColKey, ((EcdhKeyInfoRealmProxyInterface) newObject).realmGet$time());
        // Applies the builder's values to the existing row with the matching key, rather than
        // creating a new row as copy does.
        builder.updateExistingObject();
        return realmObject;
    }
}
