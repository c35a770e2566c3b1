/*
 * Declares paired reads and saves for three kinds of model: gray configs, read one by type or
 * several by an array of types and saved singly or as a list; the P2P config info; and
 * UserVariables.
 */
package com.cydalin.data.datasource;

import com.cydalin.param.model.GrayConfigType;
import com.cydalin.param.model.PlayGrayConfig;
import com.cydalin.param.model.PlayP2pConfigInfo;
import com.cydalin.param.model.internal.UserVariables;

import java.util.List;

public interface UserDataSource {

    PlayGrayConfig getGrayConfig(GrayConfigType configType);

    List<PlayGrayConfig> getGrayConfig(GrayConfigType[] configType);

    void saveGrayConfig(List<PlayGrayConfig> configList);

    void saveGrayConfig(PlayGrayConfig config);

    PlayP2pConfigInfo getP2pConfigInfo();

    void saveP2pConfigInfo(PlayP2pConfigInfo info);

    UserVariables getUserVariables();

    void saveUserVariables(UserVariables variables);

}
