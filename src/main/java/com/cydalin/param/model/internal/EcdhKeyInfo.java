/*
 * Stores one ECDH key pair record in Realm and converts it to and from the stream library's
 * EZEcdhKeyInfo. create copies the public and private key bytes and their lengths in,
 * toEZEcdhKeyInfo copies them back out, and the constructor stamps the creation time. Every public
 * getter and setter goes through its realmGet$/realmSet$ pair, so a Realm proxy subclass that
 * overrides those pairs serves the stored values instead of the plain fields.
 */
package com.cydalin.param.model.internal;

import androidx.annotation.NonNull;

import com.ez.stream.EZEcdhKeyInfo;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.EcdhKeyInfoRealmProxyInterface;

@RealmClass
public class EcdhKeyInfo implements RealmModel, EcdhKeyInfoRealmProxyInterface
{
    /**
     * The proxy check runs before setTime, because on a proxy setTime reaches the overridden
     * realmSet$time.
     */
    public EcdhKeyInfo()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setTime(System.currentTimeMillis());
    }

    /**
     * Primary key; create never sets it, so each instance it builds keeps the default 0 until
     * realmSet$key is called.
     */
    @PrimaryKey
    int key;
    byte[] szPBKey;
    int iPBKeyLen;
    byte[] szPRKey;
    int iPRKeyLen;
    long time;

    /**
     * Copies only the four key fields: the time comes from the constructor and the key stays 0. On
     * this plain instance the arrays are stored by reference, not cloned.
     */
    @NonNull
    public static EcdhKeyInfo create(@NonNull EZEcdhKeyInfo ezKeyInfo)
    {
        EcdhKeyInfo keyInfo = new EcdhKeyInfo();
        keyInfo.setSzPBKey(ezKeyInfo.szPBKey);
        keyInfo.setiPBKeyLen(ezKeyInfo.iPBKeyLen);
        keyInfo.setSzPRKey(ezKeyInfo.szPRKey);
        keyInfo.setiPRKeyLen(ezKeyInfo.iPRKeyLen);
        return keyInfo;
    }

    public byte[] getSzPBKey() {
        return realmGet$szPBKey();
    }

    public void setSzPBKey(byte[] szPBKey) {
        realmSet$szPBKey(szPBKey);
    }

    public int getiPBKeyLen() {
        return realmGet$iPBKeyLen();
    }

    public void setiPBKeyLen(int iPBKeyLen) {
        realmSet$iPBKeyLen(iPBKeyLen);
    }

    public byte[] getSzPRKey() {
        return realmGet$szPRKey();
    }

    public void setSzPRKey(byte[] szPRKey) {
        realmSet$szPRKey(szPRKey);
    }

    public int getiPRKeyLen() {
        return realmGet$iPRKeyLen();
    }

    public void setiPRKeyLen(int iPRKeyLen) {
        realmSet$iPRKeyLen(iPRKeyLen);
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public long getTime() {
        return realmGet$time();
    }

    /**
     * The result carries the key bytes and lengths only; key and time are not passed on.
     */
    @NonNull
    public EZEcdhKeyInfo toEZEcdhKeyInfo()
    {
        EZEcdhKeyInfo keyInfo = new EZEcdhKeyInfo();
        keyInfo.szPBKey = getSzPBKey();
        keyInfo.iPBKeyLen = getiPBKeyLen();
        keyInfo.szPRKey = getSzPRKey();
        keyInfo.iPRKeyLen = getiPRKeyLen();
        return keyInfo;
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
    public byte[] realmGet$szPBKey() {
        return szPBKey;
    }

    @Override
    public void realmSet$szPBKey(byte[] szPBKey) {
        this.szPBKey = szPBKey;
    }

    @Override
    public int realmGet$iPBKeyLen() {
        return iPBKeyLen;
    }

    @Override
    public void realmSet$iPBKeyLen(int iPBKeyLen) {
        this.iPBKeyLen = iPBKeyLen;
    }

    @Override
    public byte[] realmGet$szPRKey() {
        return szPRKey;
    }

    @Override
    public void realmSet$szPRKey(byte[] szPRKey) {
        this.szPRKey = szPRKey;
    }

    @Override
    public int realmGet$iPRKeyLen() {
        return iPRKeyLen;
    }

    @Override
    public void realmSet$iPRKeyLen(int iPRKeyLen) {
        this.iPRKeyLen = iPRKeyLen;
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
