/*
 * Realm model holding two free-form strings, p2pSelectInfo and fecMovePositions, under an int
 * primary key. Only the two strings have plain getters and setters; key is reached through
 * realmGet$key and realmSet$key, which the repository's accessors use.
 */
package com.cydalin.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.UserVariablesRealmProxyInterface;

@RealmClass
public class UserVariables implements RealmModel, UserVariablesRealmProxyInterface
{
    public UserVariables()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * No code in this class assigns key, so it stays 0 unless realmSet$key is called, and each
     * instance built by the constructor alone has that same key.
     */
    @PrimaryKey
    int key;
    String p2pSelectInfo;
    String fecMovePositions;

    public String getP2pSelectInfo()
    {
        return realmGet$p2pSelectInfo();
    }

    public void setP2pSelectInfo(String p2pSelectInfo) {
        realmSet$p2pSelectInfo(p2pSelectInfo);
    }

    public String getFecMovePositions() {
        return realmGet$fecMovePositions();
    }

    public void setFecMovePositions(String fecMovePositions) {
        realmSet$fecMovePositions(fecMovePositions);
    }

    @Override
    public int realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$key(int key) {
        this.key = key;
    }

    @Override
    public String realmGet$p2pSelectInfo() {
        return p2pSelectInfo;
    }

    @Override
    public void realmSet$p2pSelectInfo(String p2pSelectInfo) {
        this.p2pSelectInfo = p2pSelectInfo;
    }

    @Override
    public String realmGet$fecMovePositions() {
        return fecMovePositions;
    }

    @Override
    public void realmSet$fecMovePositions(String fecMovePositions) {
        this.fecMovePositions = fecMovePositions;
    }
}
