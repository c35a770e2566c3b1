/*
 * Builds the setEnableSuperEyeEffect debug line on invoke, reading enable and keepEffect from the
 * task and taking the player result as given.
 */
package com.cydalin.stream.core

internal class PlayCoreSetSuperEyeEffectLog(private val outer: PlayCoreSetSuperEyeEffectTask, private val result: Int?) : () -> String {
    /**
     * result is null when the core had no media player at call time.
     */
    override fun invoke(): String {
        return "setEnableSuperEyeEffect enable=${outer.enable} keepEffect=${outer.keepEffect} result=$result"
    }
}
