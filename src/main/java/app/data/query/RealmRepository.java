/*
 * Implements the ModelRepository storage operations on the Realm that the session returns as its
 * database. Reads start a RealmQuery on the model class, apply the QueryBuilder's conditions in
 * list order through setCondition, and return detached copies made by copyFromRealm. Writes and
 * deletes change the session's Realm directly and then pass the affected models to the session's
 * notifyInserted or notifyDeleted. Realm accepts these writes only inside a write transaction, so
 * they depend on the session having begun one, as RealmSession.doFlush does.
 */
package app.data.query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.internal.RealmObjectProxy;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Model is bound to RealmModel so that where, copyFromRealm and insertOrUpdate accept it; Key is
 * only passed on to the base class here.
 */
public abstract class RealmRepository<Model extends RealmModel, Key> extends ModelRepository<Model, Key> {


    protected RealmRepository(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        super(modelClass, dbSession);
    }

    private Realm getRealm() {
        // Assumes the session's database is a Realm, as RealmSession returns; any other session
        // type fails this cast on the first query or write.
        return (Realm) getDbSession().getDatabase();
    }

    private void setConditions(RealmQuery<Model> query, QueryBuilder queryBuilder) {
        // A null builder adds no conditions, so the query matches every row of the model class.
        // Order matters because BEGIN_GROUP, OR and NOT shape the predicates that follow them.
        if (queryBuilder != null) {
            List<Condition> conditions = queryBuilder.conditions;
            for (Condition condition : conditions) {
                setCondition(query, condition);
            }
        }
    }

    /**
     * Each operator becomes one RealmQuery call or a small group. The structural operators use
     * neither column nor values. The other operators throw IllegalArgumentException when values is
     * null or empty, and choose the Realm overload from the runtime type of values[0]. An operator
     * with no case here adds nothing to the query.
     */
    private void setCondition(RealmQuery<Model> query, Condition condition) {
        switch (condition.operator) {
            case BEGIN_GROUP:
                query.beginGroup();
                break;
            case END_GROUP:
                query.endGroup();
                break;
            case OR:
                query.or();
                break;
            case NOT:
                query.not();
                break;
            case IS_NULL:
                query.isNull(condition.column);
                break;
            case IS_EMPTY:
                // The group keeps the inner or limited to the null and empty checks. A condition
                // before IS_EMPTY therefore applies to both alternatives, not only to isNull.
                query.beginGroup().isNull(condition.column)
                        .or().isEmpty(condition.column)
                        .endGroup();
                break;
            case IS_NOT_NULL:
                query.isNotNull(condition.column);
                break;
            case IS_NOT_EMPTY:
                // The two checks are joined by Realm's implicit and, and grouped so that a NOT
                // placed before them negates the pair as one unit.
                query.beginGroup().isNotNull(condition.column)
                        .isNotEmpty(condition.column)
                        .endGroup();
                break;
            case BEGINS_WITH:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                }
                // Only values[0] is read, and it is cast to String, so a non-string value throws
                // ClassCastException; the Case mode comes from condition.ignoreNull.
                query.beginsWith(
                        condition.column,
                        ((String) condition.values[0]),
                        condition.ignoreNull ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case ENDS_WITH:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                }
                query.endsWith(
                        condition.column,
                        ((String) condition.values[0]),
                        condition.ignoreNull ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case CONTAINS:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                }
                query.contains(
                        condition.column,
                        ((String) condition.values[0]),
                        condition.ignoreNull ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof String) {
                    query.equalTo(condition.column,
                            ((String) condition.values[0]),
                            condition.ignoreNull ? Case.SENSITIVE : Case.INSENSITIVE);

                } else if (condition.values[0] instanceof Integer) {
                    query.equalTo(condition.column, ((Integer) condition.values[0]));
                } else if (condition.values[0] instanceof Long) {
                    query.equalTo(condition.column, ((Long) condition.values[0]));
                } else if (condition.values[0] instanceof Float) {
                    query.equalTo(condition.column, ((Float) condition.values[0]));
                } else if (condition.values[0] instanceof Double) {
                    query.equalTo(condition.column, ((Double) condition.values[0]));
                } else if (condition.values[0] instanceof Date) {
                    query.equalTo(condition.column, ((Date) condition.values[0]));
                } else if (condition.values[0] instanceof Byte) {
                    query.equalTo(condition.column, ((Byte) condition.values[0]));
                } else if (condition.values[0] instanceof Short) {
                    query.equalTo(condition.column, ((Short) condition.values[0]));
                } else if (condition.values[0] instanceof Boolean) {
                    query.equalTo(condition.column, ((Boolean) condition.values[0]));
                } else {
                    // A value of any type not tested above, such as a Character, ends here with an
                    // exception naming its class.
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case NOT_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof String) {
                    query.notEqualTo(condition.column,
                            ((String) condition.values[0]),
                            condition.ignoreNull ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    query.notEqualTo(condition.column, ((Integer) condition.values[0]));
                } else if (condition.values[0] instanceof Long) {
                    query.notEqualTo(condition.column, ((Long) condition.values[0]));
                } else if (condition.values[0] instanceof Float) {
                    query.notEqualTo(condition.column, ((Float) condition.values[0]));
                } else if (condition.values[0] instanceof Double) {
                    query.notEqualTo(condition.column, ((Double) condition.values[0]));
                } else if (condition.values[0] instanceof Date) {
                    query.notEqualTo(condition.column, ((Date) condition.values[0]));
                } else if (condition.values[0] instanceof Byte) {
                    query.notEqualTo(condition.column, ((Byte) condition.values[0]));
                } else if (condition.values[0] instanceof Short) {
                    query.notEqualTo(condition.column, ((Short) condition.values[0]));
                } else if (condition.values[0] instanceof Boolean) {
                    query.notEqualTo(condition.column, ((Boolean) condition.values[0]));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case IN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof String) {
                    query.in(condition.column,
                            ((String[]) condition.values),
                            condition.ignoreNull ? Case.SENSITIVE : Case.INSENSITIVE);

                } else if (condition.values[0] instanceof Integer) {
                    // Mixed element types fail the same way; for example, an Integer[] cannot hold
                    // a Long, and an Object[] holding {1, 2L} is not an Integer[].
                    query.in(condition.column,
                            ((Integer[]) condition.values));
                } else if (condition.values[0] instanceof Long) {
                    query.in(condition.column,
                            ((Long[]) condition.values));
                } else if (condition.values[0] instanceof Float) {
                    query.in(condition.column,
                            ((Float[]) condition.values));
                } else if (condition.values[0] instanceof Double) {
                    query.in(condition.column,
                            ((Double[]) condition.values));
                } else if (condition.values[0] instanceof Date) {
                    query.in(condition.column,
                            ((Date[]) condition.values));
                } else if (condition.values[0] instanceof Byte) {
                    query.in(condition.column,
                            ((Byte[]) condition.values));
                } else if (condition.values[0] instanceof Short) {
                    query.in(condition.column,
                            ((Short[]) condition.values));
                } else if (condition.values[0] instanceof Boolean) {
                    query.in(condition.column,
                            ((Boolean[]) condition.values));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case GREATER_THAN:
                // The ordering comparisons accept only Integer, Long, Float, Double and Date.
                // Unlike EQUAL_TO, a String, Byte, Short or Boolean value is rejected.
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof Integer) {
                    query.greaterThan(condition.column, ((Integer) condition.values[0]));
                } else if (condition.values[0] instanceof Long) {
                    query.greaterThan(condition.column, ((Long) condition.values[0]));
                } else if (condition.values[0] instanceof Float) {
                    query.greaterThan(condition.column, ((Float) condition.values[0]));
                } else if (condition.values[0] instanceof Double) {
                    query.greaterThan(condition.column, ((Double) condition.values[0]));
                } else if (condition.values[0] instanceof Date) {
                    query.greaterThan(condition.column, ((Date) condition.values[0]));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case LESS_THAN:
                // Same types and rules as GREATER_THAN, using Realm's strict less-than.
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof Integer) {
                    query.lessThan(condition.column, ((Integer) condition.values[0]));
                } else if (condition.values[0] instanceof Long) {
                    query.lessThan(condition.column, ((Long) condition.values[0]));
                } else if (condition.values[0] instanceof Float) {
                    query.lessThan(condition.column, ((Float) condition.values[0]));
                } else if (condition.values[0] instanceof Double) {
                    query.lessThan(condition.column, ((Double) condition.values[0]));
                } else if (condition.values[0] instanceof Date) {
                    query.lessThan(condition.column, ((Date) condition.values[0]));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case GREATER_THAN_OR_EQUAL_TO:
                // Same types as the strict comparisons; rows equal to the bound also match.
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof Integer) {
                    query.greaterThanOrEqualTo(condition.column, ((Integer) condition.values[0]));
                } else if (condition.values[0] instanceof Long) {
                    query.greaterThanOrEqualTo(condition.column, ((Long) condition.values[0]));
                } else if (condition.values[0] instanceof Float) {
                    query.greaterThanOrEqualTo(condition.column, ((Float) condition.values[0]));
                } else if (condition.values[0] instanceof Double) {
                    query.greaterThanOrEqualTo(condition.column, ((Double) condition.values[0]));
                } else if (condition.values[0] instanceof Date) {
                    query.greaterThanOrEqualTo(condition.column, ((Date) condition.values[0]));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case LESS_THAN_OR_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof Integer) {
                    query.lessThanOrEqualTo(condition.column, ((Integer) condition.values[0]));
                } else if (condition.values[0] instanceof Long) {
                    query.lessThanOrEqualTo(condition.column, ((Long) condition.values[0]));
                } else if (condition.values[0] instanceof Float) {
                    query.lessThanOrEqualTo(condition.column, ((Float) condition.values[0]));
                } else if (condition.values[0] instanceof Double) {
                    query.lessThanOrEqualTo(condition.column, ((Double) condition.values[0]));
                } else if (condition.values[0] instanceof Date) {
                    query.lessThanOrEqualTo(condition.column, ((Date) condition.values[0]));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
            case BETWEEN:
                // values[0] is the lower bound and values[1] the upper, both cast to the type of
                // values[0]. For example, Integers {10, 20} match rows where 10 ≤ column ≤ 20,
                // since Realm's between includes both ends.
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operator.name() + " operation must have value");
                } else if (condition.values[0] instanceof Integer) {
                    query.between(condition.column,
                            ((Integer) condition.values[0]),
                            ((Integer) condition.values[1]));
                } else if (condition.values[0] instanceof Long) {
                    query.between(condition.column,
                            ((Long) condition.values[0]),
                            ((Long) condition.values[1]));
                } else if (condition.values[0] instanceof Float) {
                    query.between(condition.column,
                            ((Float) condition.values[0]),
                            ((Float) condition.values[1]));
                } else if (condition.values[0] instanceof Double) {
                    query.between(condition.column,
                            ((Double) condition.values[0]),
                            ((Double) condition.values[1]));
                } else if (condition.values[0] instanceof Date) {
                    query.between(condition.column,
                            ((Date) condition.values[0]),
                            ((Date) condition.values[1]));
                } else {
                    throw new IllegalArgumentException(
                            condition.operator.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }
                break;
        }

    }

    @Override
    protected Model dbSelectOne(@Nullable QueryBuilder queryBuilder) {
        // No sort is applied here, even when the builder has sortOrders, so findFirst returns the
        // first match in Realm's own order.
        RealmQuery<Model> query = getRealm().where(mModelClass);
        setConditions(query, queryBuilder);
        Model realmModel = query.findFirst();
        if (realmModel != null)
            return getRealm().copyFromRealm(realmModel);
        return null;
    }

    @Override
    protected List<Model> dbSelect(@Nullable QueryBuilder queryBuilder) {
        // A limit of 0 means no limit in the overload below.
        return dbSelect(queryBuilder, 0);
    }

    @Override
    protected List<Model> dbSelect(@Nullable QueryBuilder queryBuilder, int limit) {
        RealmQuery<Model> query = getRealm().where(mModelClass);
        setConditions(query, queryBuilder);
        List<Model> copyFromRealm;
        // Each sortOrders entry gives a field name and a Boolean, with true for ascending.
        // Priority follows the map's iteration order; for example, entries age→true then
        // name→false sort by age ascending, then by name descending.
        if (queryBuilder != null && queryBuilder.sortOrders.size() != 0) {
            String[] fieldNames = new String[queryBuilder.sortOrders.size()];
            Sort[] sortOrders = new Sort[queryBuilder.sortOrders.size()];
            int index = 0;
            for (Map.Entry<String, Boolean> stringBooleanEntry : queryBuilder.sortOrders.entrySet()) {
                fieldNames[index] = stringBooleanEntry.getKey();
                sortOrders[index] = stringBooleanEntry.getValue() ? Sort.ASCENDING : Sort.DESCENDING;
                index++;
            }
            // Every match is copied before the limit is applied, so the work grows with the full
            // result size, not with the limit.
            copyFromRealm = getRealm().copyFromRealm(query.sort(fieldNames, sortOrders).findAll());
        } else {
            copyFromRealm = getRealm().copyFromRealm(query.findAll());
        }
        if (limit != 0) {
            // The result is a subList view of the copied list, clamped to its size. With 3 matches
            // and a limit of 10, all 3 are returned; with 50 matches, the first 10 are. A negative
            // limit makes subList throw IndexOutOfBoundsException.
            return copyFromRealm.subList(0, Math.min(copyFromRealm.size(), limit));
        } else {
            return copyFromRealm;
        }
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull Model model) {
        // insertOrUpdate writes without returning a managed object, so listeners receive the
        // caller's own unmanaged instance.
        getRealm().insertOrUpdate(model);
        getDbSession().notifyInserted(Collections.singletonList(model));

    }

    @Override
    protected void dbInsertOrUpdate(@NonNull List<Model> models) {
        getRealm().insertOrUpdate(models);
        // The whole list is written in one call and reported to listeners in one notification.
        getDbSession().notifyInserted(models);

    }

    @Override
    protected void dbDelete(@NonNull Model model) {
        // A RealmObjectProxy is a managed object already bound to a Realm, so it can be deleted
        // directly. Any other object is first written with copyToRealmOrUpdate, which returns the
        // managed row matching it, and that row is deleted.
        if (model instanceof RealmObjectProxy) {
            RealmObject.deleteFromRealm(model);
        } else {
            Model realmModel = getRealm().copyToRealmOrUpdate(model);
            RealmObject.deleteFromRealm(realmModel);
        }
        // Listeners receive the object the caller passed, not the managed copy that was deleted.
        getDbSession().notifyDeleted(Collections.singletonList(model));

    }

    @Override
    protected void dbDelete(@NonNull List<Model> models) {
        for (Model realmModel : models) {
            if (realmModel instanceof RealmObjectProxy)
                RealmObject.deleteFromRealm(realmModel);
            else {
                // Reassigning the loop variable does not change the list, so notifyDeleted below
                // still gets the caller's original objects.
                realmModel = getRealm().copyToRealmOrUpdate(realmModel);
                RealmObject.deleteFromRealm(realmModel);
            }
        }
        getDbSession().notifyDeleted(models);
    }

    /**
     * The query results are managed objects, so each one takes the direct delete path. Listeners
     * get detached copies taken before the delete, as the deleted rows can no longer be read.
     */
    @Override
    protected void dbTruncate() {
        // No conditions are applied, so every row of the model class is removed.
        List<Model> models = getRealm().where(mModelClass).findAll();
        List<Model> removed = getRealm().copyFromRealm(models);
        for (Model realmModel : models) {
            RealmObject.deleteFromRealm(realmModel);
        }
        getDbSession().notifyDeleted(removed);
    }

    @Override
    protected long dbCount(@Nullable QueryBuilder queryBuilder) {
        // Conditions are applied, but sortOrders are ignored and no rows are copied; Realm counts
        // the matches directly.
        RealmQuery<Model> query = getRealm().where(mModelClass);
        setConditions(query, queryBuilder);
        return query.count();
    }
}
