/*
 * Realm model for a secret record made of version, saltIndex, expireTime and a String payload in
 * data. It declares no primary key, so a record is reached only through what links to it, such as
 * PlayP2pConfigInfo.secret. The public getters and setters route through realmGet$/realmSet$ so a
 * generated proxy can serve the values when the object is managed.
 */
package com.cydalin.param.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.PlayP2pSecretRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class PlayP2pSecret implements RealmModel, PlayP2pSecretRealmProxyInterface {
  /**
   * Until set, the fields keep Java defaults, 0 for the numbers and null for data; this class
   * makes no range or expiry check.
   */
  int version;
  int saltIndex;
  long expireTime;
  String data;

  public PlayP2pSecret() {
    // Realm proxies need their object context injected
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public int getVersion() {
    return realmGet$version();
  }

  public void setVersion(int version) {
    realmSet$version(version);
  }

  public int getSaltIndex() {
    return realmGet$saltIndex();
  }

  public void setSaltIndex(int saltIndex) {
    realmSet$saltIndex(saltIndex);
  }

  public long getExpireTime() {
    return realmGet$expireTime();
  }

  public void setExpireTime(long expireTime) {
    realmSet$expireTime(expireTime);
  }

  public String getData() {
    return realmGet$data();
  }

  public void setData(String data) {
    realmSet$data(data);
  }

  @Override
  public int realmGet$version() {
    return version;
  }

  @Override
  public void realmSet$version(int value) {
    this.version = value;
  }

  @Override
  public int realmGet$saltIndex() {
    return saltIndex;
  }

  @Override
  public void realmSet$saltIndex(int value) {
    this.saltIndex = value;
  }

  @Override
  public long realmGet$expireTime() {
    return expireTime;
  }

  @Override
  public void realmSet$expireTime(long value) {
    this.expireTime = value;
  }

  @Override
  public String realmGet$data() {
    return data;
  }

  @Override
  public void realmSet$data(String value) {
    this.data = value;
  }
}
