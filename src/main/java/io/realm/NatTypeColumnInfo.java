/*
 * Keeps the two NatType column keys: read by name from the "NatType" object schema, or copied from
 * another instance by the copy constructor.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Column keys of the persisted fields of "NatType", looked up by name from the schema.
 */
final class NatTypeColumnInfo extends ColumnInfo {
    long networkIdColKey;
    long natTypeColKey;

    NatTypeColumnInfo(OsSchemaInfo schemaInfo) {
        // Capacity 2 for the two columns added below.
        super(2);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("NatType");
        this.networkIdColKey = addColumnDetails("networkId", "networkId", objectSchemaInfo);
        this.natTypeColKey = addColumnDetails("natType", "natType", objectSchemaInfo);
    }

    NatTypeColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        // The copy gets the requested mutability and this instance's keys.
        return new NatTypeColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        final NatTypeColumnInfo src = (NatTypeColumnInfo) rawSrc;
        final NatTypeColumnInfo dst = (NatTypeColumnInfo) rawDst;
        // Every key field must be listed here, or a field left out keeps its default in the copy.
        dst.networkIdColKey = src.networkIdColKey;
        dst.natTypeColKey = src.natTypeColKey;
    }
}
