/*
 * Supplies the fixed switchPlayView log text as a () -> String.
 */
package com.cydalin.stream.core

/**
 * Stateless, so one object serves every switchPlayView log call.
 */
internal object PlayCoreSwitchPlayViewLog : () -> String {
    override fun invoke(): String {
        return "switchPlayView"
    }
}
