package com.cydalin.data.datasource;

import com.cydalin.param.model.internal.CasDeviceInfo;

/**
 * 配置数据源接口
 */
public interface DeviceCameraDataSource {

    /**
     * 添加设备配置缓存信息
     * @param casDeviceInfo 设备配置信息
     */
    void saveCasDeviceInfo(CasDeviceInfo casDeviceInfo);

    /**
     * 获取设备配置缓存信息
     * @param deviceSerial 设备序列号
     * @return 设备配置信息
     */
    CasDeviceInfo getCasDeviceInfo(String deviceSerial);

    /**
     * 删除设备配置缓存信息
     * @param deviceSerial 设备序列号
     */
    void deleteCasDeviceInfo(String deviceSerial);
}
