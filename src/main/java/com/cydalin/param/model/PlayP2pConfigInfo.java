/*
 * Realm model that links one PlayP2pSecret to an int primary key. getSecret and setSecret route
 * through realmGet$secret/realmSet$secret, which a generated Realm proxy overrides, so a managed
 * object reads and writes the database while a plain one uses the fields.
 */
package com.cydalin.param.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.PlayP2pConfigInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class PlayP2pConfigInfo implements RealmModel, PlayP2pConfigInfoRealmProxyInterface {
  @PrimaryKey
  int key;

  /**
   * key has no public accessor; PlayP2pConfigInfoDao reaches it through realmGet$key and
   * realmSet$key.
   */
  PlayP2pSecret secret;

  public PlayP2pConfigInfo() {
    // Realm proxies need their object context injected
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public PlayP2pSecret getSecret() {
    return realmGet$secret();
  }

  public void setSecret(PlayP2pSecret value) {
    realmSet$secret(value);
  }

  @Override
  public int realmGet$key() {
    return key;
  }

  @Override
  public void realmSet$key(int value) {
    this.key = value;
  }

  @Override
  public PlayP2pSecret realmGet$secret() {
    return secret;
  }

  @Override
  public void realmSet$secret(PlayP2pSecret value) {
    this.secret = value;
  }
}
