/*
 * Binds EcdhKeyInfo to the generic RealmRepository with an Integer primary key, supplying a
 * ModelHolder that names each stored field and reads or writes it through the model's
 * realmGet$/realmSet$ methods. The holder registers one accessor per persisted field under the
 * same name as the Java field, with the primary key both assigned to keyField and entered into
 * fields. Its copy method builds a new plain EcdhKeyInfo field by field.
 */
package com.cydalin.param.model.internal;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class EcdhKeyInfoDao extends RealmRepository<EcdhKeyInfo, Integer>
{
    public EcdhKeyInfoDao(DbSession dbSession)
    {
        super(EcdhKeyInfo.class, dbSession);
    }

    @Override
    protected ModelHolder<EcdhKeyInfo, Integer> newModelHolder()
    {
        // The instance initializer fills the inherited keyField and fields members while the
        // holder is built, so each holder returned here already has all six accessors registered.
        return new ModelHolder<EcdhKeyInfo, Integer>()
        {
            {
                // Primary key accessor; setFieldValue unboxes the Integer, so a null value throws
                // NullPointerException.
                keyField = new FieldAccessor<EcdhKeyInfo, Integer>("key")
                {
                    @Override
                    public Integer getFieldValue(EcdhKeyInfo model) {
                        return model.realmGet$key();
                    }

                    @Override
                    public void setFieldValue(EcdhKeyInfo model, Integer value) {
                        model.realmSet$key(value);
                    }
                };
                fields.put(keyField.getFieldName(), keyField);
                FieldAccessor<EcdhKeyInfo, byte[]> szPBKeyField = new FieldAccessor<EcdhKeyInfo, byte[]>("szPBKey")
                {
                    @Override
                    public byte[] getFieldValue(EcdhKeyInfo model) {
                        return model.realmGet$szPBKey();
                    }

                    @Override
                    public void setFieldValue(EcdhKeyInfo model, byte[] value) {
                        model.realmSet$szPBKey(value);
                    }
                };
                fields.put(szPBKeyField.getFieldName(), szPBKeyField);
                // The length accessors box the int on read and unbox on write, so writing null
                // throws NullPointerException.
                FieldAccessor<EcdhKeyInfo, Integer> iPBKeyLenField = new FieldAccessor<EcdhKeyInfo, Integer>("iPBKeyLen")
                {
                    @Override
                    public Integer getFieldValue(EcdhKeyInfo model) {
                        return model.realmGet$iPBKeyLen();
                    }

                    @Override
                    public void setFieldValue(EcdhKeyInfo model, Integer value) {
                        model.realmSet$iPBKeyLen(value);
                    }
                };
                fields.put(iPBKeyLenField.getFieldName(), iPBKeyLenField);
                FieldAccessor<EcdhKeyInfo, byte[]> szPRKeyField = new FieldAccessor<EcdhKeyInfo, byte[]>("szPRKey")
                {
                    @Override
                    public byte[] getFieldValue(EcdhKeyInfo model) {
                        return model.realmGet$szPRKey();
                    }

                    @Override
                    public void setFieldValue(EcdhKeyInfo model, byte[] value) {
                        model.realmSet$szPRKey(value);
                    }
                };
                fields.put(szPRKeyField.getFieldName(), szPRKeyField);
                FieldAccessor<EcdhKeyInfo, Integer> iPRKeyLenField = new FieldAccessor<EcdhKeyInfo, Integer>("iPRKeyLen")
                {
                    @Override
                    public Integer getFieldValue(EcdhKeyInfo model) {
                        return model.realmGet$iPRKeyLen();
                    }

                    @Override
                    public void setFieldValue(EcdhKeyInfo model, Integer value) {
                        model.realmSet$iPRKeyLen(value);
                    }
                };
                fields.put(iPRKeyLenField.getFieldName(), iPRKeyLenField);
                // Uses Long to match the long field; the same unboxing rule applies to null.
                FieldAccessor<EcdhKeyInfo, Long> timeField = new FieldAccessor<EcdhKeyInfo, Long>("time")
                {
                    @Override
                    public Long getFieldValue(EcdhKeyInfo model) {
                        return model.realmGet$time();
                    }

                    @Override
                    public void setFieldValue(EcdhKeyInfo model, Long value) {
                        model.realmSet$time(value);
                    }
                };
                fields.put(timeField.getFieldName(), timeField);
            }

            // new EcdhKeyInfo() stamps the current time, but the last step overwrites it with
            // from's time, so the copy keeps the original creation time: a record made at 1000 ms
            // copies as 1000, not the time of copying. to holds the arrays returned by from's
            // getters, not clones made here.
            @Override
            public EcdhKeyInfo copy(EcdhKeyInfo from)
            {
                EcdhKeyInfo to = new EcdhKeyInfo();
                to.realmSet$key(from.realmGet$key());
                to.realmSet$szPBKey(from.realmGet$szPBKey());
                to.realmSet$iPBKeyLen(from.realmGet$iPBKeyLen());
                to.realmSet$szPRKey(from.realmGet$szPRKey());
                to.realmSet$iPRKeyLen(from.realmGet$iPRKeyLen());
                to.realmSet$time(from.realmGet$time());
                return to;
            }
        };
    }
}
