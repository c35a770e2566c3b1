/*
 * Realm model holding the ip found for a domain on a given network, with the time the entry was
 * made. Its primary key is derived by generateKey, which joins network and domain, so one stored
 * row exists per network/domain pair. The three-argument constructor fills the fields, stamps
 * updateTime and then derives the key; the no-argument one leaves every field empty for Realm and
 * for copying.
 */
package com.cydalin.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.DnsInfoRealmProxyInterface;

@RealmClass
public class DnsInfo implements RealmModel, DnsInfoRealmProxyInterface {
  @PrimaryKey
  String key;
  String network;
  String domain;
  String ip;
  long updateTime;
  
  public DnsInfo() {
    // Realm proxies need their object context injected
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  
  public DnsInfo(String network, String domain, String ip) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    // network and domain must both be set before generateKey runs, since the key is built from
    // them; updateTime takes System.currentTimeMillis() at construction.
    realmSet$network(network);
    realmSet$domain(domain);
    realmSet$ip(ip);
    realmSet$updateTime(System.currentTimeMillis());
    generateKey();
  }
  
  /**
   * Example: network "net1" and domain "a.com" give key "net1|a.com"; a null part becomes the text
   * "null". setNetwork and setDomain leave key as it was, so key reflects the values at the last
   * call here.
   */
  public void generateKey() {
    realmSet$key(realmGet$network()+'|'+realmGet$domain());
  }

  public String getKey() {
    return realmGet$key();
  }

  public void setKey(String key) {
    realmSet$key(key);
  }

  public String getNetwork() {
    return realmGet$network();
  }

  public void setNetwork(String network) {
    realmSet$network(network);
  }

  public String getDomain() {
    return realmGet$domain();
  }

  public void setDomain(String domain) {
    realmSet$domain(domain);
  }

  public String getIp() {
    return realmGet$ip();
  }

  public void setIp(String ip) {
    realmSet$ip(ip);
  }

  public long getUpdateTime() {
    return realmGet$updateTime();
  }

  public void setUpdateTime(long updateTime) {
    realmSet$updateTime(updateTime);
  }

  @Override
  public String realmGet$key() {
    return key;
  }

  @Override
  public void realmSet$key(String value) {
    this.key = value;
  }

  @Override
  public String realmGet$network() {
    return network;
  }

  @Override
  public void realmSet$network(String value) {
    this.network = value;
  }

  @Override
  public String realmGet$domain() {
    return domain;
  }

  @Override
  public void realmSet$domain(String value) {
    this.domain = value;
  }

  @Override
  public String realmGet$ip() {
    return ip;
  }

  @Override
  public void realmSet$ip(String value) {
    this.ip = value;
  }

  @Override
  public long realmGet$updateTime() {
    return updateTime;
  }

  @Override
  public void realmSet$updateTime(long value) {
    this.updateTime = value;
  }
}
