package app.data.store.query.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a model class for ModelRepository: its key field (null when the model has no key),
 * its fields by column name, and how to copy an instance.
 */
public abstract class ModelHolder<M, K> {
    protected FieldAccessor<M, K> keyField;
    protected Map<String, FieldAccessor> fields = new HashMap<>();

    public boolean hasKey() {
        return keyField != null;
    }

    public K getKeyValue(M model) {
        return keyField.getFieldValue(model);
    }

    @SuppressWarnings("unchecked")
    public <V> FieldAccessor<M, V> getField(String column) {
        return (FieldAccessor<M, V>) fields.get(column);
    }

    public abstract M copy(M model);
}
