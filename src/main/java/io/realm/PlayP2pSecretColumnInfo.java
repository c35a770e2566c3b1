/*
 * Resolves the column keys of the four persisted fields of "PlayP2pSecret" (version, saltIndex,
 * expireTime and data) once from an opened schema and caches them as longs. Clones made through
 * copy(boolean) go through the copy constructor, which lets the superclass copy its own state and
 * then copy(src, dst) transfer all four keys.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Column keys of the persisted fields of "PlayP2pSecret", looked up by name from the schema.
 */
final class PlayP2pSecretColumnInfo extends ColumnInfo {
    long versionColKey;
    long saltIndexColKey;
    long expireTimeColKey;
    long dataColKey;

    PlayP2pSecretColumnInfo(OsSchemaInfo schemaInfo) {
        // Capacity 4 matches the four addColumnDetails calls below; a new persisted field needs
        // both changed together.
        super(4);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PlayP2pSecret");
        this.versionColKey = addColumnDetails("version", "version", objectSchemaInfo);
        this.saltIndexColKey = addColumnDetails("saltIndex", "saltIndex", objectSchemaInfo);
        this.expireTimeColKey = addColumnDetails("expireTime", "expireTime", objectSchemaInfo);
        this.dataColKey = addColumnDetails("data", "data", objectSchemaInfo);
    }

    /**
     * The superclass copies its state first, then copy(src, this) fills the four keys, so no
     * schema lookup happens here.
     */
    PlayP2pSecretColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new PlayP2pSecretColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        final PlayP2pSecretColumnInfo src = (PlayP2pSecretColumnInfo) rawSrc;
        final PlayP2pSecretColumnInfo dst = (PlayP2pSecretColumnInfo) rawDst;
        dst.versionColKey = src.versionColKey;
        dst.saltIndexColKey = src.saltIndexColKey;
        dst.expireTimeColKey = src.expireTimeColKey;
        dst.dataColKey = src.dataColKey;
    }
}
