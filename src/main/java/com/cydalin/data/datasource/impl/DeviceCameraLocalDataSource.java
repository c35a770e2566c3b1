/*
 * Persists CasDeviceInfo records in the user database, one per device serial. Lookup and deletion
 * both select the record whose deviceSerial field equals the argument. Saving hands the whole
 * entity to the DAO's insertOrUpdate.
 */
package com.cydalin.data.datasource.impl;

import app.repository.DbRepository;
import app.repository.ListenerHub;
import app.data.query.Dao;
import app.data.query.DbSession;
import app.data.query.QueryBuilder;
import app.data.query.RealmSession;

import com.cydalin.data.datasource.DeviceCameraDataSource;
import com.cydalin.data.db.UserEncryptDbComponent;
import com.cydalin.param.model.internal.CasDeviceInfo;

public class DeviceCameraLocalDataSource extends DbRepository implements DeviceCameraDataSource {

    public DeviceCameraLocalDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    protected DbSession newSession() {
        return new RealmSession(new UserEncryptDbComponent());
    }

    @Override
    public CasDeviceInfo getCasDeviceInfo(String deviceSerial) {
        return getDbSession().getDao(CasDeviceInfo.class).selectOne(new QueryBuilder()
                .whereEqual("deviceSerial", deviceSerial));
    }

    @Override
    public void saveCasDeviceInfo(CasDeviceInfo casDeviceInfo) {
        getDbSession().getDao(CasDeviceInfo.class).insertOrUpdate(casDeviceInfo);
    }

    @Override
    public void deleteCasDeviceInfo(String deviceSerial) {
        Dao<CasDeviceInfo> dao = getDbSession().getDao(CasDeviceInfo.class);
        // The record is selected first because the DAO's delete takes an entity rather than a
        // serial.
        CasDeviceInfo casDeviceInfo = dao.selectOne(new QueryBuilder()
                .whereEqual("deviceSerial", deviceSerial));
        dao.delete(casDeviceInfo);
    }
}
