package com.cydalin.error

/**
 * The library's error: [errorCode] is one of [ErrorCode]'s values.
 */
open class PlayerException(val errorCode: Int) : Exception("errorCode: $errorCode")
