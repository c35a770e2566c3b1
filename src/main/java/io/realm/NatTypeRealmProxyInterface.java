/*
 * Getter and setter pair for each of the two NatType fields in NatTypeColumnInfo.
 */
package io.realm;

/**
 * Field accessors of NatType, which the proxy overrides to read and write the row.
 */
public interface NatTypeRealmProxyInterface {
    String realmGet$networkId();
    void realmSet$networkId(String value);
    int realmGet$natType();
    void realmSet$natType(int value);
}
