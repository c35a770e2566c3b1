/*
 * Binds the DnsInfo model to a Realm table of five columns and moves values between that table,
 * unmanaged DnsInfo objects and JSON. The columns are a nullable string primary key, three
 * nullable strings and a required integer. A proxy instance never stores field values itself: each
 * getter and setter goes to the row held in proxyState, after checking that the owning Realm is
 * still valid. Static helpers build proxies in a fixed order: they fill the thread-local
 * BaseRealm.objectContext with realm, row and column keys, call the constructor, then clear the
 * context. Import paths look a row up by key first, then reject a duplicate, reuse the row or
 * create a new one. They use identity maps so that one source object yields one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.internal.DnsInfo;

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
 * Managed proxy for DnsInfo. Every read and write goes through the row held in proxyState, and
 * the nullable key acts as the primary key.
 */
public class com_cydalin_param_model_internal_DnsInfoRealmProxy extends DnsInfo
    implements RealmObjectProxy, DnsInfoRealmProxyInterface {

    /**
     * Built once when the class loads; it describes the table shape this class expects, not the
     * schema of an open Realm.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the open Realm's DnsInfo table, taken from the object context; every
     * accessor reads its column key from here, so it must be set before any get or set.
     */
    private DnsInfoColumnInfo columnInfo;
    /**
     * Holds the realm, row, default-value flag and excluded fields; it stays null until injection
     * fills it, which is what the injection method tests to return early.
     */
    private ProxyState<DnsInfo> proxyState;

    /**
     * proxyState is filled by realm$injectObjectContext from the super constructor, so every
     * `new` of this class below runs between objectContext.set and clear.
     */
    com_cydalin_param_model_internal_DnsInfoRealmProxy() {
        // After this call setters write to the row directly instead of taking the
        // under-construction branch; any setter call made while the superclass constructor runs
        // comes before this point and is treated as part of construction.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returning early means a second call cannot replace the row or column info already bound
        // to this proxy.
        if (this.proxyState != null) {
            return;
        }
        // The creating code fills this thread-local context just before calling the constructor;
        // every static helper below sets a realm, a row, the column info and a default-value flag
        // in it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (DnsInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<DnsInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$key() {
        // The owning Realm is checked before the row is touched, so a closed or invalid Realm is
        // reported by that check rather than by the native row read.
        proxyState.getRealm$realm().checkIfValid();
        // The key column is nullable, so this can return null for the one row whose key is null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keyColKey);
    }

    @Override
    public void realmSet$key(String value) {
        // The key is fixed when the row is created, so any assignment during construction is
        // dropped.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field is always ignored.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Outside construction the key can never be reassigned; the validity check still runs
        // first, so a closed Realm is reported before this error.
        throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$network() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.networkColKey);
    }

    @Override
    public void realmSet$network(String value) {
        // During construction the value comes from DnsInfo's own initialization. It is written
        // only when the context allowed defaults, as for rows made by createObjectInternal with
        // true. It is skipped for proxies wrapping existing rows, so their stored value survives.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Writes through the table with a trailing true, marking the write as a default
                // value rather than an ordinary update of the row.
                row.getTable().setNull(columnInfo.networkColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.networkColKey, row.getObjectKey(), value, true);
            return;
        }
        // From here on the object is fully built, so a write goes to the live row and needs a
        // valid Realm.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Null is stored as null because the schema declares this column nullable.
            proxyState.getRow$realm().setNull(columnInfo.networkColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.networkColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$domain() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.domainColKey);
    }

    @Override
    public void realmSet$domain(String value) {
        // Same construction rule as the network setter, applied to the domain column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.domainColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.domainColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.domainColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.domainColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$ip() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ipColKey);
    }

    @Override
    public void realmSet$ip(String value) {
        // Same construction rule as the network setter, applied to the ip column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ipColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.ipColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ipColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ipColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$updateTime() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is required, so the stored long is returned as is with no null case.
        return (long) proxyState.getRow$realm().getLong(columnInfo.updateTimeColKey);
    }

    @Override
    public void realmSet$updateTime(long value) {
        // updateTime is a primitive long, so unlike the string setters there is no null branch;
        // the schema marks the column required.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.updateTimeColKey, row.getObjectKey(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.updateTimeColKey, (long) value);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the realm and row so the static helpers can tell whether an object is already
        // managed and by which Realm.
        return proxyState;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments after the type are primary key, indexed, required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DnsInfo", 5, 0);
        // key is the only primary key and is not required, so the table can hold a single row
        // whose key is null.
        builder.addPersistedProperty("key", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("network", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("domain", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ip", RealmFieldType.STRING, false, false, false);
        // updateTime is the only required column, matching the primitive field; both JSON
        // importers reject null for it.
        builder.addPersistedProperty("updateTime", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column keys of the DnsInfo table from the given schema; proxies later receive
     * the result through the object context.
     */
    public static DnsInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DnsInfoColumnInfo(schemaInfo);
    }

    /**
     * Fills a DnsInfo row from a JSON object. With update true it first looks for a row with the
     * same key; otherwise it always creates one. Only members present in the JSON are written. For
     * an existing row "a", the JSON {"key":"a","ip":null} clears ip and leaves network, domain and
     * updateTime unchanged.
     */
    @SuppressWarnings("cast")
    public static DnsInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        DnsInfo obj = null;
        if (update) {
            Table table = realm.getTable(DnsInfo.class);
            long pkColumnIndex = ((DnsInfoColumnInfo) realm.getSchema().getColumnInfo(DnsInfo.class)).keyColKey;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the member is absent. So with update true, a
            // JSON without key searches for the row with a null key. If that row is missing, the
            // has check below rejects the JSON.
            if (json.isNull("key")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("key"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // false disables defaults, so DnsInfo's own initialization cannot overwrite
                    // the found row's stored values; clearing in finally leaves the thread-local
                    // context empty even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DnsInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // A new row needs its key at creation time because the key setter refuses later
            // changes.
            if (!json.has("key")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
            if (json.isNull("key")) {
                // Passing true lets defaults from DnsInfo's initialization reach the new row; the
                // JSON values below then replace them where present.
                obj = (io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy) realm.createObjectInternal(DnsInfo.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy) realm.createObjectInternal(DnsInfo.class, json.getString("key"), true, excludeFields);
            }
        }
        if (json.has("network")) {
            if (json.isNull("network")) {
                ((DnsInfoRealmProxyInterface) obj).realmSet$network(null);
            } else {
                ((DnsInfoRealmProxyInterface) obj).realmSet$network((String) json.getString("network"));
            }
        }
        if (json.has("domain")) {
            if (json.isNull("domain")) {
                ((DnsInfoRealmProxyInterface) obj).realmSet$domain(null);
            } else {
                ((DnsInfoRealmProxyInterface) obj).realmSet$domain((String) json.getString("domain"));
            }
        }
        if (json.has("ip")) {
            if (json.isNull("ip")) {
                ((DnsInfoRealmProxyInterface) obj).realmSet$ip(null);
            } else {
                ((DnsInfoRealmProxyInterface) obj).realmSet$ip((String) json.getString("ip"));
            }
        }
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                // network, domain and ip have already been written to obj when this exception is
                // thrown.
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
            } else {
                ((DnsInfoRealmProxyInterface) obj).realmSet$updateTime((long) json.getLong("updateTime"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into an unmanaged DnsInfo and then copies it into the Realm, so no row
     * exists until the whole object has been parsed; unknown member names are skipped.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static DnsInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // An unmanaged object collects the values here; a row is created only by copyToRealm at
        // the end.
        final DnsInfo obj = new DnsInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((DnsInfoRealmProxyInterface) obj).realmSet$key((String) reader.nextString());
                } else {
                    // Consumes the null token so the reader is positioned on the next name.
                    reader.skipValue();
                    ((DnsInfoRealmProxyInterface) obj).realmSet$key(null);
                }
                // Set for a null key as well: an explicit null counts as having the key, and only
                // an absent key is rejected.
                jsonHasPrimaryKey = true;
            } else if (name.equals("network")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((DnsInfoRealmProxyInterface) obj).realmSet$network((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((DnsInfoRealmProxyInterface) obj).realmSet$network(null);
                }
            } else if (name.equals("domain")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((DnsInfoRealmProxyInterface) obj).realmSet$domain((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((DnsInfoRealmProxyInterface) obj).realmSet$domain(null);
                }
            } else if (name.equals("ip")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((DnsInfoRealmProxyInterface) obj).realmSet$ip((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((DnsInfoRealmProxyInterface) obj).realmSet$ip(null);
                }
            } else if (name.equals("updateTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((DnsInfoRealmProxyInterface) obj).realmSet$updateTime((long) reader.nextLong());
                } else {
                    // The null is consumed first, but parsing ends here and no row is created.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        // Returns the managed copy rather than obj, so the caller gets an object bound to the new
        // row.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy by filling the thread-local context for the constructor;
     * defaults are disabled so the row keeps the values it already holds.
     */
    private static io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(DnsInfo.class), false, Collections.<String> emptyList());
        io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy proxyObject = new io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy();
        // Clearing right away stops the next proxy built on this thread from picking up this row.
        objectContext.clear();
        return proxyObject;
    }

    /**
     * Returns a managed DnsInfo for object in this Realm. An object that already belongs here is
     * returned unchanged. With update true, a row with the same key is reused. Otherwise copy
     * creates a new row.
     */
    public static DnsInfo copyOrUpdate(Realm realm, DnsInfoColumnInfo columnInfo, DnsInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Objects from a Realm on another thread are rejected before any lookup or write.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // A matching path means the object is already managed by this Realm. Unmanaged or
            // frozen objects, and ones from a Realm at another path, fall through to be copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its result within one call chain, so the same
        // source is turned into a row only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DnsInfo) cachedRealmObject;
        }

        io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy realmObject = null;
        if (update) {
            Table table = realm.getTable(DnsInfo.class);
            long pkColumnIndex = columnInfo.keyColKey;
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((DnsInfoRealmProxyInterface) object).realmGet$key();
            if (primaryKeyValue == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy();
                    // The proxy is cached before update runs, so later references to the same
                    // source object get this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row has this key, so the object is created fresh instead of updated.
                update = false;
            }
        }

        if (update) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            // update is false on this branch, so copy always receives false.
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from all five fields of newObject and returns a proxy over it; the cache
     * check keeps one row per source object.
     */
    public static DnsInfo copy(Realm realm, DnsInfoColumnInfo columnInfo, DnsInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DnsInfo) cachedRealmObject;
        }

        Table table = realm.getTable(DnsInfo.class);
        // The builder gathers the column values and writes them in one step when the object is
        // created; the import flags go with it.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.keyColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$key());
        builder.addString(columnInfo.networkColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$network());
        builder.addString(columnInfo.domainColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$domain());
        builder.addString(columnInfo.ipColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$ip());
        builder.addInteger(columnInfo.updateTimeColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$updateTime());

        // Create the underlying object and cache it
        io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Keyed by the source object, not the copy, so a later lookup with the same source finds
        // this proxy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes one object straight to the table with native calls, without building a proxy, and
     * returns the row's object key; an object already managed by this Realm just returns its
     * existing key.
     */
    public static long insert(Realm realm, DnsInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(DnsInfo.class);
        long tableNativePtr = table.getNativePtr();
        DnsInfoColumnInfo columnInfo = (DnsInfoColumnInfo) realm.getSchema().getColumnInfo(DnsInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((DnsInfoRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // Insert never overwrites. A missing key creates the row with that key. A found key goes
        // to throwDuplicatePrimaryKeyException instead of writing any fields.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The source object is mapped to its row key before the field writes.
        cache.put(object, rowIndex);
        String realmGet$network = ((DnsInfoRealmProxyInterface) object).realmGet$network();
        // Only non-null strings are written, so a null field leaves the new row as created;
        // insertOrUpdate instead writes null explicitly.
        if (realmGet$network != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.networkColKey, rowIndex, realmGet$network, false);
        }
        String realmGet$domain = ((DnsInfoRealmProxyInterface) object).realmGet$domain();
        if (realmGet$domain != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.domainColKey, rowIndex, realmGet$domain, false);
        }
        String realmGet$ip = ((DnsInfoRealmProxyInterface) object).realmGet$ip();
        if (realmGet$ip != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ipColKey, rowIndex, realmGet$ip, false);
        }
        // updateTime is always written because the primitive field has no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeColKey, rowIndex, ((DnsInfoRealmProxyInterface) object).realmGet$updateTime(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, native pointer and column keys are looked up once and
     * reused for every object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(DnsInfo.class);
        long tableNativePtr = table.getNativePtr();
        DnsInfoColumnInfo columnInfo = (DnsInfoColumnInfo) realm.getSchema().getColumnInfo(DnsInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        DnsInfo object = null;
        while (objects.hasNext()) {
            object = (DnsInfo) objects.next();
            // Objects already in the cache are skipped, so the same instance appearing twice in
            // the iterator is written once and does not reach the duplicate-key branch.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object from this Realm is only recorded with its existing key;
                        // nothing is written for it.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((DnsInfoRealmProxyInterface) object).realmGet$key();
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
                String realmGet$network = ((DnsInfoRealmProxyInterface) object).realmGet$network();
                if (realmGet$network != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.networkColKey, rowIndex, realmGet$network, false);
                }
                String realmGet$domain = ((DnsInfoRealmProxyInterface) object).realmGet$domain();
                if (realmGet$domain != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.domainColKey, rowIndex, realmGet$domain, false);
                }
                String realmGet$ip = ((DnsInfoRealmProxyInterface) object).realmGet$ip();
                if (realmGet$ip != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ipColKey, rowIndex, realmGet$ip, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeColKey, rowIndex, ((DnsInfoRealmProxyInterface) object).realmGet$updateTime(), false);
            }
        }
    }

    /**
     * Like the single insert, except that a matching key reuses that row and every column is
     * rewritten.
     */
    public static long insertOrUpdate(Realm realm, DnsInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(DnsInfo.class);
        long tableNativePtr = table.getNativePtr();
        DnsInfoColumnInfo columnInfo = (DnsInfoColumnInfo) realm.getSchema().getColumnInfo(DnsInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((DnsInfoRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // A found row is kept rather than rejected and becomes the target of the writes below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$network = ((DnsInfoRealmProxyInterface) object).realmGet$network();
        if (realmGet$network != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.networkColKey, rowIndex, realmGet$network, false);
        } else {
            // Null is written explicitly because a reused row may still hold an older value. An
            // existing row with ip set, given an object whose ip is null, ends with ip null.
            Table.nativeSetNull(tableNativePtr, columnInfo.networkColKey, rowIndex, false);
        }
        String realmGet$domain = ((DnsInfoRealmProxyInterface) object).realmGet$domain();
        if (realmGet$domain != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.domainColKey, rowIndex, realmGet$domain, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.domainColKey, rowIndex, false);
        }
        String realmGet$ip = ((DnsInfoRealmProxyInterface) object).realmGet$ip();
        if (realmGet$ip != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ipColKey, rowIndex, realmGet$ip, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ipColKey, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeColKey, rowIndex, ((DnsInfoRealmProxyInterface) object).realmGet$updateTime(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same skipping of cached objects and of objects
     * already managed by this Realm.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(DnsInfo.class);
        long tableNativePtr = table.getNativePtr();
        DnsInfoColumnInfo columnInfo = (DnsInfoColumnInfo) realm.getSchema().getColumnInfo(DnsInfo.class);
        long pkColumnIndex = columnInfo.keyColKey;
        DnsInfo object = null;
        while (objects.hasNext()) {
            object = (DnsInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((DnsInfoRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                // Absent keys get a new row; present keys reuse theirs, so duplicates across calls
                // never fail here.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$network = ((DnsInfoRealmProxyInterface) object).realmGet$network();
                if (realmGet$network != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.networkColKey, rowIndex, realmGet$network, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.networkColKey, rowIndex, false);
                }
                String realmGet$domain = ((DnsInfoRealmProxyInterface) object).realmGet$domain();
                if (realmGet$domain != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.domainColKey, rowIndex, realmGet$domain, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.domainColKey, rowIndex, false);
                }
                String realmGet$ip = ((DnsInfoRealmProxyInterface) object).realmGet$ip();
                if (realmGet$ip != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ipColKey, rowIndex, realmGet$ip, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ipColKey, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeColKey, rowIndex, ((DnsInfoRealmProxyInterface) object).realmGet$updateTime(), false);
            }
        }
    }

    /**
     * Builds an unmanaged DnsInfo holding the current values of realmObject. It returns null when
     * realmObject is null or currentDepth exceeds maxDepth, for example depth 1 with maxDepth 0.
     */
    public static DnsInfo createDetachedCopy(DnsInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        DnsInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new DnsInfo();
            // The cache records the depth of the first visit, so a later, shallower visit can be
            // detected.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Cached at depth 2 and reached again at depth 2 or 3, the cached copy is returned
                // as is; reached at depth 1, it falls through, lowers minDepth to 1 and refills
                // the same object.
                return (DnsInfo) cachedObject.object;
            }
            unmanagedObject = (DnsInfo) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((DnsInfoRealmProxyInterface) unmanagedObject).realmSet$key(((DnsInfoRealmProxyInterface) realmObject).realmGet$key());
        ((DnsInfoRealmProxyInterface) unmanagedObject).realmSet$network(((DnsInfoRealmProxyInterface) realmObject).realmGet$network());
        ((DnsInfoRealmProxyInterface) unmanagedObject).realmSet$domain(((DnsInfoRealmProxyInterface) realmObject).realmGet$domain());
        ((DnsInfoRealmProxyInterface) unmanagedObject).realmSet$ip(((DnsInfoRealmProxyInterface) realmObject).realmGet$ip());
        ((DnsInfoRealmProxyInterface) unmanagedObject).realmSet$updateTime(((DnsInfoRealmProxyInterface) realmObject).realmGet$updateTime());
        return unmanagedObject;
    }

    /**
     * Writes all five fields of newObject, the key included, onto the row whose key already
     * matched, and returns the existing proxy realmObject rather than a new one.
     */
    static DnsInfo update(Realm realm, DnsInfoColumnInfo columnInfo, DnsInfo realmObject, DnsInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(DnsInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.keyColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$key());
        builder.addString(columnInfo.networkColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$network());
        builder.addString(columnInfo.domainColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$domain());
        builder.addString(columnInfo.ipColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$ip());
        builder.addInteger(columnInfo.updateTimeColKey, ((DnsInfoRealmProxyInterface) newObject).realmGet$updateTime());
        // Applies the gathered values to an existing row instead of creating one, which is why
        // copyOrUpdate calls this only after finding a row with the key.
        builder.updateExistingObject();
        return realmObject;
    }
}
