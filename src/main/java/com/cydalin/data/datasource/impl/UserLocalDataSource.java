/*
 * Stores per-user playback settings in the user database: gray configs keyed by grayType, plus one
 * P2P config record and one UserVariables record, each read with an unfiltered selectOne. Reads
 * build QueryBuilder filters from GrayConfigType keys, and writes go through insertOrUpdate, one
 * entity or a whole list at a time.
 */
package com.cydalin.data.datasource.impl;

import app.repository.DbRepository;
import app.repository.ListenerHub;
import app.data.query.DbSession;
import app.data.query.QueryBuilder;
import app.data.query.RealmSession;

import com.cydalin.data.datasource.UserDataSource;
import com.cydalin.data.db.UserEncryptDbComponent;
import com.cydalin.param.model.GrayConfigType;
import com.cydalin.param.model.PlayGrayConfig;
import com.cydalin.param.model.PlayP2pConfigInfo;
import com.cydalin.param.model.internal.UserVariables;

import java.util.ArrayList;
import java.util.List;

public class UserLocalDataSource extends DbRepository implements UserDataSource {
    public UserLocalDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    protected DbSession newSession() {
        return new RealmSession(new UserEncryptDbComponent());
    }

    @Override
    public PlayGrayConfig getGrayConfig(GrayConfigType grayConfigType) {
        // Matches the stored grayType column against the enum's key, the same key that the batch
        // lookup uses for each element.
        return getDbSession().getDao(PlayGrayConfig.class)
                .selectOne(new QueryBuilder()
                        .whereEqual("grayType", grayConfigType.getKey()));
    }

    @Override
    public List<PlayGrayConfig> getGrayConfig(GrayConfigType[] grayConfigType) {
        // A null or empty array returns a new empty list without touching the database.
        if (grayConfigType != null && grayConfigType.length > 0) {
            // Keys are boxed into an Integer array for whereIn. Example: two types with keys k1
            // and k2 select every row whose grayType is k1 or k2, so the result is shorter than
            // the input when a type has no stored row.
            Integer[] types = new Integer[grayConfigType.length];
            for (int i = 0; i < grayConfigType.length; i++) {
                types[i] = grayConfigType[i].getKey();
            }
            return getDbSession().getDao(PlayGrayConfig.class).select(new QueryBuilder()
                    .whereIn("grayType", types));
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void saveGrayConfig(PlayGrayConfig playGrayConfig) {
        getDbSession().getDao(PlayGrayConfig.class).insertOrUpdate(playGrayConfig);
    }

    @Override
    public void saveGrayConfig(List<PlayGrayConfig> playGrayConfigs) {
        getDbSession().getDao(PlayGrayConfig.class).insertOrUpdate(playGrayConfigs);
    }

    @Override
    public PlayP2pConfigInfo getP2pConfigInfo() {
        // An unfiltered selectOne, as with UserVariables below, so the code treats the table as
        // holding one record.
        return getDbSession().getDao(PlayP2pConfigInfo.class).selectOne();
    }

    @Override
    public void saveP2pConfigInfo(PlayP2pConfigInfo playP2pConfigInfo) {
        getDbSession().getDao(PlayP2pConfigInfo.class).insertOrUpdate(playP2pConfigInfo);
    }

    @Override
    public UserVariables getUserVariables() {
        return getDbSession().getDao(UserVariables.class).selectOne();
    }

    @Override
    public void saveUserVariables(UserVariables userVariables) {
        getDbSession().getDao(UserVariables.class).insertOrUpdate(userVariables);
    }
}
