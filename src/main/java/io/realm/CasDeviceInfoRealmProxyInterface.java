/*
 * Declares a realmGet$ and realmSet$ pair per CasDeviceInfo field, typed as the field;
 * CasDeviceInfoColumnInfo holds the matching column keys.
 */
package io.realm;

/**
 * Field accessors of CasDeviceInfo, which the proxy overrides to read and write the row.
 */
public interface CasDeviceInfoRealmProxyInterface {
    String realmGet$deviceSerial();
    void realmSet$deviceSerial(String value);
    String realmGet$operationCode();
    void realmSet$operationCode(String value);
    String realmGet$key();
    void realmSet$key(String value);
    int realmGet$encryptType();
    void realmSet$encryptType(int value);
}
