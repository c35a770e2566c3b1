/*
 * Supplies the Realm settings for the global encrypted database: the PlayGlobalEncryptModule
 * schema, a key hashed from the hardware code, and the fixed name play.sec.realm.
 */
package com.cydalin.data.db

import app.data.query.RealmConfig
import com.cydalin.common.GlobalHolder
import com.cydalin.data.db.module.PlayGlobalEncryptModule
import com.cydalin.utils.Utils

class GlobalEncryptDbComponent : RealmConfig {
    /**
     * KEY is computed once and reused by every encryptionKey call.
     */
    companion object {
        /**
         * 使用硬件ID的SHA256作为全局加密数据库的密钥
         */
        private val KEY = Utils.sha256(GlobalHolder.globalParam.hardwareCode)
    }

    override fun realmModule(): Any {
        return PlayGlobalEncryptModule()
    }

    override fun encryptionKey(): String {
        return KEY!!
    }

    override fun dbName(): String {
        return DbHelper.getRealmName(true, "sec")
    }
}
