/*
 * Describes CasDeviceInfo to the generic RealmRepository with deviceSerial as the String key. The
 * holder's initializer registers accessors for deviceSerial, operationCode, key and encryptType in
 * fields, each calling the model's realmGet$/realmSet$ methods, and copy builds a new
 * CasDeviceInfo from those four values.
 */
package com.cydalin.param.model.internal;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class CasDeviceInfoDao extends RealmRepository<CasDeviceInfo, String> {
  public CasDeviceInfoDao(DbSession session) {
    super(CasDeviceInfo.class, session);
  }

  @Override
  protected ModelHolder<CasDeviceInfo, String> newModelHolder() {
    return new ModelHolder<CasDeviceInfo, String>() {
      {
        // The same accessor object serves as keyField and is also entered in fields under its
        // name.
        keyField = new FieldAccessor<CasDeviceInfo, String>("deviceSerial") {
          @Override
          public String getFieldValue(CasDeviceInfo realmObject) {
            return realmObject.realmGet$deviceSerial();
          }

          @Override
          public void setFieldValue(CasDeviceInfo realmObject, String value) {
            realmObject.realmSet$deviceSerial(value);
          }
        };
        fields.put(keyField.getFieldName(), keyField);

        FieldAccessor<CasDeviceInfo, String> opCode = new FieldAccessor<CasDeviceInfo, String>("operationCode") {
          @Override
          public String getFieldValue(CasDeviceInfo realmObject) {
            return realmObject.realmGet$operationCode();
          }

          @Override
          public void setFieldValue(CasDeviceInfo realmObject, String value) {
            realmObject.realmSet$operationCode(value);
          }
        };
        fields.put(opCode.getFieldName(), opCode);

        // This key is the credential string, not the primary key, which is keyField above.
        FieldAccessor<CasDeviceInfo, String> key = new FieldAccessor<CasDeviceInfo, String>("key") {
          @Override
          public String getFieldValue(CasDeviceInfo realmObject) {
            return realmObject.realmGet$key();
          }

          @Override
          public void setFieldValue(CasDeviceInfo realmObject, String value) {
            realmObject.realmSet$key(value);
          }
        };
        fields.put(key.getFieldName(), key);

        // encryptType is an int in the model, so setFieldValue unboxes value and a null throws
        // NullPointerException.
        FieldAccessor<CasDeviceInfo, Integer> encryptType = new FieldAccessor<CasDeviceInfo, Integer>("encryptType") {
          @Override
          public Integer getFieldValue(CasDeviceInfo realmObject) {
            return realmObject.realmGet$encryptType();
          }

          @Override
          public void setFieldValue(CasDeviceInfo realmObject, Integer value) {
            realmObject.realmSet$encryptType(value);
          }
        };
        fields.put(encryptType.getFieldName(), encryptType);
      }

      @Override
      public CasDeviceInfo copy(CasDeviceInfo model) {
        // Fields are immutable Strings and an int, so the copy shares nothing changeable with
        // model; no log line is written here, unlike the model's create factories.
        CasDeviceInfo copy = new CasDeviceInfo();
        copy.realmSet$deviceSerial(model.realmGet$deviceSerial());
        copy.realmSet$operationCode(model.realmGet$operationCode());
        copy.realmSet$key(model.realmGet$key());
        copy.realmSet$encryptType(model.realmGet$encryptType());
        return copy;
      }
    };
  }
}
