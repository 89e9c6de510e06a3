/*
 * Interface with one hook for the confirm choice and one for cancel.
 */
package com.misano.common.util.callback

interface CustomAlertCallback {
    fun confirm()
    fun cancel()
}
