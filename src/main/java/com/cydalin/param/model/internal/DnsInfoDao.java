/*
 * Describes DnsInfo to the generic RealmRepository with the derived String key as its key field.
 * The holder's initializer registers accessors for key, network, domain, ip and updateTime in
 * fields, each calling the model's realmGet$/realmSet$ methods, and copy duplicates a record field
 * by field.
 */
package com.cydalin.param.model.internal;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class DnsInfoDao extends RealmRepository<DnsInfo, String> {
  public DnsInfoDao(DbSession session) {
    super(DnsInfo.class, session);
  }

  @Override
  protected ModelHolder<DnsInfo, String> newModelHolder() {
    return new ModelHolder<DnsInfo, String>() {
      {
        // Reads and writes key as a plain value; setFieldValue does not check that it matches
        // network|domain.
        keyField = new FieldAccessor<DnsInfo, String>("key") {
          @Override
          public String getFieldValue(DnsInfo realmObject) {
            return realmObject.realmGet$key();
          }

          @Override
          public void setFieldValue(DnsInfo realmObject, String value) {
            realmObject.realmSet$key(value);
          }
        };
        fields.put(keyField.getFieldName(), keyField);

        // Writing network or domain through these accessors leaves key unchanged, since
        // generateKey is not called here.
        FieldAccessor<DnsInfo, String> network = new FieldAccessor<DnsInfo, String>("network") {
          @Override
          public String getFieldValue(DnsInfo realmObject) {
            return realmObject.realmGet$network();
          }

          @Override
          public void setFieldValue(DnsInfo realmObject, String value) {
            realmObject.realmSet$network(value);
          }
        };
        fields.put(network.getFieldName(), network);

        FieldAccessor<DnsInfo, String> domain = new FieldAccessor<DnsInfo, String>("domain") {
          @Override
          public String getFieldValue(DnsInfo realmObject) {
            return realmObject.realmGet$domain();
          }

          @Override
          public void setFieldValue(DnsInfo realmObject, String value) {
            realmObject.realmSet$domain(value);
          }
        };
        fields.put(domain.getFieldName(), domain);

        // ip is stored as given; no format check is made here.
        FieldAccessor<DnsInfo, String> ip = new FieldAccessor<DnsInfo, String>("ip") {
          @Override
          public String getFieldValue(DnsInfo realmObject) {
            return realmObject.realmGet$ip();
          }

          @Override
          public void setFieldValue(DnsInfo realmObject, String value) {
            realmObject.realmSet$ip(value);
          }
        };
        fields.put(ip.getFieldName(), ip);

        // updateTime is a long, so a null written here unboxes and throws NullPointerException.
        FieldAccessor<DnsInfo, Long> updateTime = new FieldAccessor<DnsInfo, Long>("updateTime") {
          @Override
          public Long getFieldValue(DnsInfo realmObject) {
            return realmObject.realmGet$updateTime();
          }

          @Override
          public void setFieldValue(DnsInfo realmObject, Long value) {
            realmObject.realmSet$updateTime(value);
          }
        };
        fields.put(updateTime.getFieldName(), updateTime);
      }

      @Override
      public DnsInfo copy(DnsInfo model) {
        // The no-argument constructor is used so nothing is recomputed: key and updateTime are
        // carried over as stored, not regenerated or restamped, e.g. an entry stamped 1000 stays
        // 1000 in the copy.
        DnsInfo copy = new DnsInfo();
        copy.realmSet$key(model.realmGet$key());
        copy.realmSet$network(model.realmGet$network());
        copy.realmSet$domain(model.realmGet$domain());
        copy.realmSet$ip(model.realmGet$ip());
        copy.realmSet$updateTime(model.realmGet$updateTime());
        return copy;
      }
    };
  }
}
