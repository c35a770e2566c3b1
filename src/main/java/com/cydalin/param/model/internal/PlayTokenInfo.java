/*
 * Realm model recording a play token, used as primary key, with the time it was created. Both
 * constructors stamp the current time; the second also sets the token. There is no public time
 * setter, so time changes only through realmSet$time.
 */
package com.cydalin.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.PlayTokenInfoRealmProxyInterface;

@RealmClass
public class PlayTokenInfo implements RealmModel, PlayTokenInfoRealmProxyInterface
{
    public PlayTokenInfo()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$time(System.currentTimeMillis());
    }

    /**
     * Repeats the default constructor's steps instead of calling this(), then sets the token; a
     * null token is stored as given.
     */
    public PlayTokenInfo(String token)
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$time(System.currentTimeMillis());
        setToken(token);
    }

    @PrimaryKey
    String token;
    long time;

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public long getTime()
    {
        return realmGet$time();
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }
}
