/*
 * Maps the UserVariables model onto a Realm table with one int primary key and two nullable string
 * columns, and moves data between that table, plain Java objects and JSON. Managed proxies read
 * and write their row directly, and every proxy gets its Realm, row and column indexes from a
 * thread-local context that callers fill just before `new` and clear right after. Objects enter
 * the Realm along three paths: JSON import, copyOrUpdate (which hands off to copy or update
 * through OsObjectBuilder), and insert or insertOrUpdate (which write through native table calls
 * and report row keys). Each path takes an identity cache from the caller, so an object reached
 * twice in one operation is written only once. createDetachedCopy reverses the flow into plain
 * objects, and equals and hashCode compare rows, not field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cydalin.param.model.internal.UserVariables;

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
 * Proxy that reads and writes UserVariables fields directly on a Realm row; the object is only
 * usable after its proxy state is injected.
 */
public class com_cydalin_param_model_internal_UserVariablesRealmProxy extends UserVariables
    implements RealmObjectProxy, UserVariablesRealmProxyInterface {

  /**
   * Built once per class load and shared; every field's name, type and flags must match the model
   * class.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Column indexes for the Realm file this proxy belongs to. It is set only by
   * realm$injectObjectContext, so it is null until injection runs.
   */
  private UserVariablesColumnInfo columnInfo;
  /**
   * Holds the Realm, row, default-acceptance flag and excluded fields for this proxy. Every getter
   * and setter dereferences it, so no accessor works before injection.
   */
  private ProxyState<UserVariables> proxyState;

  /**
   * Ends construction, so later setter calls are treated as real writes and not as
   * field-initializer defaults.
   */
  com_cydalin_param_model_internal_UserVariablesRealmProxy() {
    // This dereferences proxyState, so injection must already have run when the constructor body
    // starts; otherwise this line throws a NullPointerException.
    proxyState.setConstructionFinished();
  }

  /**
   * Reads the thread-local context that callers fill just before `new` and clear just after. An
   * already injected proxy keeps its state, so repeated calls do nothing.
   */
  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }
    // The caller must have set the context. The cast means a context prepared for another model
    // fails here with a ClassCastException.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (UserVariablesColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<UserVariables>(this);
    // The four values are copied out of the context because callers clear it as soon as `new`
    // returns, so the proxy must hold its own references.
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @Override
  public int realmGet$key() {
    // Every getter and every post-construction setter checks the Realm first, so a closed or
    // unusable Realm fails here and not on the row read.
    proxyState.getRealm$realm().checkIfValid();
    // The column stores a long; the cast keeps only the low 32 bits of the stored value.
    return (int) proxyState.getRow$realm().getLong(columnInfo.keyIndex);
  }

  /**
   * This setter never writes the column. It returns silently during construction and throws
   * afterwards, so keys enter the table only through row creation: createObjectInternal,
   * OsObjectBuilder or createRowWithPrimaryKey.
   */
  @Override
  public void realmSet$key(int value) {
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key is always ignored.
      return;
    }

    // This is a primary key property. It can only be set before the object has been added to the
    // Realm.
    proxyState.getRealm$realm().checkIfValid();
    // The primary key fixes row identity, so any change after construction throws. To change it,
    // copy the data to a new object.
    throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
  }

  /**
   * Reads the row on every call and caches nothing in the proxy, so a change made through another
   * proxy on the same row shows up here.
   */
  @Override
  public String realmGet$p2pSelectInfo() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.p2pSelectInfoIndex);
  }

  @Override
  public void realmSet$p2pSelectInfo(String value) {
    // During construction the call comes from a field initializer. It is written only when the
    // context accepts defaults, and then marked as a default value.
    if (proxyState.isUnderConstruction()) {
      // Every objectContext.set call in this file passes false for this flag, so proxies built
      // here never write initializer defaults and the row keeps the values it already holds.
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.p2pSelectInfoIndex, row.getObjectKey(), true);
        return;
      }
      row.getTable().setString(columnInfo.p2pSelectInfoIndex, row.getObjectKey(), value, true);
      return;
    }
    // Runs only after construction, so an ordinary assignment on a managed object goes straight to
    // the row.
    proxyState.getRealm$realm().checkIfValid();
    // A null value writes a real null to the column.
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.p2pSelectInfoIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.p2pSelectInfoIndex, value);
  }

  @Override
  public String realmGet$fecMovePositions() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.fecMovePositionsIndex);
  }

  @Override
  public void realmSet$fecMovePositions(String value) {
    // Same rules as realmSet$p2pSelectInfo: defaults are written only when accepted, and nulls
    // become real nulls.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.fecMovePositionsIndex, row.getObjectKey(), true);
        return;
      }
      row.getTable().setString(columnInfo.fecMovePositionsIndex, row.getObjectKey(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.fecMovePositionsIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.fecMovePositionsIndex, value);
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // The capacity 3 matches the three persisted properties added below.
    final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserVariables", 3, 0);
    // key is the primary key, indexed and required. The two string columns below are plain and
    // nullable.
    builder.addPersistedProperty("key", RealmFieldType.INTEGER, true, true, true);
    builder.addPersistedProperty("p2pSelectInfo", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("fecMovePositions", RealmFieldType.STRING, false, false, false);
    return builder.build();
  }

  /**
   * Returns the same shared instance on every call, never a rebuilt one.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Indexes depend on the schema of the file actually opened, so they are looked up from
   * schemaInfo and not fixed in code.
   */
  public static UserVariablesColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new UserVariablesColumnInfo(schemaInfo);
  }

  /**
   * Fills or creates an object from a JSONObject. Fields missing from the JSON keep their current
   * values; fields present as JSON null are set to null.
   */
  public static UserVariables createOrUpdateUsingJsonObject(Realm realm,
      JSONObject json, boolean update) throws JSONException {
    // No field is excluded, so every field is handled on creation.
    final List<String> excludeFields = Collections.<String> emptyList();
    com_cydalin_param_model_internal_UserVariablesRealmProxy obj = null;
    // With update false no lookup happens, and a new row is always requested below.
    if (update) {
      Table table = realm.getTable(UserVariables.class);
      UserVariablesColumnInfo columnInfo = (UserVariablesColumnInfo) realm.getSchema().getColumnInfo(UserVariables.class);
      long pkColumnIndex = columnInfo.keyIndex;
      long rowIndex = Table.NO_MATCH;
      // A null key leaves rowIndex at NO_MATCH, so a new object is created below.
      if (!json.isNull("key")) {
        // findFirstLong returns the first row whose key column equals the JSON value, or NO_MATCH.
        rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("key"));
      }
      if (rowIndex != Table.NO_MATCH) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The finally block clears the thread-local context even if proxy construction throws, so
        // later proxies never see a stale row.
        try {
          // Passing false for accepting defaults keeps the proxy's field initializers from
          // overwriting the values already stored in the found row.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(UserVariables.class), false, Collections.<String> emptyList());
          obj = new io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy();
        } finally {
          objectContext.clear();
        }
      }
    }
    if (obj == null) {
      // Creation needs the key even when update is true and no row matched.
      if (!json.has("key")) {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
      }
      if (json.isNull("key")) {
        // The null key is passed as it is. The key column is required, so what happens next is up
        // to createObjectInternal.
        obj = (io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy) realm.createObjectInternal(UserVariables.class, null, true, excludeFields);
      } else {
        // The key passes to createObjectInternal up front, because realmSet$key cannot set it once
        // the object exists.
        obj = (io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy) realm.createObjectInternal(UserVariables.class, json.getInt("key"), true, excludeFields);
      }
    }
    // For example, {"key":5,"p2pSelectInfo":null} with an existing row 5 and update true sets
    // p2pSelectInfo to null and leaves fecMovePositions as it was.
    if (json.has("p2pSelectInfo")) {
      if (json.isNull("p2pSelectInfo")) {
        ((UserVariablesRealmProxyInterface) obj).realmSet$p2pSelectInfo(null);
      } else {
        ((UserVariablesRealmProxyInterface) obj).realmSet$p2pSelectInfo((String) json.getString("p2pSelectInfo"));
      }
    }
    if (json.has("fecMovePositions")) {
      if (json.isNull("fecMovePositions")) {
        ((UserVariablesRealmProxyInterface) obj).realmSet$fecMovePositions(null);
      } else {
        ((UserVariablesRealmProxyInterface) obj).realmSet$fecMovePositions((String) json.getString("fecMovePositions"));
      }
    }
    // The returned object is a managed proxy, whether it was found or newly created.
    return obj;
  }

  /**
   * Streams one JSON object into an unmanaged UserVariables, then copies it in. Keys it does not
   * recognise are skipped.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static UserVariables createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // The flag is needed because the key can appear anywhere in the stream, and its absence is
    // known only at the end.
    boolean jsonHasPrimaryKey = false;
    // obj is a plain UserVariables, not this proxy, so the setter calls below run UserVariables's
    // own methods and the key can be set. Nothing reaches the Realm until copyToRealm.
    final UserVariables obj = new UserVariables();
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("key")) {
        if (reader.peek() == JsonToken.NULL) {
          // The null value is consumed before throwing, so the reader stays positioned on the next
          // token.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'key' to null.");
        } else {
          ((UserVariablesRealmProxyInterface) obj).realmSet$key((int) reader.nextInt());
        }
        jsonHasPrimaryKey = true;
      } else if (name.equals("p2pSelectInfo")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((UserVariablesRealmProxyInterface) obj).realmSet$p2pSelectInfo(null);
        } else {
          ((UserVariablesRealmProxyInterface) obj).realmSet$p2pSelectInfo((String) reader.nextString());
        }
      } else if (name.equals("fecMovePositions")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((UserVariablesRealmProxyInterface) obj).realmSet$fecMovePositions(null);
        } else {
          ((UserVariablesRealmProxyInterface) obj).realmSet$fecMovePositions((String) reader.nextString());
        }
      } else {
        // skipValue consumes the whole value, including any nested object or array, so the loop
        // resumes at the next name.
        reader.skipValue();
      }
    }
    reader.endObject();
    // Checked only after the whole object is read, because the key may come after the other
    // fields.
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
    }
    // copyToRealm creates the managed copy, and that copy is what is returned; obj itself stays
    // unmanaged.
    return realm.copyToRealm(obj);
  }

  /**
   * Wraps an existing row in a proxy through the same thread-local context handshake as the other
   * creation paths.
   */
  private static com_cydalin_param_model_internal_UserVariablesRealmProxy createRowProxy(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // Defaults are refused here, so the proxy's initializers cannot overwrite values that
    // OsObjectBuilder has just written to the row.
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(UserVariables.class), false, Collections.<String> emptyList());
    io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy obj = new io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy();
    // Clearing right after `new` keeps the context from leaking into the next proxy built on this
    // thread.
    objectContext.clear();
    return obj;
  }

  /**
   * Returns a managed object for `object`. Objects already managed by this Realm file are returned
   * unchanged. With update, a row that has the same key is overwritten; otherwise a new row is
   * created.
   */
  public static UserVariables copyOrUpdate(Realm realm, UserVariablesColumnInfo columnInfo,
      UserVariables object, boolean update, Map<RealmModel,RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // Frozen objects skip this shortcut and are always copied.
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      // Only a proxy that has a Realm goes through the thread and path checks; any other object
      // falls through to the copy logic.
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // Objects managed on another thread are rejected before the path check, even when the path
        // matches.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same thread and same file means the object is already in this Realm, so no row is
        // written and the argument itself is returned.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    // The context is fetched before the cache check so that it is ready for the update branch
    // below.
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to their managed copies. A source that shows up twice in one
    // graph is then copied only once.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (UserVariables) cachedRealmObject;
    }

    com_cydalin_param_model_internal_UserVariablesRealmProxy obj = null;
    // canUpdate becomes false when no row has the key, so update true with an unknown key still
    // creates a row through copy.
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(UserVariables.class);
      long pkColumnIndex = columnInfo.keyIndex;
      // The key is read through the source's getter, which works for an unmanaged object and for
      // one managed by another Realm file.
      long rowIndex = table.findFirstLong(pkColumnIndex, ((UserVariablesRealmProxyInterface) object).realmGet$key());
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
          obj = new io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy();
          // Cached before update runs, so repeat references to this source resolve to the same
          // proxy.
          cache.put(object, obj);
        } finally {
          objectContext.clear();
        }
      }
    }

    if (canUpdate) {
      // update overwrites the found row with the source's values and returns the proxy that was
      // just cached.
      return update(realm, columnInfo, obj, object, cache, flags);
    } else {
      return copy(realm, columnInfo, object, update, cache, flags);
    }
  }

  /**
   * Creates a new row from all three fields, nulls included. The key is written as part of
   * creation.
   */
  public static UserVariables copy(Realm realm, UserVariablesColumnInfo columnInfo,
      UserVariables newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // This repeats the cache check because copy can be called directly, without going through
    // copyOrUpdate.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (UserVariables) cachedRealmObject;
    }

    Table table = realm.getTable(UserVariables.class);
    // The builder collects all column values before the row exists, and the import flags are
    // passed through to it.
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    // The key goes in as a column value at creation, the only point where it can be written, since
    // realmSet$key refuses changes.
    builder.addInteger(columnInfo.keyIndex, ((UserVariablesRealmProxyInterface) newObject).realmGet$key());
    builder.addString(columnInfo.p2pSelectInfoIndex, ((UserVariablesRealmProxyInterface) newObject).realmGet$p2pSelectInfo());
    builder.addString(columnInfo.fecMovePositionsIndex, ((UserVariablesRealmProxyInterface) newObject).realmGet$fecMovePositions());

    // createNewObject creates the row with all three values in one step, so no partly filled row
    // is ever visible.
    Row row = builder.createNewObject();
    // The proxy wraps the row that was just created, so reads through it return the values written
    // above.
    io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy realmObjectCopy = createRowProxy(realm, row);

    // Cached so that later references to the same source reuse this copy and do not create a
    // second row.
    cache.put(newObject, realmObjectCopy);
    return realmObjectCopy;
  }

  /**
   * Inserts one object without returning a proxy. A key that already exists throws a duplicate-key
   * exception, and nothing is overwritten.
   */
  public static long insert(Realm realm, UserVariables object, Map<RealmModel,Long> cache) {
    // A frozen object is never returned directly; it is inserted like an unmanaged one.
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      // An object already managed by this file returns its existing row key, and nothing is
      // written.
      if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
      }
    }
    Table table = realm.getTable(UserVariables.class);
    // The native table pointer is fetched once and reused for every native call below.
    long tableNativePtr = table.getNativePtr();
    UserVariablesColumnInfo columnInfo = (UserVariablesColumnInfo) realm.getSchema().getColumnInfo(UserVariables.class);
    long pkColumnIndex = columnInfo.keyIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((UserVariablesRealmProxyInterface) object).realmGet$key();
    // realmGet$key returns an int, and the boxed value is what goes into the duplicate-key
    // message.
    if (primaryKeyValue != null) {
      // Searches the key column for the object's key; NO_MATCH means the key is free.
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
    }
    if (rowIndex == Table.NO_MATCH) {
      // createRowWithPrimaryKey returns the new row's key, and that key is then used as the target
      // of the column writes below.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // The cache maps each source object to its row key, so the bulk insert skips objects it has already
    // written.
    cache.put(object, rowIndex);
    String realmGet$p2pSelectInfo = ((UserVariablesRealmProxyInterface)object).realmGet$p2pSelectInfo();
    // Null strings are left unwritten. insertOrUpdate instead writes nulls explicitly, because its
    // row may already hold a value.
    if (realmGet$p2pSelectInfo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.p2pSelectInfoIndex, rowIndex, realmGet$p2pSelectInfo, false);
    }
    String realmGet$fecMovePositions = ((UserVariablesRealmProxyInterface)object).realmGet$fecMovePositions();
    if (realmGet$fecMovePositions != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fecMovePositionsIndex, rowIndex, realmGet$fecMovePositions, false);
    }
    // The returned value is the row key, the same value stored in the cache.
    return rowIndex;
  }

  /**
   * Bulk form of insert: schema lookups are done once, and objects already in the cache are
   * skipped.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    // Table, pointer and column indexes are resolved once for the whole batch, not once for each
    // object.
    Table table = realm.getTable(UserVariables.class);
    long tableNativePtr = table.getNativePtr();
    UserVariablesColumnInfo columnInfo = (UserVariablesColumnInfo) realm.getSchema().getColumnInfo(UserVariables.class);
    long pkColumnIndex = columnInfo.keyIndex;
    while (objects.hasNext()) {
      UserVariables object = (UserVariables) objects.next();
      // The cache check means an object that appears twice in the iterator is written once; the
      // second occurrence is skipped without a duplicate-key error.
      if(!cache.containsKey(object)) {
        if ((object instanceof RealmObjectProxy) && !RealmObject.isFrozen(object)) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          // An object already managed by this Realm file is recorded under its existing row and
          // not inserted again.
          if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
            continue;
          }
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((UserVariablesRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
        } else {
          // Reached both for a key that was already in the table and for two different objects in
          // one batch with the same key, since the second finds the row created by the first.
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recording the row key lets later objects in this batch, and any later call that shares
        // the cache, skip this object.
        cache.put(object, rowIndex);
        String realmGet$p2pSelectInfo = ((UserVariablesRealmProxyInterface)object).realmGet$p2pSelectInfo();
        if (realmGet$p2pSelectInfo != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.p2pSelectInfoIndex, rowIndex, realmGet$p2pSelectInfo, false);
        }
        String realmGet$fecMovePositions = ((UserVariablesRealmProxyInterface)object).realmGet$fecMovePositions();
        if (realmGet$fecMovePositions != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fecMovePositionsIndex, rowIndex, realmGet$fecMovePositions, false);
        }
      }
    }
  }

  /**
   * Like insert, but an existing row with the same key is reused and overwritten instead of
   * raising an error.
   */
  public static long insertOrUpdate(Realm realm, UserVariables object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
      }
    }
    Table table = realm.getTable(UserVariables.class);
    long tableNativePtr = table.getNativePtr();
    UserVariablesColumnInfo columnInfo = (UserVariablesColumnInfo) realm.getSchema().getColumnInfo(UserVariables.class);
    long pkColumnIndex = columnInfo.keyIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((UserVariablesRealmProxyInterface) object).realmGet$key();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
    }
    // There is no else branch: a row that already has the key is reused, and its columns are
    // overwritten below.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
    }
    cache.put(object, rowIndex);
    String realmGet$p2pSelectInfo = ((UserVariablesRealmProxyInterface)object).realmGet$p2pSelectInfo();
    if (realmGet$p2pSelectInfo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.p2pSelectInfoIndex, rowIndex, realmGet$p2pSelectInfo, false);
    } else {
      // For example, if row 7 holds p2pSelectInfo "a" and the object with key 7 has null, the
      // column ends up null; insert would have thrown on key 7 instead.
      Table.nativeSetNull(tableNativePtr, columnInfo.p2pSelectInfoIndex, rowIndex, false);
    }
    String realmGet$fecMovePositions = ((UserVariablesRealmProxyInterface)object).realmGet$fecMovePositions();
    if (realmGet$fecMovePositions != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fecMovePositionsIndex, rowIndex, realmGet$fecMovePositions, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.fecMovePositionsIndex, rowIndex, false);
    }
    // The returned key is the reused row's key when the key already existed, and the new row's key
    // otherwise.
    return rowIndex;
  }

  /**
   * Bulk form of insertOrUpdate, with the same skip and overwrite rules for each object.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(UserVariables.class);
    long tableNativePtr = table.getNativePtr();
    UserVariablesColumnInfo columnInfo = (UserVariablesColumnInfo) realm.getSchema().getColumnInfo(UserVariables.class);
    long pkColumnIndex = columnInfo.keyIndex;
    while (objects.hasNext()) {
      UserVariables object = (UserVariables) objects.next();
      // As in the bulk insert, an object already in the cache is skipped, even though this path
      // would otherwise overwrite its row.
      if(!cache.containsKey(object)) {
        if ((object instanceof RealmObjectProxy) && !RealmObject.isFrozen(object)) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
            continue;
          }
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((UserVariablesRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
        }
        // When two different objects in one batch share a key, the first creates the row and the
        // second overwrites its values, so the last one wins.
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((UserVariablesRealmProxyInterface)object).realmGet$key());
        }
        cache.put(object, rowIndex);
        String realmGet$p2pSelectInfo = ((UserVariablesRealmProxyInterface)object).realmGet$p2pSelectInfo();
        if (realmGet$p2pSelectInfo != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.p2pSelectInfoIndex, rowIndex, realmGet$p2pSelectInfo, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.p2pSelectInfoIndex, rowIndex, false);
        }
        String realmGet$fecMovePositions = ((UserVariablesRealmProxyInterface)object).realmGet$fecMovePositions();
        if (realmGet$fecMovePositions != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fecMovePositionsIndex, rowIndex, realmGet$fecMovePositions, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.fecMovePositionsIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Copies a managed object into an unmanaged one. Beyond maxDepth, or for a null input, it
   * returns null.
   */
  public static UserVariables createDetachedCopy(UserVariables realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // For example, with maxDepth 0 only the top object at depth 0 is copied; a call at depth 1
    // returns null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    UserVariables unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new UserVariables();
      // The entry is cached before the fields are filled, so a later call for the same source
      // finds it.
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (UserVariables)cachedObject.object;
      } else {
        unmanagedObject = (UserVariables)cachedObject.object;
        // For example, an object first copied at depth 2 and now reached at depth 1 gets minDepth
        // 1, and its fields are copied again into the same unmanaged instance.
        cachedObject.minDepth = currentDepth;
      }
    }
    ((UserVariablesRealmProxyInterface) unmanagedObject).realmSet$key(((UserVariablesRealmProxyInterface) realmObject).realmGet$key());
    ((UserVariablesRealmProxyInterface) unmanagedObject).realmSet$p2pSelectInfo(((UserVariablesRealmProxyInterface) realmObject).realmGet$p2pSelectInfo());
    ((UserVariablesRealmProxyInterface) unmanagedObject).realmSet$fecMovePositions(((UserVariablesRealmProxyInterface) realmObject).realmGet$fecMovePositions());
    // The result is a plain UserVariables, so changing it later does not touch the row.
    return unmanagedObject;
  }

  /**
   * Overwrites the existing row that realmObject points to with all fields of newObject, nulls
   * included, and returns the managed object.
   */
  static UserVariables update(Realm realm, UserVariablesColumnInfo columnInfo, UserVariables realmObject, UserVariables newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.getTable(UserVariables.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    // The key written here equals the key of the row that copyOrUpdate found, so the row's
    // identity does not change.
    builder.addInteger(columnInfo.keyIndex, ((UserVariablesRealmProxyInterface) newObject).realmGet$key());
    builder.addString(columnInfo.p2pSelectInfoIndex, ((UserVariablesRealmProxyInterface) newObject).realmGet$p2pSelectInfo());
    builder.addString(columnInfo.fecMovePositionsIndex, ((UserVariablesRealmProxyInterface) newObject).realmGet$fecMovePositions());
    // The builder is given only the table and the values, never a row, so the key value in the
    // builder picks the row that is overwritten.
    builder.updateExistingObject();
    // The same proxy that copyOrUpdate put in the cache is returned, so every reference to the
    // source resolves to one object.
    return realmObject;
  }

  @Override
  public String toString() {
    // An invalid proxy cannot read its row, so a fixed string is returned.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // For example, key 5, p2pSelectInfo "x" and a null fecMovePositions give "UserVariables =
    // proxy[{key:5},{p2pSelectInfo:x},{fecMovePositions:null}]". The stored string "null" would
    // print the same as a real null.
    StringBuilder stringBuilder = new StringBuilder("UserVariables = proxy[");
    stringBuilder.append("{key:");
    stringBuilder.append(realmGet$key());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{p2pSelectInfo:");
    stringBuilder.append(realmGet$p2pSelectInfo() != null ? realmGet$p2pSelectInfo() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{fecMovePositions:");
    stringBuilder.append(realmGet$fecMovePositions() != null ? realmGet$fecMovePositions() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    // This is null until realm$injectObjectContext has run.
    return proxyState;
  }

  /**
   * Identity comes from the Realm path, table name and row key, never from field values. The
   * version is left out, and that stays consistent with equals.
   */
  @Override
  public int hashCode() {
    // Reads only the identity of the Realm and row, so the hash stays the same while field values
    // change.
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getObjectKey();

    // The 17 seed and the multiplier 31 combine the three parts, so swapping the path and the
    // table name gives a different hash.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit key into an int. For example, key 0x100000002 gives 0x100000002 ^ 0x1 =
    // 0x100000003, which truncates to 3.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class must match, so a plain UserVariables with the same values is never equal to
    // a proxy.
    if (o == null || getClass() != o.getClass()) return false;

    io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy aUserVariables = (io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy)o;

    BaseRealm realm = proxyState.getRealm$realm();
    BaseRealm otherRealm = aUserVariables.proxyState.getRealm$realm();
    String path = realm.getPath();
    String otherPath = otherRealm.getPath();
    // For example, two proxies on row 3 of the same table but in files with different paths are
    // not equal.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
    // A frozen proxy and a live proxy on the same row are never equal, even at the same version.
    if (realm.isFrozen() != otherRealm.isFrozen()) return false;
    // Proxies on the same row from different versions are not equal.
    if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
      return false;
    }

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aUserVariables.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
    // The last check compares row keys; only the same row of the same table, file, version and
    // frozen state counts as equal.
    if (proxyState.getRow$realm().getObjectKey() != aUserVariables.proxyState.getRow$realm().getObjectKey()) return false;

    return true;
  }
}
