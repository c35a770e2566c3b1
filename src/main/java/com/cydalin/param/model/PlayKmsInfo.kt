/*
 * Pairs a possibly null secret key with its integer version.
 */
package com.cydalin.param.model

data class PlayKmsInfo(var secretKey: String?, var version: Int)
