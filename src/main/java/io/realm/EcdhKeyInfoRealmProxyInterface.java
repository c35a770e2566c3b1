/*
 * One realmGet$/realmSet$ pair per EcdhKeyInfo field, matching EcdhKeyInfoColumnInfo; key is an
 * int here, and szPBKey and szPRKey are byte arrays.
 */
package io.realm;

/**
 * Field accessors of EcdhKeyInfo, which the proxy overrides to read and write the row.
 */
public interface EcdhKeyInfoRealmProxyInterface {
    int realmGet$key();
    void realmSet$key(int value);
    byte[] realmGet$szPBKey();
    void realmSet$szPBKey(byte[] value);
    int realmGet$iPBKeyLen();
    void realmSet$iPBKeyLen(int value);
    byte[] realmGet$szPRKey();
    void realmSet$szPRKey(byte[] value);
    int realmGet$iPRKeyLen();
    void realmSet$iPRKeyLen(int value);
    long realmGet$time();
    void realmSet$time(long value);
}
