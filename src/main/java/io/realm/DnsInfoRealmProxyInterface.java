/*
 * One realmGet$/realmSet$ pair per DnsInfo field, in the order of DnsInfoColumnInfo; updateTime is
 * the only long, the rest are String.
 */
package io.realm;

/**
 * Field accessors of DnsInfo, which the proxy overrides to read and write the row.
 */
public interface DnsInfoRealmProxyInterface {
    String realmGet$key();
    void realmSet$key(String value);
    String realmGet$network();
    void realmSet$network(String value);
    String realmGet$domain();
    void realmSet$domain(String value);
    String realmGet$ip();
    void realmSet$ip(String value);
    long realmGet$updateTime();
    void realmSet$updateTime(long value);
}
