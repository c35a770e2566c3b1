/*
 * Holds one query filter: an operator, plus a column and values where the operator needs them.
 * QueryBuilder creates these and keeps them in call order.
 */
package app.data.query;

final class Condition<T> {

    Operator operator;
    String column;
    T[] values;
    boolean ignoreNull = true;

    Condition(Operator operator, String column) {
        this(operator);
        this.column = column;
    }

    /**
     * A single array argument, as whereIn passes, becomes the values array itself rather than
     * being wrapped, so a null array leaves values null.
     */
    Condition(Operator operator, String column, T... values) {
        this(operator, column);
        this.values = values;
    }

    Condition(Operator operator) {
        this.operator = operator;
    }

    public enum Operator {
        BETWEEN,
        EQUAL_TO,
        ENDS_WITH,
        IS_NOT_EMPTY,
        NOT_EQUAL_TO,
        GREATER_THAN,
        CONTAINS,
        LESS_THAN,
        IS_NOT_NULL,
        GREATER_THAN_OR_EQUAL_TO,
        LESS_THAN_OR_EQUAL_TO,
        BEGIN_GROUP,
        BEGINS_WITH,
        END_GROUP,
        OR,
        NOT,
        IS_NULL,
        IS_EMPTY,
        IN
    }
}
