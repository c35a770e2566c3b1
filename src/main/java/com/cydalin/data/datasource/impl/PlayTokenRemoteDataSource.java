/*
 * Gets play tokens from the remote parameter service and pushes the surplus into the local store.
 * fetchTokens tops up a caller's list to count, asks for 100 extra tokens, and saves whatever
 * exceeds the shortfall through PlayTokenRepository's local path. loadTokens fills the local pool
 * directly. The count, clear and save methods do nothing here.
 */
package com.cydalin.data.datasource.impl;

import app.repository.ListenerHub;
import app.repository.RepositoryHolder;

import com.cydalin.common.GlobalHolder;
import com.cydalin.common.LogHelper;
import com.cydalin.data.datasource.PlayTokenDataSource;
import com.cydalin.data.datasource.PlayTokenRepository;
import com.cydalin.error.PlayerException;
import com.cydalin.param.ParamReturn;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class PlayTokenRemoteDataSource extends RepositoryHolder implements PlayTokenDataSource {
    public PlayTokenRemoteDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @SneakyThrows
    @Override
    public List<String> fetchTokens(List<String> tokens, int count) {
        if (count <= 0) {
            return new ArrayList<>();
        }
        if (tokens == null) {
            // A null list is replaced so that the shortfall arithmetic and addAll work; a non-null
            // list is appended to in place and returned.
            tokens = new ArrayList<>();
        }
        // Example: count 5 with 2 tokens given makes diff 3 and a request for 103. If all 103
        // arrive, 3 go to the caller and 100 are saved locally. If diff is zero or less, the list
        // is returned unchanged, even when it is longer than count.
        int diff = count - tokens.size();
        if (diff > 0) {
            LogHelper.d("PlayerMW_Stream", "fetchTokens sync");
            ParamReturn<List<String>> paramReturn = GlobalHolder.remoteParam.getTokenList(diff + 100);
            // NO_ERROR is the success code; anything else is thrown as PlayerException, undeclared
            // because of @SneakyThrows.
            if (paramReturn.getError() != ParamReturn.NO_ERROR) {
                throw new PlayerException(paramReturn.getError());
            }
            List<String> newTokens = paramReturn.getResult();
            if (newTokens != null) {
                // A server that sends fewer than diff tokens gives all it sent to the caller.
                diff = Math.min(diff, newTokens.size());
                // 把多余的 token 存入本地缓存
                tokens.addAll(newTokens.subList(0, diff));
                PlayTokenRepository.saveTokens(newTokens.subList(diff, newTokens.size())).local();
            }
        }
        return tokens;
    }

    @SneakyThrows
    @Override
    public void loadTokens(int count) {
        // Fills the local pool with count tokens and returns nothing; NO_ERROR again means success.
        ParamReturn<List<String>> paramReturn = GlobalHolder.remoteParam.getTokenList(count);
        if (paramReturn.getError() == ParamReturn.NO_ERROR) {
            List<String> tokens = paramReturn.getResult();
            // A successful reply with a null list stores nothing and raises no error.
            if (tokens != null) {
                PlayTokenRepository.saveTokens(tokens).local();
            }
        } else {
            throw new PlayerException(paramReturn.getError());
        }
    }

    @Override
    public int getTokenCount() {
        return 0;
    }

    @Override
    public void clearTokens() {
    }

    @Override
    public void saveTokens(List<String> tokens) {
    }
}
