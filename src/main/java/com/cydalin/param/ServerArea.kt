/*
 * Lists the six server regions the player can be configured for.
 */
package com.cydalin.param

enum class ServerArea {
    SG, NA, RU, SA, EU, CN;
}
