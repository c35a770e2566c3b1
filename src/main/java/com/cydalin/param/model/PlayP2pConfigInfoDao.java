/*
 * Describes PlayP2pConfigInfo to the generic RealmRepository, using the int key as the Integer key
 * field. The holder's initializer registers accessors for key and secret in fields, both calling
 * the model's realmGet$/realmSet$ methods, and copy builds a new instance from the same two
 * values.
 */
package com.cydalin.param.model;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class PlayP2pConfigInfoDao extends RealmRepository<PlayP2pConfigInfo, Integer> {
  public PlayP2pConfigInfoDao(DbSession session) {
    super(PlayP2pConfigInfo.class, session);
  }

  @Override
  protected ModelHolder<PlayP2pConfigInfo, Integer> newModelHolder() {
    return new ModelHolder<PlayP2pConfigInfo, Integer>() {
      {
        keyField = new FieldAccessor<PlayP2pConfigInfo, Integer>("key") {
          @Override
          public Integer getFieldValue(PlayP2pConfigInfo realmObject) {
            return realmObject.realmGet$key();
          }

          @Override
          public void setFieldValue(PlayP2pConfigInfo realmObject, Integer value) {
            // value is unboxed into realmSet$key(int), so passing null throws
            // NullPointerException.
            realmObject.realmSet$key(value);
          }
        };
        fields.put(keyField.getFieldName(), keyField);

        // The accessor's value type is the linked model object itself, not an id.
        FieldAccessor<PlayP2pConfigInfo, PlayP2pSecret> secret = new FieldAccessor<PlayP2pConfigInfo, PlayP2pSecret>("secret") {
          @Override
          public PlayP2pSecret getFieldValue(PlayP2pConfigInfo realmObject) {
            return realmObject.realmGet$secret();
          }

          @Override
          public void setFieldValue(PlayP2pConfigInfo realmObject, PlayP2pSecret value) {
            realmObject.realmSet$secret(value);
          }
        };
        fields.put(secret.getFieldName(), secret);
      }

      @Override
      public PlayP2pConfigInfo copy(PlayP2pConfigInfo model) {
        PlayP2pConfigInfo copy = new PlayP2pConfigInfo();
        copy.realmSet$key(model.realmGet$key());
        // Shallow for the link: the copy holds the same PlayP2pSecret object as model, so a change
        // to that secret shows through both.
        copy.realmSet$secret(model.realmGet$secret());
        return copy;
      }
    };
  }
}
