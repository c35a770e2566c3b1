/*
 * Repository for UserVariables with an Integer primary key. Its ModelHolder, filled in an instance
 * initializer, registers three accessors by field name: key as keyField, then p2pSelectInfo and
 * fecMovePositions. copy builds a new UserVariables and transfers all three values.
 */
package com.cydalin.param.model.internal;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class UserVariablesDao extends RealmRepository<UserVariables, Integer>
{
    public UserVariablesDao(DbSession dbSession)
    {
        super(UserVariables.class, dbSession);
    }

    @Override
    protected ModelHolder<UserVariables, Integer> newModelHolder()
    {
        return new ModelHolder<UserVariables, Integer>()
        {
            {
                // UserVariables has no public key setter, so this accessor and copy write the key
                // through realmSet$key; setFieldValue unboxes its Integer, so null throws
                // NullPointerException.
                keyField = new FieldAccessor<UserVariables, Integer>("key") {
                    @Override
                    public Integer getFieldValue(UserVariables model) {
                        return model.realmGet$key();
                    }

                    @Override
                    public void setFieldValue(UserVariables model, Integer value) {
                        model.realmSet$key(value);
                    }
                };
                fields.put(keyField.getFieldName(), keyField);
                // The String accessors pass values through unchanged, including null and empty
                // strings.
                FieldAccessor<UserVariables, String> p2pSelectInfoField = new FieldAccessor<UserVariables, String>("p2pSelectInfo")
                {
                    @Override
                    public String getFieldValue(UserVariables model) {
                        return model.realmGet$p2pSelectInfo();
                    }

                    @Override
                    public void setFieldValue(UserVariables model, String value) {
                        model.realmSet$p2pSelectInfo(value);
                    }
                };
                fields.put(p2pSelectInfoField.getFieldName(), p2pSelectInfoField);
                FieldAccessor<UserVariables, String> fecMovePositionsField = new FieldAccessor<UserVariables, String>("fecMovePositions")
                {
                    @Override
                    public String getFieldValue(UserVariables model) {
                        return model.realmGet$fecMovePositions();
                    }

                    @Override
                    public void setFieldValue(UserVariables model, String value) {
                        model.realmSet$fecMovePositions(value);
                    }
                };
                fields.put(fecMovePositionsField.getFieldName(), fecMovePositionsField);
            }

            // The constructor sets no starting values, so after these three steps the copy matches
            // from field by field: key 1 with p2pSelectInfo "a" and fecMovePositions null copies
            // as 1, "a", null.
            @Override
            public UserVariables copy(UserVariables from)
            {
                UserVariables to = new UserVariables();
                to.realmSet$key(from.realmGet$key());
                to.realmSet$p2pSelectInfo(from.realmGet$p2pSelectInfo());
                to.realmSet$fecMovePositions(from.realmGet$fecMovePositions());
                return to;
            }
        };
    }
}
