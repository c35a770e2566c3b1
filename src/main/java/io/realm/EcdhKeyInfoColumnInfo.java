/*
 * Resolves the six EcdhKeyInfo column keys by name from the "EcdhKeyInfo" object schema, once per
 * schema, and carries them over to copies made with copy(boolean), whose constructor delegates the
 * key transfer to copy(ColumnInfo, ColumnInfo).
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Column keys of the persisted fields of "EcdhKeyInfo", looked up by name from the schema.
 */
final class EcdhKeyInfoColumnInfo extends ColumnInfo {
    long keyColKey;
    long szPBKeyColKey;
    long iPBKeyLenColKey;
    long szPRKeyColKey;
    long iPRKeyLenColKey;
    long timeColKey;

    EcdhKeyInfoColumnInfo(OsSchemaInfo schemaInfo) {
        // The capacity 6 equals the addColumnDetails calls below, and the same six keys must
        // appear in copy(ColumnInfo, ColumnInfo).
        super(6);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("EcdhKeyInfo");
        this.keyColKey = addColumnDetails("key", "key", objectSchemaInfo);
        this.szPBKeyColKey = addColumnDetails("szPBKey", "szPBKey", objectSchemaInfo);
        this.iPBKeyLenColKey = addColumnDetails("iPBKeyLen", "iPBKeyLen", objectSchemaInfo);
        this.szPRKeyColKey = addColumnDetails("szPRKey", "szPRKey", objectSchemaInfo);
        this.iPRKeyLenColKey = addColumnDetails("iPRKeyLen", "iPRKeyLen", objectSchemaInfo);
        this.timeColKey = addColumnDetails("time", "time", objectSchemaInfo);
    }

    EcdhKeyInfoColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        // Runs after super(src, mutable), so the keys are set before the constructor returns.
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new EcdhKeyInfoColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        // A src of another ColumnInfo subclass fails the cast with ClassCastException.
        final EcdhKeyInfoColumnInfo src = (EcdhKeyInfoColumnInfo) rawSrc;
        final EcdhKeyInfoColumnInfo dst = (EcdhKeyInfoColumnInfo) rawDst;
        dst.keyColKey = src.keyColKey;
        dst.szPBKeyColKey = src.szPBKeyColKey;
        dst.iPBKeyLenColKey = src.iPBKeyLenColKey;
        dst.szPRKeyColKey = src.szPRKeyColKey;
        dst.iPRKeyLenColKey = src.iPRKeyLenColKey;
        dst.timeColKey = src.timeColKey;
    }
}
