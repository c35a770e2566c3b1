/*
 * Resolves the column keys of "key" and "secret" in the "PlayGrayConfig"-style table
 * "PlayP2pConfigInfo" once per opened schema, so accessors can index columns by a stored long
 * instead of by name. The copy constructor and copy(boolean) clone an instance by delegating to
 * copy(src, dst), which moves each cached key across unchanged.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Caches the column keys of the two persisted fields of "PlayP2pConfigInfo", looked up by name
 * from the schema.
 */
final class PlayP2pConfigInfoColumnInfo extends ColumnInfo {
    long keyColumnIndex;
    long secretColumnIndex;

    PlayP2pConfigInfoColumnInfo(OsSchemaInfo schemaInfo) {
        // Capacity of 2 matches the two addColumnDetails calls below; adding a field means
        // raising both.
        super(2);
        // Each addColumnDetails call pairs a Java field name with a column name, identical here,
        // and returns the key kept in the matching field.
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PlayP2pConfigInfo");
        this.keyColumnIndex = addColumnDetails("key", "key", objectSchemaInfo);
        this.secretColumnIndex = addColumnDetails("secret", "secret", objectSchemaInfo);
    }

    /**
     * Copy constructor; copy(src, this) carries over the cached column keys so the new
     * instance needs no schema lookup.
     */
    PlayP2pConfigInfoColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new PlayP2pConfigInfoColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        // Both arguments must be instances of this class, or the casts throw.
        final PlayP2pConfigInfoColumnInfo src = (PlayP2pConfigInfoColumnInfo) rawSrc;
        final PlayP2pConfigInfoColumnInfo dst = (PlayP2pConfigInfoColumnInfo) rawDst;
        dst.keyColumnIndex = src.keyColumnIndex;
        dst.secretColumnIndex = src.secretColumnIndex;
    }
}
