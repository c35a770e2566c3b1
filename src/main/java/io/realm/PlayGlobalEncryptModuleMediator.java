/*
 * Every method matches the class against NatType, DnsInfo and EcdhKeyInfo in that order and calls
 * the matching proxy's static method, throwing getMissingProxyClassException's result when none
 * matches. Operations on an object take the class from the instance, using the superclass when the
 * instance is a RealmObjectProxy; operations given a Class first pass it to checkClass. Adding a
 * model means a branch in every method, an entry in MODEL_CLASSES and one in
 * getExpectedObjectSchemaInfoMap.
 */
package io.realm;

import android.util.JsonReader;

import com.cydalin.param.model.internal.DnsInfo;
import com.cydalin.param.model.internal.EcdhKeyInfo;
import com.cydalin.param.model.internal.NatType;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each Realm operation for the three models of the global module to that model's proxy
 * class, in the same way as PlayUserEncryptModuleMediator does for the user module.
 */
@RealmModule
class PlayGlobalEncryptModuleMediator extends RealmProxyMediator {

    /**
     * Built once in the static block and wrapped unmodifiable, so getModelClasses can return the
     * same set to every caller; an add through it throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 3 for the three models.
        Set<Class<? extends RealmModel>> set = new HashSet<Class<? extends RealmModel>>(3);
        set.add(NatType.class);
        set.add(DnsInfo.class);
        set.add(EcdhKeyInfo.class);
        MODEL_CLASSES = Collections.unmodifiableSet(set);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map on each call, sized for the three models; each entry is the schema the proxy
        // expects for its class.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(3);
        // Each value is read from the proxy's static getExpectedObjectSchemaInfo, so the proxy
        // classes define the expected schema.
        infoMap.put(NatType.class, io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DnsInfo.class, io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EcdhKeyInfo.class, io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before dispatch, so the class is checked even though the branches below would also
        // reject a foreign one.
        checkClass(clazz);

        if (clazz.equals(NatType.class)) {
            return io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(DnsInfo.class)) {
            return io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(EcdhKeyInfo.class)) {
            return io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only for a class outside the three models.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Same check-then-dispatch pattern as createColumnInfo.
        checkClass(clazz);

        if (clazz.equals(NatType.class)) {
            // These names are the ones the ColumnInfo constructors pass to getObjectSchemaInfo,
            // such as "NatType" in NatTypeColumnInfo; keep them in step.
            return "NatType";
        }
        if (clazz.equals(DnsInfo.class)) {
            return "DnsInfo";
        }
        if (clazz.equals(EcdhKeyInfo.class)) {
            return "EcdhKeyInfo";
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Filled with the realm, row, column info and defaults flag before a proxy is constructed,
        // so the new proxy is created while the context describes that row.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(NatType.class)) {
                // The proxy is built with no arguments; the row comes only from the context set
                // above.
                return clazz.cast(new io.realm.com_cydalin_param_model_internal_NatTypeRealmProxy());
            }
            if (clazz.equals(DnsInfo.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_internal_DnsInfoRealmProxy());
            }
            if (clazz.equals(EcdhKeyInfo.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs on every exit, including the throws from checkClass or the missing-proxy
            // branch, so no row is left in the context.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A RealmObjectProxy instance is a subclass of its model, so its superclass is the model
        // class compared below; a plain model object is used as is.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(NatType.class)) {
            // The column info comes from realm.getSchema() on each call and is cast to the model's
            // own ColumnInfo subclass, so NatType needs NatTypeColumnInfo; update and flags pass
            // through unchanged.
            return (E) clazz.cast(com_cydalin_param_model_internal_NatTypeRealmProxy.copyOrUpdate(realm, (io.realm.NatTypeColumnInfo) realm.getSchema().getColumnInfo(NatType.class), (NatType) obj, update, cache, flags));
        }
        if (clazz.equals(DnsInfo.class)) {
            return (E) clazz.cast(com_cydalin_param_model_internal_DnsInfoRealmProxy.copyOrUpdate(realm, (io.realm.DnsInfoColumnInfo) realm.getSchema().getColumnInfo(DnsInfo.class), (DnsInfo) obj, update, cache, flags));
        }
        if (clazz.equals(EcdhKeyInfo.class)) {
            return (E) clazz.cast(com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.copyOrUpdate(realm, (io.realm.EcdhKeyInfoColumnInfo) realm.getSchema().getColumnInfo(EcdhKeyInfo.class), (EcdhKeyInfo) obj, update, cache, flags));
        }
        // The class here comes from the object, so the error names the proxy's model class or the
        // plain object's class.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // cache is handed to the proxy as is; the collection overloads below build one and pass it
        // to every insert of that call.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(NatType.class)) {
            com_cydalin_param_model_internal_NatTypeRealmProxy.insert(realm, (NatType) object, cache);
        } else if (clazz.equals(DnsInfo.class)) {
            com_cydalin_param_model_internal_DnsInfoRealmProxy.insert(realm, (DnsInfo) object, cache);
        } else if (clazz.equals(EcdhKeyInfo.class)) {
            com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.insert(realm, (EcdhKeyInfo) object, cache);
        } else {
            // A single object of another class throws before anything is inserted.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache for the whole collection, sized to its element count, and shared by the first
        // insert and the iterator insert.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection inserts nothing and throws nothing.
        if (iterator.hasNext()) {
            // The first element decides the class used for the rest of the collection.
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(NatType.class)) {
                com_cydalin_param_model_internal_NatTypeRealmProxy.insert(realm, (NatType) object, cache);
            } else if (clazz.equals(DnsInfo.class)) {
                com_cydalin_param_model_internal_DnsInfoRealmProxy.insert(realm, (DnsInfo) object, cache);
            } else if (clazz.equals(EcdhKeyInfo.class)) {
                com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.insert(realm, (EcdhKeyInfo) object, cache);
            } else {
                // A first element of an unknown class throws before anything is inserted.
                throw getMissingProxyClassException(clazz);
            }
            // The rest of the iterator goes to the proxy's iterator overload in one call, after
            // the first element was handled alone to find the class.
            if (iterator.hasNext()) {
                if (clazz.equals(NatType.class)) {
                    com_cydalin_param_model_internal_NatTypeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DnsInfo.class)) {
                    com_cydalin_param_model_internal_DnsInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EcdhKeyInfo.class)) {
                    com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Same class resolution and branch order as insert; only the proxy method differs.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(NatType.class)) {
            com_cydalin_param_model_internal_NatTypeRealmProxy.insertOrUpdate(realm, (NatType) obj, cache);
        } else if (clazz.equals(DnsInfo.class)) {
            com_cydalin_param_model_internal_DnsInfoRealmProxy.insertOrUpdate(realm, (DnsInfo) obj, cache);
        } else if (clazz.equals(EcdhKeyInfo.class)) {
            com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.insertOrUpdate(realm, (EcdhKeyInfo) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // As in the collection insert, one cache serves every element and an empty collection is a
        // no-op.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            // The first element decides the class used for the rest of the collection.
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(NatType.class)) {
                com_cydalin_param_model_internal_NatTypeRealmProxy.insertOrUpdate(realm, (NatType) object, cache);
            } else if (clazz.equals(DnsInfo.class)) {
                com_cydalin_param_model_internal_DnsInfoRealmProxy.insertOrUpdate(realm, (DnsInfo) object, cache);
            } else if (clazz.equals(EcdhKeyInfo.class)) {
                com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.insertOrUpdate(realm, (EcdhKeyInfo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Remaining elements go to the same model's iterator overload of insertOrUpdate.
            if (iterator.hasNext()) {
                if (clazz.equals(NatType.class)) {
                    com_cydalin_param_model_internal_NatTypeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DnsInfo.class)) {
                    com_cydalin_param_model_internal_DnsInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EcdhKeyInfo.class)) {
                    com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // clazz is given by the caller here, not read from an object, so no proxy superclass
        // lookup is needed.
        checkClass(clazz);

        if (clazz.equals(NatType.class)) {
            // update is passed through to the proxy untouched; the result is cast back to the
            // requested type.
            return clazz.cast(com_cydalin_param_model_internal_NatTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(DnsInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_DnsInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(EcdhKeyInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Like the JSONObject variant but reading from a JsonReader, with no update flag; the
        // declared IOException passes up from the proxy call.
        checkClass(clazz);

        if (clazz.equals(NatType.class)) {
            return clazz.cast(com_cydalin_param_model_internal_NatTypeRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(DnsInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_DnsInfoRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(EcdhKeyInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The model class is the superclass of the proxy being copied.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // getSuperclass is taken without an instanceof check here, so the object's own class is
        // never compared.
        if (clazz.equals(NatType.class)) {
            // The copy starts at depth 0, and maxDepth and cache pass through to the proxy.
            return clazz.cast(com_cydalin_param_model_internal_NatTypeRealmProxy.createDetachedCopy((NatType) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(DnsInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_DnsInfoRealmProxy.createDetachedCopy((DnsInfo) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(EcdhKeyInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_EcdhKeyInfoRealmProxy.createDetachedCopy((EcdhKeyInfo) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        // A constant; no state of this class affects it.
        return true;
    }

}
