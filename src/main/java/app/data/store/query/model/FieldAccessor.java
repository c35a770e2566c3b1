package app.data.store.query.model;

/**
 * Reads and writes one named field of a model, so repositories can filter and sort by column name.
 */
public abstract class FieldAccessor<M, V> {
    private final String fieldName;

    public FieldAccessor(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public abstract V getFieldValue(M model);

    public abstract void setFieldValue(M model, V value);
}
