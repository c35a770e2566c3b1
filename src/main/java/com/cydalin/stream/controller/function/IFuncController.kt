/*
 * Gives a function controller one optional listener of its FuncListener subtype T.
 */
package com.cydalin.stream.controller.function

import com.cydalin.stream.listener.function.FuncListener

interface IFuncController<T : FuncListener> {

    /** 外部监听器 */
    var controllerListener: T?
}
