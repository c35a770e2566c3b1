/*
 * Declares one getter and one setter per persisted field: version and saltIndex as int, expireTime
 * as long, data as String.
 */
package io.realm;

/**
 * Field accessors of PlayP2pSecret, which the proxy overrides to read and write the row.
 */
public interface PlayP2pSecretRealmProxyInterface {
    int realmGet$version();
    void realmSet$version(int value);
    int realmGet$saltIndex();
    void realmSet$saltIndex(int value);
    long realmGet$expireTime();
    void realmSet$expireTime(long value);
    String realmGet$data();
    void realmSet$data(String value);
}
