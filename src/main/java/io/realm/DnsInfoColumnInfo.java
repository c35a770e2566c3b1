/*
 * Column keys for DnsInfo: the schema constructor fills them from the "DnsInfo" object schema, and
 * the copy constructor fills them from another instance through copy(ColumnInfo, ColumnInfo).
 * copy(boolean) builds that copy from this instance.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Column keys of the persisted fields of "DnsInfo", looked up by name from the schema.
 */
final class DnsInfoColumnInfo extends ColumnInfo {
    long keyColKey;
    long networkColKey;
    long domainColKey;
    long ipColKey;
    long updateTimeColKey;

    DnsInfoColumnInfo(OsSchemaInfo schemaInfo) {
        // The 5 matches the five addColumnDetails calls below; a new field changes the count, this
        // list and copy(ColumnInfo, ColumnInfo) together.
        super(5);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("DnsInfo");
        this.keyColKey = addColumnDetails("key", "key", objectSchemaInfo);
        this.networkColKey = addColumnDetails("network", "network", objectSchemaInfo);
        this.domainColKey = addColumnDetails("domain", "domain", objectSchemaInfo);
        this.ipColKey = addColumnDetails("ip", "ip", objectSchemaInfo);
        this.updateTimeColKey = addColumnDetails("updateTime", "updateTime", objectSchemaInfo);
    }

    DnsInfoColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new DnsInfoColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        // Casts both sides, so src and dst must both be DnsInfoColumnInfo or a ClassCastException
        // is thrown.
        final DnsInfoColumnInfo src = (DnsInfoColumnInfo) rawSrc;
        final DnsInfoColumnInfo dst = (DnsInfoColumnInfo) rawDst;
        dst.keyColKey = src.keyColKey;
        dst.networkColKey = src.networkColKey;
        dst.domainColKey = src.domainColKey;
        dst.ipColKey = src.ipColKey;
        dst.updateTimeColKey = src.updateTimeColKey;
    }
}
