/*
 * Callback interface that receives one result of type T through call.
 */
package com.misano.common.util.callback

interface AsyncCallBack<T> {
    fun call(result: T)
}
