/*
 * Describes PlayP2pSecret to the generic RealmRepository with Void as the key type, matching a
 * model that has no primary key. The holder's initializer registers accessors for version,
 * saltIndex, expireTime and data in fields, each calling the model's realmGet$/realmSet$ methods,
 * and copy rebuilds an instance from those four values.
 */
package com.cydalin.param.model;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class PlayP2pSecretDao extends RealmRepository<PlayP2pSecret, Void> {
  public PlayP2pSecretDao(DbSession session) {
    super(PlayP2pSecret.class, session);
  }

  @Override
  protected ModelHolder<PlayP2pSecret, Void> newModelHolder() {
    // keyField is never assigned in this initializer, unlike the other DAOs here, so the holder
    // carries named fields only.
    return new ModelHolder<PlayP2pSecret, Void>() {
      {
        // The Integer and Long accessors box the primitive fields on read; on write the value is
        // unboxed, so a null throws NullPointerException.
        FieldAccessor<PlayP2pSecret, Integer> version = new FieldAccessor<PlayP2pSecret, Integer>("version") {
          @Override
          public Integer getFieldValue(PlayP2pSecret realmObject) {
            return realmObject.realmGet$version();
          }

          @Override
          public void setFieldValue(PlayP2pSecret realmObject, Integer value) {
            realmObject.realmSet$version(value);
          }
        };
        fields.put(version.getFieldName(), version);

        FieldAccessor<PlayP2pSecret, Integer> saltIndex = new FieldAccessor<PlayP2pSecret, Integer>("saltIndex") {
          @Override
          public Integer getFieldValue(PlayP2pSecret realmObject) {
            return realmObject.realmGet$saltIndex();
          }

          @Override
          public void setFieldValue(PlayP2pSecret realmObject, Integer value) {
            realmObject.realmSet$saltIndex(value);
          }
        };
        fields.put(saltIndex.getFieldName(), saltIndex);

        // expireTime is a long, so it gets a Long accessor rather than an Integer one.
        FieldAccessor<PlayP2pSecret, Long> expireTime = new FieldAccessor<PlayP2pSecret, Long>("expireTime") {
          @Override
          public Long getFieldValue(PlayP2pSecret realmObject) {
            return realmObject.realmGet$expireTime();
          }

          @Override
          public void setFieldValue(PlayP2pSecret realmObject, Long value) {
            realmObject.realmSet$expireTime(value);
          }
        };
        fields.put(expireTime.getFieldName(), expireTime);

        // data is a String, so null passes through both ways unchanged.
        FieldAccessor<PlayP2pSecret, String> data = new FieldAccessor<PlayP2pSecret, String>("data") {
          @Override
          public String getFieldValue(PlayP2pSecret realmObject) {
            return realmObject.realmGet$data();
          }

          @Override
          public void setFieldValue(PlayP2pSecret realmObject, String value) {
            realmObject.realmSet$data(value);
          }
        };
        fields.put(data.getFieldName(), data);
      }

      @Override
      public PlayP2pSecret copy(PlayP2pSecret model) {
        // Every field is a primitive or an immutable String, so the copy shares nothing with model
        // that can change.
        PlayP2pSecret copy = new PlayP2pSecret();
        copy.realmSet$version(model.realmGet$version());
        copy.realmSet$saltIndex(model.realmGet$saltIndex());
        copy.realmSet$expireTime(model.realmGet$expireTime());
        copy.realmSet$data(model.realmGet$data());
        return copy;
      }
    };
  }
}
