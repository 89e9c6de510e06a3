/*
 * Alert callback whose confirm and cancel both do nothing at all.
 */
package com.misano.beyondgogo.activity.screen

import com.misano.common.util.callback.CustomAlertCallback

class StoreTouchActivitySetEventAreaAlertClosure internal constructor() : CustomAlertCallback {
    override fun cancel() {
    }
    override fun confirm() {
    }
}
