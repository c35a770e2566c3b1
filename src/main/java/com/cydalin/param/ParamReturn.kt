/*
 * Carries either an error code or a result; error NO_ERROR (-1) means success, and result may
 * still be null.
 */
package com.cydalin.param

class ParamReturn<Result> {

    companion object {
        const val NO_ERROR = -1
    }

    var error = NO_ERROR

    var result: Result? = null

    constructor()

    constructor(error: Int) : this() {
        this.error = error
    }

    constructor(result: Result?) : this() {
        this.result = result
    }
}
