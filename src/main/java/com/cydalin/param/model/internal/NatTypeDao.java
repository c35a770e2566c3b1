/*
 * Repository for NatType keyed by its String networkId. The holder built in newModelHolder
 * registers accessors for networkId, as keyField, and natType, each mapping a field name to the
 * model's realmGet$/realmSet$ calls, and copy duplicates both values into a new NatType.
 */
package com.cydalin.param.model.internal;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class NatTypeDao extends RealmRepository<NatType, String>
{
    public NatTypeDao(DbSession dbSession)
    {
        super(NatType.class, dbSession);
    }

    @Override
    protected ModelHolder<NatType, String> newModelHolder()
    {
        return new ModelHolder<NatType, String>()
        {
            {
                // The key is a String, so unlike the Integer keys of the other repositories, a
                // null networkId passes through without unboxing.
                keyField = new FieldAccessor<NatType, String>("networkId")
                {
                    @Override
                    public String getFieldValue(NatType model) {
                        return model.realmGet$networkId();
                    }

                    @Override
                    public void setFieldValue(NatType model, String value) {
                        model.realmSet$networkId(value);
                    }
                };
                fields.put(keyField.getFieldName(), keyField);
                FieldAccessor<NatType, Integer> natTypeField = new FieldAccessor<NatType, Integer>("natType")
                {
                    @Override
                    public Integer getFieldValue(NatType model) {
                        return model.realmGet$natType();
                    }

                    // setFieldValue unboxes value, so passing null throws NullPointerException.
                    @Override
                    public void setFieldValue(NatType model, Integer value) {
                        model.realmSet$natType(value);
                    }
                };
                fields.put(natTypeField.getFieldName(), natTypeField);
            }

            // Both values carry over unchanged; the NatType constructor sets nothing, so no
            // default is overwritten.
            @Override
            public NatType copy(NatType from)
            {
                NatType to = new NatType();
                to.realmSet$networkId(from.realmGet$networkId());
                to.realmSet$natType(from.realmGet$natType());
                return to;
            }
        };
    }
}
