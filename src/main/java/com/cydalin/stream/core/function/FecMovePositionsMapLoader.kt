/*
 * Reads the FEC move positions map from the locally stored user variables. It parses the
 * fecMovePositions JSON with Gson, and returns a new empty map when there are no variables or the
 * string is null or empty.
 */
package com.cydalin.stream.core.function

import com.cydalin.data.datasource.UserRepository
import com.cydalin.param.model.internal.UserVariables
import com.cydalin.utils.JsonUtils
import com.google.gson.reflect.TypeToken

/**
 * 反序列化为 map 赋给 FecFunction.Companion.fecMovePositionsMap。
 */
internal object FecMovePositionsMapLoader : () -> HashMap<String, Array<Array<Float>>> {
    override fun invoke(): HashMap<String, Array<Array<Float>>> {
        val userVariables = UserRepository.getUserVariables().local() as UserVariables?
        val json = userVariables?.fecMovePositions
        return if (json == null || json.isEmpty()) {
            HashMap()
        } else {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson can build
            // nested Float arrays per key.
            val type = object : TypeToken<HashMap<String, Array<Array<Float>>>>() {}.type
            JsonUtils.fromJson(json, type)
        }
    }
}
