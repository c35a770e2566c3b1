/*
 * Routes every persistence operation for six model types to the matching generated proxy class, so
 * the Realm runtime can work with this module through one object. Each method first works out the
 * model class, either from an explicit Class argument or from the object passed in, and then calls
 * the static method of the same name on that class's proxy. For managed proxy instances the model
 * class is the proxy's superclass, which is why several methods check for RealmObjectProxy first.
 * The six classes must appear in the same set in the static model set, the schema map and every
 * dispatch chain. An unknown class always ends in the exception from
 * getMissingProxyClassException.
 */
package io.realm;

import android.util.JsonReader;

import com.cydalin.param.model.PlayGrayConfig;
import com.cydalin.param.model.PlayP2pConfigInfo;
import com.cydalin.param.model.PlayP2pSecret;
import com.cydalin.param.model.internal.CasDeviceInfo;
import com.cydalin.param.model.internal.PlayTokenInfo;
import com.cydalin.param.model.internal.UserVariables;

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
 * The RealmModule annotation marks this mediator as a module that bundles the six classes
 * registered below.
 */
@RealmModule
class PlayUserEncryptModuleMediator extends RealmProxyMediator {

    /**
     * Holds exactly the six model classes this mediator can dispatch; each if-chain below tests
     * these same six classes and no others.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 6 matches the number of classes added next.
        Set<Class<? extends RealmModel>> set = new HashSet<Class<? extends RealmModel>>(6);
        set.add(PlayP2pConfigInfo.class);
        set.add(PlayGrayConfig.class);
        set.add(UserVariables.class);
        set.add(PlayP2pSecret.class);
        set.add(CasDeviceInfo.class);
        set.add(PlayTokenInfo.class);
        // Wrapped as unmodifiable once in the static initializer, so getModelClasses can hand out
        // the same instance to every caller without any of them being able to change it.
        MODEL_CLASSES = Collections.unmodifiableSet(set);
    }

    /**
     * Builds a new map on every call, keyed by the same six classes as MODEL_CLASSES, each mapped
     * to the schema its proxy expects.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized for the six entries that follow; adding a model class here without adding it to
        // MODEL_CLASSES leaves the two out of step.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(6);
        infoMap.put(PlayP2pConfigInfo.class, io.realm.com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PlayGrayConfig.class, io.realm.com_cydalin_param_model_PlayGrayConfigRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserVariables.class, io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PlayP2pSecret.class, io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CasDeviceInfo.class, io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PlayTokenInfo.class, io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Creates the column lookup for one class against the given schema info by calling that
     * class's proxy.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs the base-class check before any comparison, so a bad argument is rejected before
        // dispatch.
        checkClass(clazz);

        if (clazz.equals(PlayP2pConfigInfo.class)) {
            return io.realm.com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(PlayGrayConfig.class)) {
            return io.realm.com_cydalin_param_model_PlayGrayConfigRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(UserVariables.class)) {
            return io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(PlayP2pSecret.class)) {
            return io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(CasDeviceInfo.class)) {
            return io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(PlayTokenInfo.class)) {
            return io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the six classes. Matching uses equals, not
        // assignability, so a subclass of a model class also ends here.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the schema name for a class as a string literal, one per model class; each literal
     * equals the simple name of the class it is paired with.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Same up-front check as in createColumnInfo, so an argument is validated before any name
        // lookup.
        checkClass(clazz);

        if (clazz.equals(PlayP2pConfigInfo.class)) {
            return "PlayP2pConfigInfo";
        }
        if (clazz.equals(PlayGrayConfig.class)) {
            return "PlayGrayConfig";
        }
        if (clazz.equals(UserVariables.class)) {
            return "UserVariables";
        }
        if (clazz.equals(PlayP2pSecret.class)) {
            return "PlayP2pSecret";
        }
        if (clazz.equals(CasDeviceInfo.class)) {
            return "CasDeviceInfo";
        }
        if (clazz.equals(PlayTokenInfo.class)) {
            return "PlayTokenInfo";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Builds an empty proxy for a row. The row, realm, column info, default-value flag and
     * excluded fields are not passed to the constructor; they go through the shared object
     * context, which is set just before construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetches the context object from BaseRealm.objectContext; this one object carries the
        // inputs for the proxy created below.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context must be filled before checkClass and before any proxy is built, since
            // the constructors take no arguments and everything they need has to be in the context
            // already.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Runs inside the try, so even when the class check throws, the finally block still
            // clears the context that was just set.
            checkClass(clazz);

            if (clazz.equals(PlayP2pConfigInfo.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_PlayP2pConfigInfoRealmProxy());
            }
            if (clazz.equals(PlayGrayConfig.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_PlayGrayConfigRealmProxy());
            }
            if (clazz.equals(UserVariables.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_internal_UserVariablesRealmProxy());
            }
            if (clazz.equals(PlayP2pSecret.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_PlayP2pSecretRealmProxy());
            }
            if (clazz.equals(CasDeviceInfo.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_internal_CasDeviceInfoRealmProxy());
            }
            if (clazz.equals(PlayTokenInfo.class)) {
                return clazz.cast(new io.realm.com_cydalin_param_model_internal_PlayTokenInfoRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing in finally runs on every exit, whether a proxy was returned or an exception
            // was thrown, so the realm and row set above are not left in the context for a later
            // call.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set, not a copy.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm, or updates a matching stored one when update is true. It
     * works out the model class from the object, looks up that class's column info in the realm's
     * schema, and hands both to the proxy along with the caller's cache and flags, all passed
     * through unchanged.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed object is an instance of a generated proxy that extends the model class, so
        // its superclass is the model class. For example, a managed PlayGrayConfig gives the proxy
        // class from getClass and PlayGrayConfig from getSuperclass, which matches the second
        // branch. An object built with new PlayGrayConfig() is not a proxy, so getClass already
        // gives PlayGrayConfig.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PlayP2pConfigInfo.class)) {
            // The column info comes from realm.getSchema() for the same class and is cast to the
            // matching generated ColumnInfo type. The result is cast twice: once by clazz.cast at
            // runtime and once by the unchecked cast to E.
            return (E) clazz.cast(com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.copyOrUpdate(realm, (io.realm.PlayP2pConfigInfoColumnInfo) realm.getSchema().getColumnInfo(PlayP2pConfigInfo.class), (PlayP2pConfigInfo) obj, update, cache, flags));
        }
        if (clazz.equals(PlayGrayConfig.class)) {
            return (E) clazz.cast(com_cydalin_param_model_PlayGrayConfigRealmProxy.copyOrUpdate(realm, (io.realm.PlayGrayConfigColumnInfo) realm.getSchema().getColumnInfo(PlayGrayConfig.class), (PlayGrayConfig) obj, update, cache, flags));
        }
        if (clazz.equals(UserVariables.class)) {
            return (E) clazz.cast(com_cydalin_param_model_internal_UserVariablesRealmProxy.copyOrUpdate(realm, (io.realm.UserVariablesColumnInfo) realm.getSchema().getColumnInfo(UserVariables.class), (UserVariables) obj, update, cache, flags));
        }
        if (clazz.equals(PlayP2pSecret.class)) {
            return (E) clazz.cast(com_cydalin_param_model_PlayP2pSecretRealmProxy.copyOrUpdate(realm, (io.realm.PlayP2pSecretColumnInfo) realm.getSchema().getColumnInfo(PlayP2pSecret.class), (PlayP2pSecret) obj, update, cache, flags));
        }
        if (clazz.equals(CasDeviceInfo.class)) {
            return (E) clazz.cast(com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.copyOrUpdate(realm, (io.realm.CasDeviceInfoColumnInfo) realm.getSchema().getColumnInfo(CasDeviceInfo.class), (CasDeviceInfo) obj, update, cache, flags));
        }
        if (clazz.equals(PlayTokenInfo.class)) {
            return (E) clazz.cast(com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.copyOrUpdate(realm, (io.realm.PlayTokenInfoColumnInfo) realm.getSchema().getColumnInfo(PlayTokenInfo.class), (PlayTokenInfo) obj, update, cache, flags));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Inserts one object without returning a managed copy. The cache map is shared with the proxy
     * call, so the caller can reuse it across several inserts.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Resolves the model class in the same way as copyOrUpdate, which lets both managed
        // proxies and plain model instances dispatch.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(PlayP2pConfigInfo.class)) {
            com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.insert(realm, (PlayP2pConfigInfo) object, cache);
        } else if (clazz.equals(PlayGrayConfig.class)) {
            com_cydalin_param_model_PlayGrayConfigRealmProxy.insert(realm, (PlayGrayConfig) object, cache);
        } else if (clazz.equals(UserVariables.class)) {
            com_cydalin_param_model_internal_UserVariablesRealmProxy.insert(realm, (UserVariables) object, cache);
        } else if (clazz.equals(PlayP2pSecret.class)) {
            com_cydalin_param_model_PlayP2pSecretRealmProxy.insert(realm, (PlayP2pSecret) object, cache);
        } else if (clazz.equals(CasDeviceInfo.class)) {
            com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.insert(realm, (CasDeviceInfo) object, cache);
        } else if (clazz.equals(PlayTokenInfo.class)) {
            com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.insert(realm, (PlayTokenInfo) object, cache);
        } else {
            // Objects whose resolved class is not one of the six fail here; nothing is written for
            // them by this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection by handling the first element on its own and then passing the
     * partly used iterator to the proxy's iterator-based insert.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache is sized to the collection and shared by the single-object call and the
        // iterator call. That way both calls write into the same map.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips the whole block, so nothing is inserted and no exception is
        // thrown.
        if (iterator.hasNext()) {
            // The first element decides the class used for the rest of the collection.
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(PlayP2pConfigInfo.class)) {
                com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.insert(realm, (PlayP2pConfigInfo) object, cache);
            } else if (clazz.equals(PlayGrayConfig.class)) {
                com_cydalin_param_model_PlayGrayConfigRealmProxy.insert(realm, (PlayGrayConfig) object, cache);
            } else if (clazz.equals(UserVariables.class)) {
                com_cydalin_param_model_internal_UserVariablesRealmProxy.insert(realm, (UserVariables) object, cache);
            } else if (clazz.equals(PlayP2pSecret.class)) {
                com_cydalin_param_model_PlayP2pSecretRealmProxy.insert(realm, (PlayP2pSecret) object, cache);
            } else if (clazz.equals(CasDeviceInfo.class)) {
                com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.insert(realm, (CasDeviceInfo) object, cache);
            } else if (clazz.equals(PlayTokenInfo.class)) {
                com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.insert(realm, (PlayTokenInfo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator has already moved past the first element, so the proxy's iterator
            // overload receives only the remaining elements. With a three-element list, one
            // element goes through the single-object insert and two go through the iterator call.
            // A one-element list stops here.
            if (iterator.hasNext()) {
                if (clazz.equals(PlayP2pConfigInfo.class)) {
                    com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PlayGrayConfig.class)) {
                    com_cydalin_param_model_PlayGrayConfigRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserVariables.class)) {
                    com_cydalin_param_model_internal_UserVariablesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PlayP2pSecret.class)) {
                    com_cydalin_param_model_PlayP2pSecretRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CasDeviceInfo.class)) {
                    com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PlayTokenInfo.class)) {
                    com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same dispatch as the single-object insert, but it calls each proxy's insertOrUpdate, so an
     * existing stored object can be updated instead of only inserted.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PlayP2pConfigInfo.class)) {
            com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.insertOrUpdate(realm, (PlayP2pConfigInfo) obj, cache);
        } else if (clazz.equals(PlayGrayConfig.class)) {
            com_cydalin_param_model_PlayGrayConfigRealmProxy.insertOrUpdate(realm, (PlayGrayConfig) obj, cache);
        } else if (clazz.equals(UserVariables.class)) {
            com_cydalin_param_model_internal_UserVariablesRealmProxy.insertOrUpdate(realm, (UserVariables) obj, cache);
        } else if (clazz.equals(PlayP2pSecret.class)) {
            com_cydalin_param_model_PlayP2pSecretRealmProxy.insertOrUpdate(realm, (PlayP2pSecret) obj, cache);
        } else if (clazz.equals(CasDeviceInfo.class)) {
            com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.insertOrUpdate(realm, (CasDeviceInfo) obj, cache);
        } else if (clazz.equals(PlayTokenInfo.class)) {
            com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.insertOrUpdate(realm, (PlayTokenInfo) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate with the same first-element-then-iterator structure as the
     * collection insert above.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Shared between the first element's call and the iterator call, as in the collection
        // insert.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            // The first element decides the class used for the rest of the collection.
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(PlayP2pConfigInfo.class)) {
                com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.insertOrUpdate(realm, (PlayP2pConfigInfo) object, cache);
            } else if (clazz.equals(PlayGrayConfig.class)) {
                com_cydalin_param_model_PlayGrayConfigRealmProxy.insertOrUpdate(realm, (PlayGrayConfig) object, cache);
            } else if (clazz.equals(UserVariables.class)) {
                com_cydalin_param_model_internal_UserVariablesRealmProxy.insertOrUpdate(realm, (UserVariables) object, cache);
            } else if (clazz.equals(PlayP2pSecret.class)) {
                com_cydalin_param_model_PlayP2pSecretRealmProxy.insertOrUpdate(realm, (PlayP2pSecret) object, cache);
            } else if (clazz.equals(CasDeviceInfo.class)) {
                com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.insertOrUpdate(realm, (CasDeviceInfo) object, cache);
            } else if (clazz.equals(PlayTokenInfo.class)) {
                com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.insertOrUpdate(realm, (PlayTokenInfo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only the elements after the first reach the iterator overload; a single-element
            // collection is finished by the call above.
            if (iterator.hasNext()) {
                if (clazz.equals(PlayP2pConfigInfo.class)) {
                    com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PlayGrayConfig.class)) {
                    com_cydalin_param_model_PlayGrayConfigRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserVariables.class)) {
                    com_cydalin_param_model_internal_UserVariablesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PlayP2pSecret.class)) {
                    com_cydalin_param_model_PlayP2pSecretRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CasDeviceInfo.class)) {
                    com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PlayTokenInfo.class)) {
                    com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of the requested class from a JSONObject. Parsing is done by the
     * proxy, and any JSONException it throws passes straight through to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
            // Here the class comes from the argument, not from an object, so no proxy-superclass
            // step is needed.
            checkClass(clazz);

            if (clazz.equals(PlayP2pConfigInfo.class)) {
                return clazz.cast(com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
            }
            if (clazz.equals(PlayGrayConfig.class)) {
                return clazz.cast(com_cydalin_param_model_PlayGrayConfigRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
            }
            if (clazz.equals(UserVariables.class)) {
                return clazz.cast(com_cydalin_param_model_internal_UserVariablesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
            }
            if (clazz.equals(PlayP2pSecret.class)) {
                return clazz.cast(com_cydalin_param_model_PlayP2pSecretRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
            }
            if (clazz.equals(CasDeviceInfo.class)) {
                return clazz.cast(com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
            }
            if (clazz.equals(PlayTokenInfo.class)) {
                return clazz.cast(com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
            }
            throw getMissingProxyClassException(clazz);
        }

    /**
     * Creates an object of the requested class by reading from an Android JsonReader stream;
     * IOException from the proxy's reading passes to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException
        {
            // As with the JSONObject form, the class is taken from the argument and checked before
            // the reader is touched.
            checkClass(clazz);

            if (clazz.equals(PlayP2pConfigInfo.class)) {
                return clazz.cast(com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.createUsingJsonStream(realm, reader));
            }
            if (clazz.equals(PlayGrayConfig.class)) {
                return clazz.cast(com_cydalin_param_model_PlayGrayConfigRealmProxy.createUsingJsonStream(realm, reader));
            }
            if (clazz.equals(UserVariables.class)) {
                return clazz.cast(com_cydalin_param_model_internal_UserVariablesRealmProxy.createUsingJsonStream(realm, reader));
            }
            if (clazz.equals(PlayP2pSecret.class)) {
                return clazz.cast(com_cydalin_param_model_PlayP2pSecretRealmProxy.createUsingJsonStream(realm, reader));
            }
            if (clazz.equals(CasDeviceInfo.class)) {
                return clazz.cast(com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.createUsingJsonStream(realm, reader));
            }
            if (clazz.equals(PlayTokenInfo.class)) {
                return clazz.cast(com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.createUsingJsonStream(realm, reader));
            }
            throw getMissingProxyClassException(clazz);
        }

    /**
     * Makes an unmanaged copy of a managed object, with the proxy handling how deep it follows
     * linked objects under maxDepth. The class is always taken from getSuperclass with no proxy
     * check, so the argument is expected to be a proxy instance.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The model class is the superclass of the proxy being copied.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(PlayP2pConfigInfo.class)) {
            // The 0 passed before maxDepth is the starting depth for this top-level object. The
            // caller's cache map goes to the proxy unchanged.
            return clazz.cast(com_cydalin_param_model_PlayP2pConfigInfoRealmProxy.createDetachedCopy((PlayP2pConfigInfo) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(PlayGrayConfig.class)) {
            return clazz.cast(com_cydalin_param_model_PlayGrayConfigRealmProxy.createDetachedCopy((PlayGrayConfig) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(UserVariables.class)) {
            return clazz.cast(com_cydalin_param_model_internal_UserVariablesRealmProxy.createDetachedCopy((UserVariables) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(PlayP2pSecret.class)) {
            return clazz.cast(com_cydalin_param_model_PlayP2pSecretRealmProxy.createDetachedCopy((PlayP2pSecret) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(CasDeviceInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_CasDeviceInfoRealmProxy.createDetachedCopy((CasDeviceInfo) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(PlayTokenInfo.class)) {
            return clazz.cast(com_cydalin_param_model_internal_PlayTokenInfoRealmProxy.createDetachedCopy((PlayTokenInfo) realmObject, 0, maxDepth, cache));
        }
        // Reached when the superclass of the given object is not one of the six model classes.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Always reports true to the base class and has no state and no branches.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

}
