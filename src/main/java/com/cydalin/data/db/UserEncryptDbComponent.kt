/*
 * Supplies the Realm settings for the per-user encrypted database, whose name and key both depend
 * on the current userId. dbName builds the name and drops the cached key whenever the name differs
 * from encryptionKeyTargetDbName. encryptionKey then rebuilds the key lazily, so dbName should run
 * first for both to match the same user.
 */
package com.cydalin.data.db

import app.data.query.RealmConfig
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.data.db.module.PlayUserEncryptModule
import com.cydalin.utils.Utils

class UserEncryptDbComponent : RealmConfig {
    private var encryptionKey:String? = null
    private var encryptionKeyTargetDbName:String? = null

    /**
     * 存储用户变量数据库加解密密钥采用 SHA256(userId + 硬件ID)
     */
    private fun getEncryptionKey():String?{
        // The key is SHA-256 of userId followed by hardwareCode, and is cached until dbName clears
        // it.
        if (encryptionKey == null){
            LogHelper.d("PlayerMW") { "UserEncryptDbComponent encryptionKey ${GlobalHolder.globalParam.userId}" }
            encryptionKey = Utils.sha256(GlobalHolder.globalParam.userId + GlobalHolder.globalParam.hardwareCode)
        }
        return encryptionKey
    }

    override fun realmModule(): Any {
        return PlayUserEncryptModule()
    }

    override fun encryptionKey(): String {
        // A null key is returned as an empty string.
        return getEncryptionKey()?:""
    }

    override fun dbName(): String {
        LogHelper.d("PlayerMW") { "UserEncryptDbComponent dbName ${GlobalHolder.globalParam.userId}" }
        val name = DbHelper.getRealmName(false,"sec")
        if (encryptionKeyTargetDbName != name){
            encryptionKey = null
        }
        return name
    }
}
