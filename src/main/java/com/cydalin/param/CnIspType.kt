package com.cydalin.param

/**
 * The operator of a network in China. The ordinal is reported: 0 else, 2 telecom, 3 unicom.
 */
enum class CnIspType {
    OTHER, MOBILE, TELECOM, UNICOM, RAILCOM, WASU
}
