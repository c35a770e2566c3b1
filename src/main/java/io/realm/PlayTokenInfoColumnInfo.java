/*
 * Resolves the column keys of "token" and "time" in the "PlayTokenInfo" table from an opened
 * schema and caches them as longs for row access. Cloning goes through copy(boolean) and the copy
 * constructor, whose call to copy(src, dst) transfers both keys without another schema lookup.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Column keys of the persisted fields of "PlayTokenInfo", looked up by name from the schema.
 */
final class PlayTokenInfoColumnInfo extends ColumnInfo {
    long tokenColKey;
    long timeColKey;

    PlayTokenInfoColumnInfo(OsSchemaInfo schemaInfo) {
        // The 2 matches the two addColumnDetails calls below.
        super(2);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PlayTokenInfo");
        this.tokenColKey = addColumnDetails("token", "token", objectSchemaInfo);
        this.timeColKey = addColumnDetails("time", "time", objectSchemaInfo);
    }

    /**
     * Superclass state is copied first, then copy(src, this) transfers tokenColKey and timeColKey.
     */
    PlayTokenInfoColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new PlayTokenInfoColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        final PlayTokenInfoColumnInfo src = (PlayTokenInfoColumnInfo) rawSrc;
        final PlayTokenInfoColumnInfo dst = (PlayTokenInfoColumnInfo) rawDst;
        dst.tokenColKey = src.tokenColKey;
        dst.timeColKey = src.timeColKey;
    }
}
