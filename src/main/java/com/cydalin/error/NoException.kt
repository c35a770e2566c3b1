package com.cydalin.error

/**
 * Marks a call that never fails.
 */
class NoException : PlayerException(0)
