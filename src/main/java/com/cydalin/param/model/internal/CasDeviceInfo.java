/*
 * Realm model for per-device credentials, keyed by device serial, plus conversion to and from two
 * native device-info structs. The create factories build a record from EZ_DEV_INFO, decoding its
 * byte arrays, or from ST_DEV_INFO, copying its Strings; toSTDevInfo and toEZDevInfoByReference go
 * the other way, so one stored record can be handed to either interface. Each factory logs the
 * result through toString.
 */
package com.cydalin.param.model.internal;

import androidx.annotation.NonNull;

import com.ez.jna.EZStreamSDKJNA;
import com.cydalin.common.LogHelper;
import com.cydalin.utils.Utils;
import com.hc.CASClient.ST_DEV_INFO;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.CasDeviceInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class CasDeviceInfo implements RealmModel, CasDeviceInfoRealmProxyInterface {
  /**
   * Primary key, so at most one stored record exists per serial.
   */
  @PrimaryKey
  String deviceSerial;
  String operationCode;
  String key;
  int encryptType;

  public CasDeviceInfo() {
    // Realm proxies need their object context injected
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @NonNull
  public static CasDeviceInfo create(@NonNull EZStreamSDKJNA.EZ_DEV_INFO info) {
    CasDeviceInfo instance = new CasDeviceInfo();
    instance.realmSet$deviceSerial(Utils.convertBytesToString(info.szDevSerial));
    instance.realmSet$operationCode(Utils.convertBytesToString(info.szOperationCode));
    instance.realmSet$key(Utils.convertBytesToString(info.szKey));
    instance.realmSet$encryptType(info.iEncryptType);
    LogHelper.d("PlayerMW", () -> "CasDeviceInfo from StreamSDK "+instance);
    return instance;
  }

  @NonNull
  public static CasDeviceInfo create(@NonNull ST_DEV_INFO info) {
    CasDeviceInfo instance = new CasDeviceInfo();
    instance.realmSet$deviceSerial(info.szDevSerial);
    instance.realmSet$operationCode(info.szOperationCode);
    instance.realmSet$key(info.szKey);
    instance.realmSet$encryptType(info.enEncryptType);
    LogHelper.d("PlayerMW", () -> "CasDeviceInfo from CAS "+instance);
    return instance;
  }

  public String getDeviceSerial() {
    return realmGet$deviceSerial();
  }

  public void setDeviceSerial(String deviceSerial) {
    realmSet$deviceSerial(deviceSerial);
  }

  public String getOperationCode() {
    return realmGet$operationCode();
  }

  public void setOperationCode(String operationCode) {
    realmSet$operationCode(operationCode);
  }

  public String getKey() {
    return realmGet$key();
  }

  public void setKey(String key) {
    realmSet$key(key);
  }

  public int getEncryptType() {
    return realmGet$encryptType();
  }

  public void setEncryptType(int encryptType) {
    realmSet$encryptType(encryptType);
  }

  @NonNull
  public ST_DEV_INFO toSTDevInfo() {
    ST_DEV_INFO info = new ST_DEV_INFO();
    info.szDevSerial = realmGet$deviceSerial();
    info.szOperationCode = realmGet$operationCode();
    info.szKey = realmGet$key();
    info.enEncryptType = realmGet$encryptType();
    return info;
  }

  @NonNull
  public EZStreamSDKJNA.EZ_DEV_INFO.ByReference toEZDevInfoByReference() {
    EZStreamSDKJNA.EZ_DEV_INFO.ByReference info = new EZStreamSDKJNA.EZ_DEV_INFO.ByReference();
    Utils.copyByteArray(realmGet$deviceSerial().getBytes(), info.szDevSerial);
    Utils.copyByteArray(realmGet$operationCode().getBytes(), info.szOperationCode);
    Utils.copyByteArray(realmGet$key().getBytes(), info.szKey);
    info.iEncryptType = realmGet$encryptType();
    return info;
  }

  @NonNull
  @Override
  public String toString() {
    // credentials are masked since this text ends up in logs
    return "deviceSerial=" + realmGet$deviceSerial() + "; operationCode=***; key=***; encryptType=" + realmGet$encryptType();
  }

  @Override
  public String realmGet$deviceSerial() {
    return deviceSerial;
  }

  @Override
  public void realmSet$deviceSerial(String value) {
    this.deviceSerial = value;
  }

  @Override
  public String realmGet$operationCode() {
    return operationCode;
  }

  @Override
  public void realmSet$operationCode(String value) {
    this.operationCode = value;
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
  public int realmGet$encryptType() {
    return encryptType;
  }

  @Override
  public void realmSet$encryptType(int value) {
    this.encryptType = value;
  }
}
