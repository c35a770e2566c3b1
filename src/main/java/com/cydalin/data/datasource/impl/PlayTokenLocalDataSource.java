/*
 * Keeps a pool of play tokens in the user database. fetchTokens reads the rows ordered by time,
 * returns up to count tokens still inside the expiry window, and deletes every row it scanned, so
 * returned tokens are consumed and stale ones are purged along the way. saveTokens wraps each
 * string in a PlayTokenInfo row.
 */
package com.cydalin.data.datasource.impl;

import app.repository.DbRepository;
import app.repository.ListenerHub;
import app.data.query.Dao;
import app.data.query.DbSession;
import app.data.query.QueryBuilder;
import app.data.query.RealmSession;

import com.cydalin.data.datasource.PlayTokenDataSource;
import com.cydalin.data.db.UserEncryptDbComponent;
import com.cydalin.param.model.internal.PlayTokenInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayTokenLocalDataSource extends DbRepository implements PlayTokenDataSource {
    // token 有效时长：6天
    private static final long TOKEN_EXPIRE_TIME = 6 * 24 * 60 * 60 * 1000L;

    public PlayTokenLocalDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    protected DbSession newSession() {
        return new RealmSession(new UserEncryptDbComponent());
    }

    @Override
    public List<String> fetchTokens(List<String> tokens, int count) {
        if (count <= 0) {
            return new ArrayList<>();
        }
        Dao<PlayTokenInfo> dao = getDbSession().getDao(PlayTokenInfo.class);
        List<PlayTokenInfo> tokenList = dao.select(new QueryBuilder().setOrder("time", true));
        List<String> result = new ArrayList<>();
        int i = 0;
        for (PlayTokenInfo token : tokenList) {
            // A token is kept while its time plus the window is later than now. Example with count
            // 2 and rows [expired, a, b, c]: i reaches 3, a and b are returned, and the loop
            // stops; the first three rows, the expired one included, are deleted, while c stays
            // stored.
            if (++i != 0 && token.getTime() + TOKEN_EXPIRE_TIME > System.currentTimeMillis()) {
                result.add(token.getToken());
            }
            if (result.size() == count) {
                break;
            }
        }
        dao.delete(tokenList.subList(0, i));
        return result;
    }

    @Override
    public void loadTokens(int count) {
    }

    @Override
    public int getTokenCount() {
        Dao<PlayTokenInfo> dao = getDbSession().getDao(PlayTokenInfo.class);
        // Counts every stored row, expired ones included, because expiry is checked only in
        // fetchTokens.
        return (int) dao.count();
    }

    @Override
    public void clearTokens() {
        Dao<PlayTokenInfo> dao = getDbSession().getDao(PlayTokenInfo.class);
        dao.truncate();
    }

    @Override
    public void saveTokens(List<String> tokens) {
        List<PlayTokenInfo> playTokenInfoList = new ArrayList<>();
        for (String token : tokens) {
            playTokenInfoList.add(new PlayTokenInfo(token));
        }
        getDbSession().getDao(PlayTokenInfo.class).insertOrUpdate(playTokenInfoList);
    }
}
