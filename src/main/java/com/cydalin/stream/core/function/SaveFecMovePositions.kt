/*
 * Serializes the whole shared move positions map to JSON in the local user variables and saves
 * them. When none are stored, new UserVariables are created; FecMovePositionsMapLoader reads this
 * back.
 */
package com.cydalin.stream.core.function

import com.cydalin.data.datasource.UserRepository
import com.cydalin.param.model.internal.UserVariables
import com.cydalin.utils.JsonUtils

/**
 * 将 fecMovePositionsMap 序列化后写入用户变量并保存。
 */
internal suspend fun saveFecMovePositions() {
    val userVariables = (UserRepository.getUserVariables().local() as UserVariables?)
        ?: run { UserVariables() }
    userVariables.apply {
        fecMovePositions = JsonUtils.toJson(FecFunction.fecMovePositionsMap)
    }
    UserRepository.saveUserVariables(userVariables).local()
}
