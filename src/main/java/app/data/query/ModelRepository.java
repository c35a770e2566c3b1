/*
 * Answers queries for one model class from an in-memory cache that the whole process shares,
 * indexed first by database name and then by model class name. The cache is filled once from the
 * subclass's dbSelect(null) and then kept in step by the write methods. Models with a key are
 * cached in a concurrent map from key to model, and keyless models in a synchronized list. Reads
 * filter the cached models with a condition list evaluated left to right with OR, NOT and nested
 * groups, hand back copies made by the model holder, then sort and cut to a limit. Writes call the
 * abstract db method first and update the shared cache only after it returns, so a store error
 * that throws leaves the cache unchanged.
 */
package app.data.query;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply store access through the db* methods and the ModelHolder that reads keys and
 * fields and makes copies. The public reads here are answered from the cache alone.
 */
public abstract class ModelRepository<Model, Key> implements Dao<Model> {
    /**
     * Shared by every repository instance on the same database name, so a write through one
     * instance is seen by reads through any other.
     */
    static final Map<String, Map<String, Object>> sCacheMap = new ConcurrentHashMap<>(); //Map<DbName, Map<Model Class Name, Map cache result or List<Model> cache result>>
    /**
     * Holds one holder per model class name for the whole process, whatever the database; the
     * first one built by newModelHolder is reused by later instances.
     */
    private static final Map<String, ModelHolder> sModelHolderMap = new ConcurrentHashMap<>();

    protected Class<Model> mModelClass;
    /**
     * Set only when the holder reports a key; otherwise it stays null and mModelList is used
     * instead. Either field points at the shared object inside sCacheMap, not at a private copy.
     */
    private Map<Key, Model> mModelCache;
    private List<Model> mModelList;
    private ModelHolder<Model, Key> mModelHolder;
    private DbSession mDbSession;

    /**
     * Called at most once per model class name, from this class's constructor, so it runs before
     * any subclass field initializer or constructor body has run.
     */
    protected abstract ModelHolder<Model, Key> newModelHolder();

    @SuppressWarnings("unchecked")
    protected ModelRepository(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        mModelClass = modelClass;
        // The holder is set first because initCache asks it whether the model has a key.
        mModelHolder = getModelHolder();
        mDbSession = dbSession;
        // The session must already be set, since the cache lookup uses its database name. The
        // first instance for a database and class loads every row here; later instances reuse that
        // result.
        initCache();
    }

    protected DbSession getDbSession() {
        return mDbSession;
    }

    private void initCache() {
        if (mModelHolder.hasKey()) {
            mModelCache = getModelCache();
        } else {
            mModelList = getModelList();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<Key, Model> getModelCache() {
        Map<String, Object> dbCacheMap;
        Map<Key, Model> modelMap;
        // The unlocked read is the fast path; the second read under the lock stops two threads
        // from both creating a map for the same database.
        if ((dbCacheMap = sCacheMap.get(mDbSession.getDbName())) == null) {
            synchronized (sCacheMap) {
                if ((dbCacheMap = sCacheMap.get(mDbSession.getDbName())) == null) {
                    dbCacheMap = new ConcurrentHashMap<>();
                    sCacheMap.put(mDbSession.getDbName(), dbCacheMap);
                }
            }
        }
        // Same double check for the class entry, locked on this database's map so only one thread
        // loads the rows; a null result from dbSelect yields an empty cache.
        if ((modelMap = (Map<Key, Model>) dbCacheMap.get(mModelClass.getName())) == null) {
            synchronized (dbCacheMap) {
                if ((modelMap = (Map<Key, Model>) dbCacheMap.get(mModelClass.getName())) == null) {
                    List<Model> modelList = dbSelect(null);
                    modelMap = new ConcurrentHashMap<>();
                    if (modelList != null) {
                        for (Model m : modelList) {
                            // A later row with an equal key replaces an earlier one, so the cache
                            // holds one model per key; ConcurrentHashMap throws on a null key or
                            // value.
                            modelMap.put(mModelHolder.getKeyValue(m), m);
                        }
                    }
                    // Published only after it is filled, so threads on the unlocked path never see
                    // a half-filled map.
                    dbCacheMap.put(mModelClass.getName(), modelMap);
                }
            }
        }
        return modelMap;
    }

    @SuppressWarnings({"unchecked", "SynchronizedReplaceableByConcurrentMap"})
    private List<Model> getModelList() {
        Map<String, Object> dbCacheMap;
        List<Model> modelList;
        if ((dbCacheMap = sCacheMap.get(mDbSession.getDbName())) == null) {
            synchronized (sCacheMap) {
                if ((dbCacheMap = sCacheMap.get(mDbSession.getDbName())) == null) {
                    dbCacheMap = new ConcurrentHashMap<>();
                    sCacheMap.put(mDbSession.getDbName(), dbCacheMap);
                }
            }
        }
        if ((modelList = (List<Model>) dbCacheMap.get(mModelClass.getName())) == null) {
            synchronized (dbCacheMap) {
                if ((modelList = (List<Model>) dbCacheMap.get(mModelClass.getName())) == null) {
                    // Rows are copied into a new ArrayList before wrapping, so the shared list is
                    // not the one the store returned; single calls on the wrapper lock it, but
                    // iteration must use a copy or hold its lock.
                    List<Model> modelRealmList = dbSelect(null);
                    List<Model> syncModelList = new ArrayList<>();
                    if (modelRealmList != null) {
                        syncModelList.addAll(modelRealmList);
                    }
                    modelList = Collections.synchronizedList(syncModelList);
                    dbCacheMap.put(mModelClass.getName(), modelList);
                }
            }
        }
        return modelList;
    }

    @SuppressWarnings("unchecked")
    private ModelHolder<Model, Key> getModelHolder() {
        ModelHolder<Model, Key> modelHolder;
        // Double-checked the same way as the caches, so newModelHolder runs only once per class
        // name.
        if ((modelHolder = sModelHolderMap.get(mModelClass.getName())) == null) {
            synchronized (sModelHolderMap) {
                if ((modelHolder = sModelHolderMap.get(mModelClass.getName())) == null) {
                    sModelHolderMap.put(mModelClass.getName(), modelHolder = newModelHolder());
                }
            }
        }
        return modelHolder;
    }

    private Model findModelFirst(QueryBuilder queryBuilder) {
        // A keyless list is read from a copy taken under its lock, as other threads may change it.
        for (Model m : (mModelHolder.hasKey() ? mModelCache.values() : new ArrayList<>(mModelList))) {
            // A fresh condition iterator is made per model because evaluation consumes it; the
            // first match in the cache's iteration order wins, and for the concurrent map that
            // order is unspecified.
            if (setConditions(queryBuilder == null ? null : queryBuilder.conditionIterator(), m)) {
                // A copy is handed out so that callers who change it do not alter the cached
                // object.
                return mModelHolder.copy(m);
            }
        }
        return null;
    }

    private List<Model> findModelAll(QueryBuilder queryBuilder) {
        // A limit of 0 means no limit.
        return findModelAll(queryBuilder, 0);
    }

    private List<Model> findModelAll(QueryBuilder queryBuilder, int limit) {
        List<Model> result = new ArrayList<>();
        for (Model m : (mModelHolder.hasKey() ? mModelCache.values() : new ArrayList<>(mModelList))) {
            if (setConditions(queryBuilder == null ? null : queryBuilder.conditionIterator(), m)) {
                result.add(mModelHolder.copy(m));
            }
        }

        // sortOrders maps a field name to true for ascending and false for descending; see
        // setSort.
        Map<String, Boolean> sortOrders = queryBuilder == null ? null : queryBuilder.sortOrders;
        Comparator<Model> modelComparator = setSorts(sortOrders);

        if (modelComparator != null) {
            // Collections.sort is stable, so models equal on every sort field keep their match
            // order.
            Collections.sort(result, modelComparator);
        }
        if (limit != 0) {
            // subList returns a view of result; for example, 10 matches with limit 3 keep the
            // first 3 after sorting, while limit 3 with 2 matches keeps both.
            result = result.subList(0, Math.min(result.size(), limit));
        }

        return result;
    }

    /**
     * Builds a comparator only when at least one sort field is given; a null result tells
     * findModelAll to keep match order.
     */
    private Comparator<Model> setSorts(final Map<String, Boolean> sortOrders) {
        Comparator<Model> modelComparator = null;
        if (sortOrders != null && sortOrders.size() != 0) { //need sort
            modelComparator = new Comparator<Model>() { //call Collections.sort method sort result.
                @Override
                public int compare(Model lm, Model rm) {
                    int compareResult = 0;
                    // Fields are tried in the map's iteration order and the first one that differs
                    // decides; if entries come as age then name, name only breaks ties in age.
                    for (Map.Entry<String, Boolean> sortOrder : sortOrders.entrySet()) {
                        if ((compareResult = setSort(sortOrder, lm, rm)) != 0) {
                            break;
                        }
                    }
                    return compareResult;
                }
            };
        }
        return modelComparator;
    }

    /**
     * Compares one field of two models, then keeps the sign when the entry's value is true and
     * flips it when false, so true sorts ascending.
     */
    @SuppressWarnings("unchecked")
    private int setSort(Map.Entry<String, Boolean> sortOrder, Model lm, Model rm) {
        int result = 0;
        FieldAccessor fieldAccessor = mModelHolder.getField(sortOrder.getKey());
        Object lv = fieldAccessor.getFieldValue(lm);
        Object rv = fieldAccessor.getFieldValue(rm);
        // Nulls sort before any value in ascending order: lv null with rv 7 gives -1, and 1 when
        // descending.
        if (lv == null && rv == null) {
            return 0;
        } else if (lv != null && rv == null) {
            result = 1;
        } else if (lv == null) {
            result = -1;
        } else if (lv instanceof String) {
            if (this instanceof RealmRepository) { //this repository type compares strings case-insensitively
                result = ((String) lv).toUpperCase().compareTo(((String) rv).toUpperCase());
            } else {
                result = ((String) lv).compareTo((String) rv);
            }
        } else if (lv instanceof Comparable) {
            // Boxed numbers, Dates and other Comparable values land here; rv must be of a type lv
            // can compare with, or compareTo may throw ClassCastException.
            result = ((Comparable) lv).compareTo(rv);
        } else if (lv.getClass() == int.class) {
            result = (int) lv - (int) rv;
        } else if (lv.getClass() == byte.class) {
            result = (byte) lv - (byte) rv;
        } else if (lv.getClass() == short.class) {
            result = (short) lv - (short) rv;
        } else if (lv.getClass() == char.class) {
            result = (char) lv - (char) rv;
        } else if (lv.getClass() == float.class) {
            if ((float) lv > (float) rv) {
                result = 1;
            } else if ((float) lv < (float) rv) {
                result = -1;
            }
        } else if (lv.getClass() == double.class) {
            if ((double) lv > (double) rv) {
                result = 1;
            } else if ((double) lv < (double) rv) {
                result = -1;
            }
        } else if (lv.getClass() == long.class) {
            if ((long) lv > (long) rv) {
                result = 1;
            } else if ((long) lv < (long) rv) {
                result = -1;
            }
        }
        // Example: lv 3 and rv 5 give a negative result; descending negates it to positive, so 5
        // sorts before 3.
        return sortOrder.getValue() ? result : -result;
    }

    /**
     * Folds the conditions left to right into one boolean that starts at true, with no precedence:
     * each term is ANDed into the running result unless an OR is pending, in which case it is
     * ORed. Recursive calls share the same iterator, so a group consumes its own conditions.
     */
    private boolean setConditions(Iterator<Condition> conditionIterator, Model t) {
        // No query builder means every model matches.
        if (conditionIterator == null) {
            return true;
        } else {
            boolean result = true;
            // Holds the operators seen since the last evaluated term; they apply to the next
            // condition or group and are popped by it.
            Stack<Condition.Operator> operatorStack = new Stack<>();
            while (conditionIterator.hasNext()) {
                boolean isExcludeOperator = false;
                Condition condition = conditionIterator.next();
                switch (condition.operator) {
                    case OR: //drops pending operators, then OR itself is pushed
                        operatorStack.clear();
                        break;
                    // NOT is pushed and negates the next term; two NOTs in a row cancel out.
                    case NOT:
                        break;
                    case BEGIN_GROUP:
                        // The recursive call reads up to the matching END_GROUP and returns that
                        // group's own result, which starts at true, so an empty group counts as
                        // true.
                        boolean groupResult = setConditions(conditionIterator, t);
                        boolean anyFlag = false;
                        if (operatorStack.size() > 0) {
                            while (!operatorStack.empty()) {
                                // Pops run from the top, so with OR then NOT pushed the value is
                                // negated before it is ORed in; a NOT pushed before an OR is
                                // cleared by the OR case and has no effect.
                                switch (operatorStack.pop()) {
                                    case OR:
                                        result |= groupResult;
                                        anyFlag = true;
                                        break;
                                    case NOT:
                                        groupResult = !groupResult;
                                        break;
                                }
                            }
                        }
                        // With no pending OR the term is ANDed, so adjacent conditions act as AND.
                        if (!anyFlag) {
                            result &= groupResult;
                        }
                        // The term has used up the pending operators and is not pushed itself.
                        isExcludeOperator = true;
                        break;
                    case END_GROUP:
                        // Returns to the BEGIN_GROUP caller, whose loop then goes on after the
                        // group.
                        return result;
                    default:
                        // Example: [a true, OR, b false, c false] gives true after a, true|false =
                        // true after b, then true&false = false after c, which is (a OR b) AND c.
                        boolean conditionResult = setCondition(condition, t);
                        boolean anyFlag2 = false;
                        if (operatorStack.size() > 0) {
                            while (!operatorStack.empty()) {
                                switch (operatorStack.pop()) {
                                    case OR:
                                        result |= conditionResult;
                                        anyFlag2 = true;
                                        break;
                                    case NOT:
                                        conditionResult = !conditionResult;
                                        break;
                                }
                            }
                        }
                        if (!anyFlag2) {
                            result &= conditionResult;
                        }
                        isExcludeOperator = true;
                        break;
                }
                // Only OR and NOT reach this push, as every other case either sets the flag or
                // returns.
                if (!isExcludeOperator) {
                    operatorStack.push(condition.operator);
                }
            }
            // Reached at the end of the top-level list, or at the end of a group that has no
            // END_GROUP.
            return result;
        }
    }

    /**
     * Tests one condition against the model field named by condition.column; any operator not
     * listed here, and any listed case whose value type is not handled, gives false.
     */
    @SuppressWarnings("unchecked")
    private boolean setCondition(Condition condition, Model t) {
        FieldAccessor<Model, Object> fieldAccessor;
        switch (condition.operator) {
            case IS_NULL:
                fieldAccessor = mModelHolder.getField(condition.column);
                return fieldAccessor.getFieldValue(t) == null;
            case IS_EMPTY:
                fieldAccessor = mModelHolder.getField(condition.column);
                Object fieldValue = fieldAccessor.getFieldValue(t);
                // Null counts as empty; values that are not a String, an object array or a
                // Collection fall through to false.
                if (fieldValue == null) {
                    return true;
                } else if (fieldValue instanceof String) {
                    return ((String) fieldValue).isEmpty();
                } else if (fieldValue.getClass().isArray()) {
                    return ((Object[]) fieldValue).length == 0;
                } else if (fieldValue instanceof Collection) {
                    return ((Collection) fieldValue).size() == 0;
                }
                break;
            case IS_NOT_NULL:
                fieldAccessor = mModelHolder.getField(condition.column);
                return fieldAccessor.getFieldValue(t) != null;
            case IS_NOT_EMPTY:
                fieldAccessor = mModelHolder.getField(condition.column);
                fieldValue = fieldAccessor.getFieldValue(t);
                // The mirror of IS_EMPTY: null gives false, and unhandled types also give false.
                if (fieldValue == null) {
                    return false;
                } else if (fieldValue instanceof String) {
                    return !((String) fieldValue).isEmpty();
                } else if (fieldValue.getClass().isArray()) {
                    return ((Object[]) fieldValue).length > 0;
                } else if (fieldValue instanceof Collection) {
                    return ((Collection) fieldValue).size() > 0;
                }
                break;
            case BEGINS_WITH:
                fieldAccessor = mModelHolder.getField(condition.column);
                String tvalue = (String) fieldAccessor.getFieldValue(t);
                // Null or empty field text never matches. ignoreNull true compares with case,
                // while false lowercases both sides: field "Hello" with value "he" matches only
                // when ignoreNull is false.
                if (!TextUtils.isEmpty(tvalue)) {
                    if (condition.ignoreNull) {
                        return tvalue.startsWith((String) condition.values[0]);
                    } else {
                        return tvalue.toLowerCase().startsWith(((String) condition.values[0]).toLowerCase());
                    }
                }
                break;
            case ENDS_WITH:
                fieldAccessor = mModelHolder.getField(condition.column);
                tvalue = (String) fieldAccessor.getFieldValue(t);
                // Same null and case rules as BEGINS_WITH.
                if (!TextUtils.isEmpty(tvalue)) {
                    if (condition.ignoreNull) {
                        return tvalue.endsWith((String) condition.values[0]);
                    } else {
                        return tvalue.toLowerCase().endsWith(((String) condition.values[0]).toLowerCase());
                    }
                }
                break;
            case CONTAINS:
                fieldAccessor = mModelHolder.getField(condition.column);
                tvalue = (String) fieldAccessor.getFieldValue(t);
                // Same null and case rules as BEGINS_WITH.
                if (!TextUtils.isEmpty(tvalue)) {
                    if (condition.ignoreNull) {
                        return tvalue.contains((String) condition.values[0]);
                    } else {
                        return tvalue.toLowerCase().contains(((String) condition.values[0]).toLowerCase());
                    }
                }
                break;
            case EQUAL_TO:
                fieldAccessor = mModelHolder.getField(condition.column);
                // A String value with ignoreNull false compares without case, and a null field
                // gives false because equalsIgnoreCase(null) is false; other values use the
                // condition value's equals, so values[0] must be non-null.
                if (condition.values[0] instanceof String && !condition.ignoreNull) {
                    return ((String) condition.values[0]).equalsIgnoreCase((String) fieldAccessor.getFieldValue(t));
                } else {
                    return condition.values[0].equals(fieldAccessor.getFieldValue(t));
                }
            case NOT_EQUAL_TO:
                fieldAccessor = mModelHolder.getField(condition.column);
                // Negates EQUAL_TO under the same case rule, so a null field counts as not equal.
                if (condition.values[0] instanceof String && !condition.ignoreNull) {
                    return !((String) condition.values[0]).equalsIgnoreCase((String) fieldAccessor.getFieldValue(t));
                } else {
                    return !condition.values[0].equals(fieldAccessor.getFieldValue(t));
                }
            case IN:
                fieldAccessor = mModelHolder.getField(condition.column);
                // Only values[0] is checked for String, but the whole array is then cast to
                // String[], so a String IN needs values to be a String[]; matching stops at the
                // first equal value.
                if (condition.values[0] instanceof String && !condition.ignoreNull) {
                    for (String value : (String[]) condition.values) {
                        if (value.equalsIgnoreCase((String) fieldAccessor.getFieldValue(t))) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    for (Object value : condition.values) {
                        if (value.equals(fieldAccessor.getFieldValue(t))) {
                            return true;
                        }
                    }
                    return false;
                }
            case GREATER_THAN:
                fieldAccessor = mModelHolder.getField(condition.column);
                // The comparison type follows values[0]: the field value is cast to that same
                // boxed type, so it must be non-null and of that type; any other value type gives
                // false.
                if (condition.values[0] instanceof Integer) {
                    return ((Integer) fieldAccessor.getFieldValue(t)).compareTo((Integer) condition.values[0]) > 0;
                } else if (condition.values[0] instanceof Long) {
                    return ((Long) fieldAccessor.getFieldValue(t)).compareTo((Long) condition.values[0]) > 0;
                } else if (condition.values[0] instanceof Float) {
                    return ((Float) fieldAccessor.getFieldValue(t)).compareTo((Float) condition.values[0]) > 0;
                } else if (condition.values[0] instanceof Double) {
                    return ((Double) fieldAccessor.getFieldValue(t)).compareTo((Double) condition.values[0]) > 0;
                } else if (condition.values[0] instanceof Date) {
                    return ((Date) fieldAccessor.getFieldValue(t)).compareTo((Date) condition.values[0]) > 0;
                }
                break;
            case LESS_THAN:
                fieldAccessor = mModelHolder.getField(condition.column);
                // Same typing rule as GREATER_THAN; true only when the field is strictly below the
                // value.
                if (condition.values[0] instanceof Integer) {
                    return ((Integer) fieldAccessor.getFieldValue(t)).compareTo((Integer) condition.values[0]) < 0;
                } else if (condition.values[0] instanceof Long) {
                    return ((Long) fieldAccessor.getFieldValue(t)).compareTo((Long) condition.values[0]) < 0;
                } else if (condition.values[0] instanceof Float) {
                    return ((Float) fieldAccessor.getFieldValue(t)).compareTo((Float) condition.values[0]) < 0;
                } else if (condition.values[0] instanceof Double) {
                    return ((Double) fieldAccessor.getFieldValue(t)).compareTo((Double) condition.values[0]) < 0;
                } else if (condition.values[0] instanceof Date) {
                    return ((Date) fieldAccessor.getFieldValue(t)).compareTo((Date) condition.values[0]) < 0;
                }
                break;
            case GREATER_THAN_OR_EQUAL_TO:
                fieldAccessor = mModelHolder.getField(condition.column);
                // Same typing rule; true when the field equals or exceeds the value.
                if (condition.values[0] instanceof Integer) {
                    return ((Integer) fieldAccessor.getFieldValue(t)).compareTo((Integer) condition.values[0]) >= 0;
                } else if (condition.values[0] instanceof Long) {
                    return ((Long) fieldAccessor.getFieldValue(t)).compareTo((Long) condition.values[0]) >= 0;
                } else if (condition.values[0] instanceof Float) {
                    return ((Float) fieldAccessor.getFieldValue(t)).compareTo((Float) condition.values[0]) >= 0;
                } else if (condition.values[0] instanceof Double) {
                    return ((Double) fieldAccessor.getFieldValue(t)).compareTo((Double) condition.values[0]) >= 0;
                } else if (condition.values[0] instanceof Date) {
                    return ((Date) fieldAccessor.getFieldValue(t)).compareTo((Date) condition.values[0]) >= 0;
                }
                break;
            case LESS_THAN_OR_EQUAL_TO:
                fieldAccessor = mModelHolder.getField(condition.column);
                // Same typing rule; true when the field equals or is below the value.
                if (condition.values[0] instanceof Integer) {
                    return ((Integer) fieldAccessor.getFieldValue(t)).compareTo((Integer) condition.values[0]) <= 0;
                } else if (condition.values[0] instanceof Long) {
                    return ((Long) fieldAccessor.getFieldValue(t)).compareTo((Long) condition.values[0]) <= 0;
                } else if (condition.values[0] instanceof Float) {
                    return ((Float) fieldAccessor.getFieldValue(t)).compareTo((Float) condition.values[0]) <= 0;
                } else if (condition.values[0] instanceof Double) {
                    return ((Double) fieldAccessor.getFieldValue(t)).compareTo((Double) condition.values[0]) <= 0;
                } else if (condition.values[0] instanceof Date) {
                    return ((Date) fieldAccessor.getFieldValue(t)).compareTo((Date) condition.values[0]) <= 0;
                }
                break;
            case BETWEEN:
                fieldAccessor = mModelHolder.getField(condition.column);
                // Both bounds are inclusive: values {1, 5} match a field of 1 or 5 but not 6;
                // values[1] must share the type of values[0].
                if (condition.values[0] instanceof Integer) {
                    return ((Integer) fieldAccessor.getFieldValue(t)).compareTo((Integer) condition.values[0]) >= 0
                            && ((Integer) fieldAccessor.getFieldValue(t)).compareTo((Integer) condition.values[1]) <= 0;
                } else if (condition.values[0] instanceof Long) {
                    return ((Long) fieldAccessor.getFieldValue(t)).compareTo((Long) condition.values[0]) >= 0
                            && ((Long) fieldAccessor.getFieldValue(t)).compareTo((Long) condition.values[1]) <= 0;
                } else if (condition.values[0] instanceof Float) {
                    return ((Float) fieldAccessor.getFieldValue(t)).compareTo((Float) condition.values[0]) >= 0
                            && ((Float) fieldAccessor.getFieldValue(t)).compareTo((Float) condition.values[1]) <= 0;
                } else if (condition.values[0] instanceof Double) {
                    return ((Double) fieldAccessor.getFieldValue(t)).compareTo((Double) condition.values[0]) >= 0
                            && ((Double) fieldAccessor.getFieldValue(t)).compareTo((Double) condition.values[1]) <= 0;
                } else if (condition.values[0] instanceof Date) {
                    return ((Date) fieldAccessor.getFieldValue(t)).compareTo((Date) condition.values[0]) >= 0
                            && ((Date) fieldAccessor.getFieldValue(t)).compareTo((Date) condition.values[1]) <= 0;
                }
                break;
        }
        return false;
    }

    @Override
    public final Model selectOne(@Nullable QueryBuilder queryBuilder) {
        return findModelFirst(queryBuilder);
    }

    protected abstract Model dbSelectOne(@Nullable QueryBuilder queryBuilder);

    @Override
    public final List<Model> select(@Nullable QueryBuilder queryBuilder) {
        return select(queryBuilder, 0);
    }

    /**
     * A limit of 0 returns every match.
     */
    public final List<Model> select(@Nullable final QueryBuilder queryBuilder, final int limit) {
        return findModelAll(queryBuilder, limit);
    }

    protected abstract List<Model> dbSelect(@Nullable QueryBuilder queryBuilder);

    protected abstract List<Model> dbSelect(@Nullable QueryBuilder queryBuilder, int limit);

    @Override
    public Model selectOne() {
        return selectOne((QueryBuilder) null);
    }

    public List<Model> select() {
        return select((QueryBuilder) null);
    }

    @Override
    public final void insertOrUpdate(final Model model) {
        // Null is ignored without touching the store.
        if (model == null) {
            return;
        }
        // The store is written first, so if it throws, the cache is left unchanged.
        dbInsertOrUpdate(model);
        if (mModelHolder.hasKey()) {
            // Caches the caller's own object, so changes the caller makes to it later show in
            // cached reads; the key replaces any earlier model with the same key.
            mModelCache.put(mModelHolder.getKeyValue(model), model);
        } else {
            // Keyless models are appended, so storing the same model twice lists it twice in later
            // reads.
            mModelList.add(model);
        }
    }

    protected abstract void dbInsertOrUpdate(@NonNull Model model);

    @Override
    public final void insertOrUpdate(final List<Model> model) {
        if (model == null) {
            return;
        }
        // The whole list goes to the store in one call, and only then is each element cached one
        // by one.
        dbInsertOrUpdate(model);
        for (Model m : model) {
            if (mModelHolder.hasKey()) {
                mModelCache.put(mModelHolder.getKeyValue(m), m);
            } else {
                mModelList.add(m);
            }
        }
    }

    protected abstract void dbInsertOrUpdate(@NonNull List<Model> model);

    @Override
    public final void delete(final Model model) {
        if (model == null) {
            return;
        }
        dbDelete(model);
        if (mModelHolder.hasKey()) {
            mModelCache.remove(mModelHolder.getKeyValue(model));
        } else {
            // List.remove drops the first element equal to the model under equals.
            mModelList.remove(model);
        }
    }

    protected abstract void dbDelete(@NonNull Model model);

    @Override
    public final void delete(final List<Model> model) {
        if (model == null) {
            return;
        }
        dbDelete(model);
        for (Model m : model) {
            if (mModelHolder.hasKey()) {
                mModelCache.remove(mModelHolder.getKeyValue(m));
            } else {
                mModelList.remove(m);
            }
        }
    }

    protected abstract void dbDelete(@NonNull List<Model> model);

    @Override
    public final void truncate() {
        dbTruncate();
        if (mModelHolder.hasKey()) {
            // Clears the shared cache in place, so every instance on this database and class then
            // sees it empty.
            mModelCache.clear();
        } else {
            mModelList.clear();
        }
    }

    protected abstract void dbTruncate();

    public long count(@Nullable QueryBuilder queryBuilder) {
        // Counts by running the same filter and any sort as select, copying each match, then
        // taking the list size.
        List<Model> result = findModelAll(queryBuilder);
        return result == null ? 0 : result.size();
    }

    @Override
    public long count() {
        return count(null);
    }

    protected abstract long dbCount(@Nullable QueryBuilder queryBuilder);
}
