// Stand-in for the Realm library (io.realm): a plain working replacement, written from its callers.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The model classes of a configuration: their expected schema, column keys and table names, all
 * taken from the module's mediator.
 */
public class RealmSchema {
    private final Collection<OsObjectSchemaInfo> objectSchemaInfos;
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();
    private final Map<Class<? extends RealmModel>, String> tableNames = new HashMap<>();

    RealmSchema(RealmProxyMediator mediator) {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> expected = mediator.getExpectedObjectSchemaInfoMap();
        objectSchemaInfos = expected.values();
        OsSchemaInfo schemaInfo = new OsSchemaInfo(objectSchemaInfos);
        for (Map.Entry<Class<? extends RealmModel>, OsObjectSchemaInfo> entry : expected.entrySet()) {
            columnInfos.put(entry.getKey(), mediator.createColumnInfo(entry.getKey(), schemaInfo));
            // Bare class name here; Realm's internal table names add the prefix class_.
            tableNames.put(entry.getKey(), entry.getValue().getClassName());
        }
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
        }
        return columnInfo;
    }

    String getTableName(Class<? extends RealmModel> clazz) {
        getColumnInfo(clazz);
        return tableNames.get(clazz);
    }

    Collection<OsObjectSchemaInfo> getObjectSchemaInfos() {
        return objectSchemaInfos;
    }
}
