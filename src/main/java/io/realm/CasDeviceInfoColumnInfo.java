/*
 * Holds the Realm column key of each persisted CasDeviceInfo field, read once from the
 * "CasDeviceInfo" object schema by the schema constructor. The copy constructor and copy(boolean)
 * make a new instance with chosen mutability, and copy(ColumnInfo, ColumnInfo) is what moves the
 * keys across.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

final class CasDeviceInfoColumnInfo extends ColumnInfo {
    long deviceSerialColKey;
    long operationCodeColKey;
    long keyColKey;
    long encryptTypeColKey;

    CasDeviceInfoColumnInfo(OsSchemaInfo schemaInfo) {
        // The capacity of 4 must equal the number of addColumnDetails calls below. Adding a
        // field means changing both, plus copy(ColumnInfo, ColumnInfo).
        super(4);
        OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CasDeviceInfo");
        // The field name is given twice, as Java name and as column name, and both match here.
        this.deviceSerialColKey = addColumnDetails("deviceSerial", "deviceSerial", objectSchemaInfo);
        this.operationCodeColKey = addColumnDetails("operationCode", "operationCode", objectSchemaInfo);
        this.keyColKey = addColumnDetails("key", "key", objectSchemaInfo);
        this.encryptTypeColKey = addColumnDetails("encryptType", "encryptType", objectSchemaInfo);
    }

    CasDeviceInfoColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        // super copies the base state; the four keys are copied here by the subclass's own copy.
        copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
        return new CasDeviceInfoColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
        final CasDeviceInfoColumnInfo src = (CasDeviceInfoColumnInfo) rawSrc;
        final CasDeviceInfoColumnInfo dst = (CasDeviceInfoColumnInfo) rawDst;
        dst.deviceSerialColKey = src.deviceSerialColKey;
        dst.operationCodeColKey = src.operationCodeColKey;
        dst.keyColKey = src.keyColKey;
        dst.encryptTypeColKey = src.encryptTypeColKey;
    }
}
