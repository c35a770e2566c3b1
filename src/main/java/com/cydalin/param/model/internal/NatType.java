/*
 * Realm model mapping a networkId string, its primary key, to an int natType; the public getters
 * and setters delegate to the realmGet$/realmSet$ pairs so a Realm proxy subclass can supply the
 * stored values.
 */
package com.cydalin.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.NatTypeRealmProxyInterface;

@RealmClass
public class NatType implements RealmModel, NatTypeRealmProxyInterface
{
    /**
     * Unlike EcdhKeyInfo and PlayTokenInfo, no field gets a starting value here; natType starts at
     * 0 and networkId at null.
     */
    public NatType()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @PrimaryKey
    String networkId;
    int natType;

    public String getNetworkId()
    {
        return realmGet$networkId();
    }

    public void setNetworkId(String networkId) {
        realmSet$networkId(networkId);
    }

    public int getNatType() {
        return realmGet$natType();
    }

    public void setNatType(int natType) {
        realmSet$natType(natType);
    }

    @Override
    public String realmGet$networkId() {
        return networkId;
    }

    @Override
    public void realmSet$networkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public int realmGet$natType() {
        return natType;
    }

    @Override
    public void realmSet$natType(int natType) {
        this.natType = natType;
    }
}
