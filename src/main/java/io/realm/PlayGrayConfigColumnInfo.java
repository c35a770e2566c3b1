/*
 * Resolves the column keys of the two persisted fields of the "PlayGrayConfig" table from an
 * opened schema and keeps them in plain long fields, so proxy accessors can reach a column without
 * a name lookup. An instance is built once from an OsSchemaInfo, and later instances are cloned
 * through copy(boolean), which goes through the copy constructor into copy(src, dst).
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Maps each field to its column, looked up by name in the schema that was actually opened.
 */
final class PlayGrayConfigColumnInfo extends ColumnInfo {
    /**
     * Column key of grayType, the field the proxy treats as its primary key; only the schema
     * constructor and copy set it.
     */
    long grayTypeIndex;
    long switchStatusIndex;

    PlayGrayConfigColumnInfo(OsSchemaInfo schemaInfo) {
        // 2 is the number of columns registered below.
        super(2);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PlayGrayConfig");
        this.grayTypeIndex = addColumnDetails("grayType", "grayType", objectSchemaInfo);
        this.switchStatusIndex = addColumnDetails("switchStatus", "switchStatus", objectSchemaInfo);
    }

    /**
     * Copies the column indices of src. The mutable flag is passed through to ColumnInfo.
     */
    PlayGrayConfigColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new PlayGrayConfigColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        // Both casts throw ClassCastException if either argument is another ColumnInfo subclass.
        final PlayGrayConfigColumnInfo src = (PlayGrayConfigColumnInfo) rawSrc;
        final PlayGrayConfigColumnInfo dst = (PlayGrayConfigColumnInfo) rawDst;
        dst.grayTypeIndex = src.grayTypeIndex;
        dst.switchStatusIndex = src.switchStatusIndex;
    }
}
