/*
 * Collects filter conditions in call order and sort keys in insertion order. Each method returns
 * this builder, so calls chain.
 */
package app.data.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询和排序条件的构造器
 */
public final class QueryBuilder {
    List<Condition> conditions = new ArrayList<>();
    Map<String, Boolean> sortOrders = new LinkedHashMap<>();

    Iterator<Condition> conditionIterator() {
        return conditions.iterator();
    }

    public <T> QueryBuilder whereEqual(String key, T value) {
        // A null value is turned into an IS_NULL condition instead of EQUAL_TO.
        if (value != null) {
            conditions.add(new Condition(Condition.Operator.EQUAL_TO, key, value));
        } else {
            whereNull(key);
        }
        return this;
    }

    public QueryBuilder whereNull(String key) {
        conditions.add(new Condition(Condition.Operator.IS_NULL, key));
        return this;
    }

    /**
     * 查询某些字符对应在指定的记录
     */
    public <T> QueryBuilder whereIn(String key, T[] in) {
        // The caller's array is stored as the values, not copied, so later changes to it show in
        // the condition.
        conditions.add(new Condition(Condition.Operator.IN, key, in));
        return this;
    }

    /**
     * 排序
     */
    public QueryBuilder setOrder(String key, boolean ascending) {
        // Setting a key again replaces its direction but keeps its first position in the sort
        // order.
        sortOrders.put(key, ascending);
        return this;
    }
}
