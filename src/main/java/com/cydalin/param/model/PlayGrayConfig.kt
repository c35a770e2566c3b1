package com.cydalin.param.model

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * One row per grayType; switchStatus stays a raw string that GrayConfigType parses.
 */
@RealmClass
open class PlayGrayConfig constructor(
    /**
     * 灰度类型
     */
    @PrimaryKey var grayType: Int = 0,
    /**
     * 开关值
     */
    var switchStatus: String? = null) : RealmModel
