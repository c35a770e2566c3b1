/*
 * Repository for PlayTokenInfo keyed by the token string; its holder registers a token key
 * accessor and a time accessor by field name and provides a copy method.
 */
package com.cydalin.param.model.internal;

import app.data.query.DbSession;
import app.data.query.RealmRepository;
import app.data.store.query.model.FieldAccessor;
import app.data.store.query.model.ModelHolder;

public class PlayTokenInfoDao extends RealmRepository<PlayTokenInfo, String>
{
    public PlayTokenInfoDao(DbSession dbSession)
    {
        super(PlayTokenInfo.class, dbSession);
    }

    @Override
    protected ModelHolder<PlayTokenInfo, String> newModelHolder()
    {
        return new ModelHolder<PlayTokenInfo, String>()
        {
            {
                keyField = new FieldAccessor<PlayTokenInfo, String>("token")
                {
                    @Override
                    public String getFieldValue(PlayTokenInfo model) {
                        return model.realmGet$token();
                    }

                    @Override
                    public void setFieldValue(PlayTokenInfo model, String value) {
                        model.realmSet$token(value);
                    }
                };
                fields.put(keyField.getFieldName(), keyField);
                // Reads box the long time into a Long; writing null unboxes and throws
                // NullPointerException.
                FieldAccessor<PlayTokenInfo, Long> timeField = new FieldAccessor<PlayTokenInfo, Long>("time")
                {
                    @Override
                    public Long getFieldValue(PlayTokenInfo model) {
                        return model.realmGet$time();
                    }

                    @Override
                    public void setFieldValue(PlayTokenInfo model, Long value) {
                        model.realmSet$time(value);
                    }
                };
                fields.put(timeField.getFieldName(), timeField);
            }

            // The constructor used here stamps the current time, which the next two steps replace
            // with from's token and time, so the copy keeps the original time: a token created at
            // 5000 ms copies with time 5000.
            @Override
            public PlayTokenInfo copy(PlayTokenInfo from)
            {
                PlayTokenInfo to = new PlayTokenInfo();
                to.realmSet$token(from.realmGet$token());
                to.realmSet$time(from.realmGet$time());
                return to;
            }
        };
    }
}
