/*
 * Realm model holding one gray configuration entry: an integer type key and a nullable string
 * switch value. The public properties go through the realmGet$/realmSet$ accessors, which on a
 * plain instance read and write the private fields.
 */
package com.cydalin.param.model

import io.realm.PlayGrayConfigRealmInterface
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.internal.RealmObjectProxy

@RealmClass
open class PlayGrayConfig constructor(
    /**
     * 灰度类型
     */
    grayType: Int = 0,
    /**
     * 开关值
     */
    switchStatus: String? = null) : RealmModel, PlayGrayConfigRealmInterface {

    init {
        // Realm proxies need their object context injected
        if (this is RealmObjectProxy) {
            `realm$injectObjectContext`()
        }
    }

    /**
     * As the primary key, grayType lets Realm hold at most one record per type.
     */
    @PrimaryKey
    private var _grayType: Int = grayType
    private var _switchStatus: String? = switchStatus

    /**
     * The properties go through realmGet$/realmSet$, so on a Realm proxy they reach the stored values.
     */
    var grayType: Int
        get() = `realmGet$grayType`()
        set(value) = `realmSet$grayType`(value)

    var switchStatus: String?
        get() = `realmGet$switchStatus`()
        set(value) = `realmSet$switchStatus`(value)

    /**
     * On an unmanaged instance, values live only in these private fields, and nothing is persisted
     * until the object is handed to Realm.
     */
    override fun `realmGet$grayType`(): Int = _grayType

    override fun `realmSet$grayType`(value: Int) {
        _grayType = value
    }

    override fun `realmGet$switchStatus`(): String? = _switchStatus

    override fun `realmSet$switchStatus`(value: String?) {
        _switchStatus = value
    }
}
