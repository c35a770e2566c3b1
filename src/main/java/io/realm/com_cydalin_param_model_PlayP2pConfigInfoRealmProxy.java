/*
 * Backs a PlayP2pConfigInfo with a database row: an int primary key "key" and a "secret" link to a
 * PlayP2pSecret row. Instance getters and setters read and write the row through proxyState. The
 * static methods build proxies and rows from JSON, from stream input, from other objects, or by
 * bulk insert, and also make detached unmanaged copies. Every proxy takes its Realm, row and
 * column info from the per-thread BaseRealm.objectContext, so callers set that context, construct,
 * then clear it. The copy and insert paths pass one cache map through nested calls into the
 * PlayP2pSecret proxy, so that an object reached twice maps to a single row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.PlayP2pConfigInfo;
import com.cydalin.param.model.PlayP2pSecret;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so a proxy can be used wherever the model is expected. Its accessors ignore
 * the inherited fields and go to the row, and each accessor calls checkIfValid first, so use after
 * the Realm is closed fails instead of reading stale data.
 */
public class com_cydalin_param_model_PlayP2pConfigInfoRealmProxy extends PlayP2pConfigInfo
    implements RealmObjectProxy, PlayP2pConfigInfoRealmProxyInterface {

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Maps this class's property names to column keys in the Realm the proxy belongs to. It is set
     * only in realm$injectObjectContext and is null before that.
     */
    private PlayP2pConfigInfoColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the accept-default flag and the excluded field names, all copied
     * from the object context; it also tracks whether construction is still under way.
     */
    private ProxyState<PlayP2pConfigInfo> proxyState;

    /**
     * Relies on proxyState already being set from the thread's object context, so construct only
     * between objectContext.set and clear, as every caller here does.
     */
    com_cydalin_param_model_PlayP2pConfigInfoRealmProxy() {
        // From here on isUnderConstruction is false, so the setters stop taking their
        // default-value branches and apply the normal rules, including the refusal to change
        // "key".
        proxyState.setConstructionFinished();
    }

    /**
     * The first call wins; later calls keep the existing state. The thread's object context must
     * be set at this point or its row, Realm and column info are not the ones meant.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was set with this class's column info, as every set call in
        // this class does.
        this.columnInfo = (PlayP2pConfigInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PlayP2pConfigInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two values are read only by realmSet$secret while construction is under way; once
        // construction ends they have no effect.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$key() {
        // Example of the narrowing below: a stored 4294967298 reads back as 2, because only the
        // low 32 bits are kept.
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a 64-bit integer; the field is an int, so the stored value is narrowed
        // on read.
        return (int) proxyState.getRow$realm().getLong(columnInfo.keyColumnIndex);
    }

    @Override
    public void realmSet$key(int value) {
        // While a managed object is being built its row already carries the key it was created
        // with, so the default field value is dropped.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they have been set.
        proxyState.getRealm$realm().checkIfValid();
        // Throws even when the new value equals the stored one; the key can only be given at
        // creation, through createObjectInternal or the object builder.
        throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public com.cydalin.param.model.PlayP2pSecret realmGet$secret() {
        proxyState.getRealm$realm().checkIfValid();
        // An empty link gives null without asking the Realm for an object.
        if (proxyState.getRow$realm().isNullLink(columnInfo.secretColumnIndex)) {
            return null;
        }
        // Resolves the stored object key to a new managed PlayP2pSecret proxy in the same Realm.
        // The false flag and empty list make that proxy refuse defaults, so reading never writes.
        // Each call returns a fresh instance, and two such instances are equal under the
        // PlayP2pSecret proxy's equals rather than identical.
        return (com.cydalin.param.model.PlayP2pSecret) proxyState.getRealm$realm().get(com.cydalin.param.model.PlayP2pSecret.class, proxyState.getRow$realm().getLink(columnInfo.secretColumnIndex), false, Collections.<String> emptyList());
    }

    @Override
    public void realmSet$secret(com.cydalin.param.model.PlayP2pSecret value) {
        // Default-value assignment while the object is built; skipped when the context refuses
        // defaults or the JSON import will set "secret" itself.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // In the JSON path createObjectInternal passes true for defaults, so there only this
            // exclusion keeps the default from being written.
            if (proxyState.getExcludeFields$realm().contains("secret")) {
                return;
            }
            // An unmanaged default is first copied into this Realm so the link points at a row in
            // the same file.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.nullifyLink(columnInfo.secretColumnIndex);
                return;
            }
            // The linked value is checked against this proxy's Realm before its object key is read
            // below.
            proxyState.checkValidObject(value);
            // Links through the table with the default flag set, since this write comes from a
            // field default.
            row$realm.getTable().setLink(columnInfo.secretColumnIndex, row$realm.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            return;
        }

        // Outside construction no copy is made: the value must already pass checkValidObject
        // against this Realm.
        proxyState.getRealm$realm().checkIfValid();

        // Null only empties the link; the PlayP2pSecret row it pointed at stays in the table.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.secretColumnIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // Only the target's object key is stored, so later changes to that PlayP2pSecret show
        // through this link.
        proxyState.getRow$realm().setLink(columnInfo.secretColumnIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    /**
     * Two persisted properties and no computed ones; the flags on "key" make it primary, indexed
     * and required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The counts 2 and 0 are the persisted and computed properties and must match the add
        // calls that follow.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PlayP2pConfigInfo", 2, 0);
        builder.addPersistedProperty("key", RealmFieldType.INTEGER, true, true, true);
        // The target name must equal the schema name of PlayP2pSecret, or the link column cannot
        // be resolved.
        builder.addPersistedLinkProperty("secret", RealmFieldType.OBJECT, "PlayP2pSecret");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Column keys depend on the Realm file's schema, so column info is built per schema rather
     * than held statically like the expected schema.
     */
    public static PlayP2pConfigInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PlayP2pConfigInfoColumnInfo(schemaInfo);
    }

    /**
     * With update true and a matching key the existing row is reused; otherwise a new row is made,
     * and a missing "key" throws.
     */
    @SuppressWarnings("cast")
    public static PlayP2pConfigInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update) throws JSONException {
        // Capacity 1 because "secret" is the only field that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(1);
        com_cydalin_param_model_PlayP2pConfigInfoRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(PlayP2pConfigInfo.class);
            PlayP2pConfigInfoColumnInfo columnInfo = (PlayP2pConfigInfoColumnInfo) realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class);
            long pkColumnIndex = columnInfo.keyColumnIndex;
            // NO_MATCH stays in place unless the key lookup below finds a row.
            long rowIndex = Table.NO_MATCH;
            // A null or absent key skips the lookup, so a new object is always created.
            if (!json.isNull("key")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("key"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Defaults are refused so reusing an existing row overwrites nothing.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class), false, Collections.<String> emptyList());
                    // The constructor takes its row from the context set just above, so it must
                    // run before the clear.
                    obj = new com_cydalin_param_model_PlayP2pConfigInfoRealmProxy();
                } finally {
                    // Clearing in finally means a failed construction does not leave this row in
                    // the thread's context for the next proxy.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. For example, update true with {"key":7}
        // and no row 7 creates a new row with key 7.
        if (obj == null) {
            if (json.has("secret")) {
                // Excluded so the field default does not link a throwaway object; the value from
                // JSON is set below.
                excludeFields.add("secret");
            }
            // The third argument, true, lets field defaults apply while the object is built,
            // except for the names in excludeFields.
            if (json.has("key")) {
                if (json.isNull("key")) {
                    obj = (com_cydalin_param_model_PlayP2pConfigInfoRealmProxy) realm.createObjectInternal(PlayP2pConfigInfo.class, null, true, excludeFields);
                } else {
                    obj = (com_cydalin_param_model_PlayP2pConfigInfoRealmProxy) realm.createObjectInternal(PlayP2pConfigInfo.class, json.getInt("key"), true, excludeFields);
                }
            } else {
                // org.json's isNull is also true for a missing name. So with update true and no
                // "key", the lookup above is skipped, obj stays null, and this throws.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
        }
        // An absent "secret" leaves an existing link untouched; an explicit null clears it.
        if (json.has("secret")) {
            if (json.isNull("secret")) {
                ((PlayP2pConfigInfoRealmProxyInterface) obj).realmSet$secret(null);
            } else {
                // The nested object is created or updated with the same update flag as this one.
                com.cydalin.param.model.PlayP2pSecret secretObj = com_cydalin_param_model_PlayP2pSecretRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("secret"), update);
                ((PlayP2pConfigInfoRealmProxyInterface) obj).realmSet$secret(secretObj);
            }
        }
        // The result is always managed: either the reused row or a newly created one.
        return obj;
    }

    /**
     * Reads the whole JSON object into an unmanaged instance, then copies it in once the key is
     * known to be present.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static PlayP2pConfigInfo createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Values are gathered on a plain model instance, and nothing reaches the Realm until
        // copyToRealm at the end.
        PlayP2pConfigInfo obj = new PlayP2pConfigInfo();
        boolean hasKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A repeated name is set again, so the last "key" or "secret" in the object wins.
            if (name.equals("key")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((PlayP2pConfigInfoRealmProxyInterface) obj).realmSet$key((int) reader.nextInt());
                    hasKey = true;
                } else {
                    reader.skipValue();
                    // A null key is rejected at once rather than at the end of the object.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'key' to null.");
                }
            } else if (name.equals("secret")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((PlayP2pConfigInfoRealmProxyInterface) obj).realmSet$secret(null);
                } else {
                    com.cydalin.param.model.PlayP2pSecret secretObj = com_cydalin_param_model_PlayP2pSecretRealmProxy.createUsingJsonStream(realm, reader);
                    ((PlayP2pConfigInfoRealmProxyInterface) obj).realmSet$secret(secretObj);
                }
            } else {
                // Unknown names are skipped so extra JSON fields do not fail the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!hasKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        // The Realm is touched only once the whole object has been read, so a stream without "key"
        // throws above without writing anything.
        return realm.copyToRealm(obj);
    }

    /**
     * Builds a proxy over an existing row with defaults refused, then clears the thread's context
     * for the next caller.
     */
    private static com_cydalin_param_model_PlayP2pConfigInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class), false, Collections.<String>emptyList());
        // The constructor picks up the row set just above, and because defaults are refused the
        // row's existing values are kept.
        com_cydalin_param_model_PlayP2pConfigInfoRealmProxy obj = new com_cydalin_param_model_PlayP2pConfigInfoRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the managed counterpart of object, updating the row with the same key when update is
     * true, else inserting a new one.
     */
    public static PlayP2pConfigInfo copyOrUpdate(Realm realm, PlayP2pConfigInfoColumnInfo columnInfo, PlayP2pConfigInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects fall through and are copied like unmanaged ones.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // Managed objects from another thread are refused even before the path check.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Already managed by this Realm file, so it is returned unchanged.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // The context is fetched once here and used only when an existing row is found.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        PlayP2pConfigInfo realmObject = null;
        // A cache hit means this object was already copied earlier in the same call graph, which
        // keeps cycles finite.
        RealmObjectProxy cachedProxy = cache.get(object);
        // The cache is checked only after the managed-object shortcuts, so an object already
        // managed by this file never enters it here.
        if (cachedProxy != null) {
            return (PlayP2pConfigInfo) cachedProxy;
        }
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(PlayP2pConfigInfo.class);
            long pkColumnIndex = columnInfo.keyColumnIndex;
            // The int key is widened to long for the lookup.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
            if (rowIndex == Table.NO_MATCH) {
                // No row with this key, so fall back to copy; update stays true so the nested
                // "secret" can still update its own row.
                canUpdate = false;
            } else {
                try {
                    // Defaults are refused so that wrapping the existing row does not overwrite
                    // its "secret" link before update runs.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new com_cydalin_param_model_PlayP2pConfigInfoRealmProxy();
                    // Cached before update runs so a link back to this object resolves to this
                    // row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Example: update true with a row for key 3 present goes to update; with no such row it
        // goes to copy, which still receives update true.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row with the key set at creation, because the key setter refuses changes
     * afterwards.
     */
    public static PlayP2pConfigInfo copy(Realm realm, PlayP2pConfigInfoColumnInfo columnInfo, PlayP2pConfigInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again here because copy can be called directly, not only through copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PlayP2pConfigInfo) cachedRealmObject;
        }

        Table table = realm.getTable(PlayP2pConfigInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The key goes into the builder before createNewObject, so the row is created with its
        // primary key in one step.
        builder.addInteger(columnInfo.keyColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) newObject).realmGet$key());

        // Cache the new object before linking so circular references resolve through the cache.
        com_cydalin_param_model_PlayP2pConfigInfoRealmProxy realmObject = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObject);
        // This reads the source object, which may be unmanaged, so the link is resolved only after
        // the new row exists.
        com.cydalin.param.model.PlayP2pSecret secretObj = ((PlayP2pConfigInfoRealmProxyInterface) newObject).realmGet$secret();
        if (secretObj == null) {
            ((PlayP2pConfigInfoRealmProxyInterface) realmObject).realmSet$secret(null);
        } else {
            // Reuses a proxy already made in this call for the same unmanaged object.
            com.cydalin.param.model.PlayP2pSecret cachesecret = (com.cydalin.param.model.PlayP2pSecret) cache.get(secretObj);
            if (cachesecret != null) {
                ((PlayP2pConfigInfoRealmProxyInterface) realmObject).realmSet$secret(cachesecret);
            } else {
                ((PlayP2pConfigInfoRealmProxyInterface) realmObject).realmSet$secret(com_cydalin_param_model_PlayP2pSecretRealmProxy.copyOrUpdate(realm, (io.realm.PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.PlayP2pSecret.class), secretObj, update, cache, flags));
            }
        }
        return realmObject;
    }

    /**
     * Inserts without returning a proxy; gives the object key of the row. A key already in the
     * table throws.
     */
    public static long insert(Realm realm, PlayP2pConfigInfo object, Map<RealmModel,Long> cache) {
        // A live object already managed by this file is not written again. Its existing object key
        // is returned and its fields are left as they are.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayP2pConfigInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pConfigInfoColumnInfo columnInfo = (PlayP2pConfigInfoColumnInfo) realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class);
        long pkColumnIndex = columnInfo.keyColumnIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            // The lookup runs on the int key, and a found row means the key is taken.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
        } else {
            // Nothing below runs for a duplicate; inserting two different unmanaged objects with
            // key 5 fails on the second.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before following the link so a cycle back to this object finds its row.
        cache.put(object, rowIndex);

        com.cydalin.param.model.PlayP2pSecret secretObj = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$secret();
        if (secretObj != null) {
            // The cache values are object keys, so a hit means the PlayP2pSecret was already
            // inserted earlier in this call and is linked, not inserted twice.
            Long cacheSecret = cache.get(secretObj);
            if (cacheSecret == null) {
                cacheSecret = com_cydalin_param_model_PlayP2pSecretRealmProxy.insert(realm, secretObj, cache);
            }
            // A null "secret" leaves the new row's link unset.
            Table.nativeSetLink(tableNativePtr, columnInfo.secretColumnIndex, rowIndex, cacheSecret, false);
        }
        return rowIndex;
    }

    /**
     * Same rules as insert for each element; elements already in the cache are skipped, and
     * managed ones from this Realm are only recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, native pointer and column info are looked up once and reused for every
        // element.
        Table table = realm.getTable(PlayP2pConfigInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pConfigInfoColumnInfo columnInfo = (PlayP2pConfigInfoColumnInfo) realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class);
        long pkColumnIndex = columnInfo.keyColumnIndex;
        PlayP2pConfigInfo object = null;
        while (objects.hasNext()) {
            object = (PlayP2pConfigInfo) objects.next();
            // The same instance listed twice is handled once, so it is not reported as a duplicate
            // key.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Its existing object key is recorded so that later links to it resolve
                    // without inserting anything.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
                } else {
                    // Rows created for earlier elements are not undone here when a later element
                    // has a duplicate key.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                com.cydalin.param.model.PlayP2pSecret secretObj = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$secret();
                if (secretObj != null) {
                    Long cacheSecret = cache.get(secretObj);
                    if (cacheSecret == null) {
                        cacheSecret = com_cydalin_param_model_PlayP2pSecretRealmProxy.insert(realm, secretObj, cache);
                    }
                    // This sets the same link as the native call in the single-object insert,
                    // going through the Table instance instead.
                    table.setLink(columnInfo.secretColumnIndex, rowIndex, cacheSecret, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused instead of throwing.
     */
    public static long insertOrUpdate(Realm realm, PlayP2pConfigInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            // As in insert, a managed object of this file returns its own object key and is not
            // rewritten.
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PlayP2pConfigInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pConfigInfoColumnInfo columnInfo = (PlayP2pConfigInfoColumnInfo) realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class);
        long pkColumnIndex = columnInfo.keyColumnIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
        }
        // When a row is reused its key already equals the object's key, so only the link below
        // changes on it.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
        }
        // Recorded before the link is followed, so a cycle back to this object resolves to this
        // row.
        cache.put(object, rowIndex);

        com.cydalin.param.model.PlayP2pSecret secretObj = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$secret();
        if (secretObj != null) {
            Long cacheSecret = cache.get(secretObj);
            if (cacheSecret == null) {
                // The nested object goes through insertOrUpdate too, so a PlayP2pSecret already
                // stored is matched by its own rules instead of failing.
                cacheSecret = com_cydalin_param_model_PlayP2pSecretRealmProxy.insertOrUpdate(realm, secretObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.secretColumnIndex, rowIndex, cacheSecret, false);
        } else {
            // Clears the link explicitly, since a reused row may still point at an older object.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.secretColumnIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Each element not yet in the cache has its row found or created
     * by key and its "secret" link set or cleared, so two elements with key 5 both write to one
     * row, the later one last.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PlayP2pConfigInfo.class);
        long tableNativePtr = table.getNativePtr();
        PlayP2pConfigInfoColumnInfo columnInfo = (PlayP2pConfigInfoColumnInfo) realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class);
        long pkColumnIndex = columnInfo.keyColumnIndex;
        PlayP2pConfigInfo object = null;
        while (objects.hasNext()) {
            object = (PlayP2pConfigInfo) objects.next();
            if(!cache.containsKey(object)) {
                // Managed objects of this file are only recorded, exactly as in the batch insert.
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$key());
                }
                cache.put(object, rowIndex);
                com.cydalin.param.model.PlayP2pSecret secretObj = ((PlayP2pConfigInfoRealmProxyInterface) object).realmGet$secret();
                if (secretObj != null) {
                    Long cacheSecret = cache.get(secretObj);
                    if (cacheSecret == null) {
                        cacheSecret = com_cydalin_param_model_PlayP2pSecretRealmProxy.insertOrUpdate(realm, secretObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.secretColumnIndex, rowIndex, cacheSecret, false);
                } else {
                    // The link is cleared on each reused row whose element has no "secret".
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.secretColumnIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy down to maxDepth; with maxDepth 0 "secret" is null, because it is
     * read at depth 1.
     */
    public static PlayP2pConfigInfo createDetachedCopy(PlayP2pConfigInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 1 from depth 0, the copy gets its "secret" at depth 1, and that
        // object's own links at depth 2 come back null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PlayP2pConfigInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PlayP2pConfigInfo();
            // The entry is cached before the fields are filled, so a link that leads back here
            // returns this same unmanaged object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it wasn't at the correct depth.
            if (currentDepth >= cachedObject.minDepth){
                return (PlayP2pConfigInfo)cachedObject.object;
            }
            // Reached when the object was first met at a deeper level. It is refilled from this
            // shallower depth, so its links are copied further than before.
            unmanagedObject = (PlayP2pConfigInfo) cachedObject.object;
            // Example: first met at depth 2 with maxDepth 2, its "secret" was cut off; met again
            // at depth 0, it is refilled and its "secret" is copied at depth 1.
            cachedObject.minDepth = currentDepth;
        }
        ((PlayP2pConfigInfoRealmProxyInterface) unmanagedObject).realmSet$key(((PlayP2pConfigInfoRealmProxyInterface) realmObject).realmGet$key());
        ((PlayP2pConfigInfoRealmProxyInterface) unmanagedObject).realmSet$secret(com_cydalin_param_model_PlayP2pSecretRealmProxy.createDetachedCopy(((PlayP2pConfigInfoRealmProxyInterface) realmObject).realmGet$secret(), currentDepth + 1, maxDepth, cache));
        return unmanagedObject;
    }

    /**
     * Writes every field of newObject onto the row behind realmObject; a null "secret" clears the
     * link.
     */
    static PlayP2pConfigInfo update(Realm realm, PlayP2pConfigInfoColumnInfo columnInfo, PlayP2pConfigInfo realmObject, PlayP2pConfigInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // All columns are collected in a builder and written in one step below, instead of through
        // the proxy setters.
        Table table = realm.getTable(PlayP2pConfigInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addInteger(columnInfo.keyColumnIndex, ((PlayP2pConfigInfoRealmProxyInterface) newObject).realmGet$key());

        com.cydalin.param.model.PlayP2pSecret secretObj = ((PlayP2pConfigInfoRealmProxyInterface) newObject).realmGet$secret();
        if (secretObj == null) {
            // Writing null clears any existing link on the row; the old target row is not deleted.
            builder.addNull(columnInfo.secretColumnIndex);
        } else {
            com.cydalin.param.model.PlayP2pSecret cachesecret = (com.cydalin.param.model.PlayP2pSecret) cache.get(secretObj);
            // A cache hit links the proxy already produced in this copy pass, so an object reached
            // twice is not copied twice.
            if (cachesecret != null) {
                builder.addObject(columnInfo.secretColumnIndex, cachesecret);
            } else {
                // Nested objects are always copied with update true, so a matching "secret" row is
                // overwritten.
                builder.addObject(columnInfo.secretColumnIndex, com_cydalin_param_model_PlayP2pSecretRealmProxy.copyOrUpdate(realm, (io.realm.PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(com.cydalin.param.model.PlayP2pSecret.class), secretObj, true, cache, flags));
            }
        }

        // The key written above is the one the row was found by, so the update leaves it
        // unchanged.
        builder.updateExistingObject();
        // The same proxy that was passed in is returned, and it now reads the updated row.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object prints this instead of reading its row.
        if (!RealmObject.isValid(this)) {
            // This check comes first because every getter below would fail on an invalid object.
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PlayP2pConfigInfo = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(realmGet$key());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{secret:");
        // Only the linked type name is printed, not its contents.
        stringBuilder.append(realmGet$secret() != null ? "PlayP2pSecret" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns null only before realm$injectObjectContext has run.
        return proxyState;
    }

    /**
     * Built from Realm path, table name and object key, the same parts equals compares; the
     * version is left out, which only widens matches.
     */
    @Override
    public int hashCode() {
        // These reads go through proxyState, so a proxy whose Realm is closed can fail here.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        // The usual 17 and 31 mixing, so that path, table and key each change the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits; key 5 gives 5, key 4294967297 gives 4294967296, which
        // narrows to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal without reading any row state.
        if (this == o) return true;
        // Exact class match, so a proxy never equals an unmanaged instance.
        if (o == null || getClass() != o.getClass()) return false;

        com_cydalin_param_model_PlayP2pConfigInfoRealmProxy aPlayP2pConfigInfo = (com_cydalin_param_model_PlayP2pConfigInfoRealmProxy)o;

        final BaseRealm realm = proxyState.getRealm$realm();
        final BaseRealm otherRealm = aPlayP2pConfigInfo.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // The paths are compared null-safely; different files never match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen and a live proxy for the same row are never equal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // The same row read at different Realm versions counts as different.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) { return false; }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPlayP2pConfigInfo.proxyState.getRow$realm().getTable().getName();
        // The table names are compared so that equal object keys in different tables do not match.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The object key is compared last, after the cheaper checks have ruled out other Realms
        // and tables.
        if (proxyState.getRow$realm().getObjectKey() != aPlayP2pConfigInfo.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
