/*
 * Tells the generic RealmRepository how to read, write and copy PlayGrayConfig records keyed by an
 * Integer grayType. newModelHolder returns a holder whose instance initializer registers one
 * accessor per field in fields, with the grayType accessor also set as keyField, and whose copy
 * duplicates a record.
 */
package com.cydalin.param.model;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class PlayGrayConfigDao extends RealmRepository<PlayGrayConfig, Integer> {
  public PlayGrayConfigDao(DbSession session) {
    super(PlayGrayConfig.class, session);
  }

  @Override
  protected ModelHolder<PlayGrayConfig, Integer> newModelHolder() {
    return new ModelHolder<PlayGrayConfig, Integer>() {
      {
        // Unlike the other DAOs here, these accessors use the model's public getter and setter
        // rather than its realmGet$/realmSet$ methods.
        keyField = new FieldAccessor<PlayGrayConfig, Integer>("grayType") {
          @Override
          public Integer getFieldValue(PlayGrayConfig realmObject) {
            return realmObject.getGrayType();
          }

          @Override
          public void setFieldValue(PlayGrayConfig realmObject, Integer value) {
            realmObject.setGrayType(value);
          }
        };
        fields.put(keyField.getFieldName(), keyField);

        FieldAccessor<PlayGrayConfig, String> switchStatus = new FieldAccessor<PlayGrayConfig, String>("switchStatus") {
          @Override
          public String getFieldValue(PlayGrayConfig realmObject) {
            return realmObject.getSwitchStatus();
          }

          @Override
          public void setFieldValue(PlayGrayConfig realmObject, String value) {
            realmObject.setSwitchStatus(value);
          }
        };
        fields.put(switchStatus.getFieldName(), switchStatus);
      }

      @Override
      public PlayGrayConfig copy(PlayGrayConfig model) {
        // Builds a fresh instance and carries over exactly the two registered fields, grayType and
        // switchStatus.
        PlayGrayConfig copy = new PlayGrayConfig();
        copy.setGrayType(model.getGrayType());
        copy.setSwitchStatus(model.getSwitchStatus());
        return copy;
      }
    };
  }
}
