/*
 * Resolution, frame rate and bitrate for stream conversion, each defaulting to 0.
 */
package com.cydalin.param.model

data class PlayConvertStreamParam(var resolution: Int = 0, var frameRate: Int = 0, var bitrate: Int = 0)
