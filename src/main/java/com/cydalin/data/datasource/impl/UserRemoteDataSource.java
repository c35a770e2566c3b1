/*
 * Fetches gray configs and the P2P config from the remote parameter service and writes each
 * non-empty result back through UserRepository's local path, so the local store is refreshed as a
 * side effect of a remote read. Service errors surface as PlayerException. Saves have empty
 * bodies, and getUserVariables returns null.
 */
package com.cydalin.data.datasource.impl;

import app.repository.ListenerHub;
import app.repository.RepositoryHolder;

import com.cydalin.common.GlobalHolder;
import com.cydalin.data.datasource.UserDataSource;
import com.cydalin.data.datasource.UserRepository;
import com.cydalin.error.PlayerException;
import com.cydalin.param.ParamReturn;
import com.cydalin.param.model.GrayConfigType;
import com.cydalin.param.model.PlayGrayConfig;
import com.cydalin.param.model.PlayP2pConfigInfo;
import com.cydalin.param.model.internal.UserVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class UserRemoteDataSource extends RepositoryHolder implements UserDataSource {
    public UserRemoteDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    public PlayGrayConfig getGrayConfig(GrayConfigType grayConfigType) {
        // The single lookup reuses the batch call with a one-element array and takes its first
        // entry, or null when the service returned no config.
        List<PlayGrayConfig> configs = getGrayConfig(new GrayConfigType[]{grayConfigType});
        return configs.size() > 0 ? configs.get(0) : null;
    }

    @SneakyThrows
    @Override
    public List<PlayGrayConfig> getGrayConfig(GrayConfigType[] grayConfigType) {
        // The enum keys go into a primitive int array, the form that remoteParam's getGrayConfig
        // takes.
        int[] types = new int[grayConfigType.length];
        for (int i = 0; i < grayConfigType.length; i++) {
            types[i] = grayConfigType[i].getKey();
        }
        List<PlayGrayConfig> configs = new ArrayList<>();
        // NO_ERROR is the success code; any other code is thrown as PlayerException, undeclared via
        // @SneakyThrows.
        ParamReturn<Map<Integer, PlayGrayConfig>> paramReturn = GlobalHolder.remoteParam.getGrayConfig(types);
        if (paramReturn.getError() == ParamReturn.NO_ERROR) {
            Map<Integer, PlayGrayConfig> configMap = paramReturn.getResult();
            if (configMap != null) {
                // Only the map values are kept: the keys are dropped, and the list follows the
                // map's iteration order.
                for (Map.Entry<Integer, PlayGrayConfig> entry : configMap.entrySet()) {
                    configs.add(entry.getValue());
                }
                // An empty or null map skips the local write, which leaves any stored configs in
                // place, and an empty list is returned.
                if (configs.size() > 0) {
                    UserRepository.saveGrayConfig(configs).local();
                }
            }
        } else {
            throw new PlayerException(paramReturn.getError());
        }
        return configs;
    }

    @Override
    public void saveGrayConfig(PlayGrayConfig playGrayConfig) {
    }

    @Override
    public void saveGrayConfig(List<PlayGrayConfig> playGrayConfigs) {
    }

    @SneakyThrows
    @Override
    public PlayP2pConfigInfo getP2pConfigInfo() {
        ParamReturn<PlayP2pConfigInfo> paramReturn = GlobalHolder.remoteParam.getP2pConfigInfo();
        if (paramReturn.getError() == ParamReturn.NO_ERROR) {
            PlayP2pConfigInfo config = paramReturn.getResult();
            // A null config with NO_ERROR is returned as null without touching the local store.
            if (config != null) {
                UserRepository.saveP2pConfigInfo(config).local();
            }
            return config;
        } else {
            throw new PlayerException(paramReturn.getError());
        }
    }

    @Override
    public void saveP2pConfigInfo(PlayP2pConfigInfo playP2pConfigInfo) {
    }

    @Override
    public UserVariables getUserVariables() {
        return null;
    }

    @Override
    public void saveUserVariables(UserVariables userVariables) {
    }
}
