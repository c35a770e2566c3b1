/*
 * Declares the getter and setter pairs for token as a String and time as a long.
 */
package io.realm;

/**
 * Field accessors of PlayTokenInfo, which the proxy overrides to read and write the row.
 */
public interface PlayTokenInfoRealmProxyInterface {
    String realmGet$token();
    void realmSet$token(String value);
    long realmGet$time();
    void realmSet$time(long value);
}
