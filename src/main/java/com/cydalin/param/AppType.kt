/*
 * Lists the five app types as a plain enum with no extra data.
 */
package com.cydalin.param

enum class AppType {
    YS, EZVIZ, HC, IOT, OPEN;
}
