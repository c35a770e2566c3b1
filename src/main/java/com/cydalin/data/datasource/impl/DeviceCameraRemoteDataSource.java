/*
 * Remote counterpart of the camera device data source with no remote behaviour: the lookup always
 * returns null, and the save and delete calls return without doing anything, so no device info can
 * be obtained through it.
 */
package com.cydalin.data.datasource.impl;

import app.repository.ListenerHub;
import app.repository.RepositoryHolder;

import com.cydalin.data.datasource.DeviceCameraDataSource;
import com.cydalin.param.model.internal.CasDeviceInfo;

public class DeviceCameraRemoteDataSource extends RepositoryHolder implements DeviceCameraDataSource {
    public DeviceCameraRemoteDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    public CasDeviceInfo getCasDeviceInfo(String deviceSerial) {
        return null;
    }

    @Override
    public void saveCasDeviceInfo(CasDeviceInfo casDeviceInfo) {}

    @Override
    public void deleteCasDeviceInfo(String deviceSerial) {}
}
