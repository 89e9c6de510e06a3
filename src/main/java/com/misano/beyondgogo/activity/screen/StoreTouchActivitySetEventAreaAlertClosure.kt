package com.misano.beyondgogo.activity.screen

import com.misano.common.util.callback.CustomAlertCallback

class StoreTouchActivitySetEventClosure5x1 internal constructor() : CustomAlertCallback {
    override fun cancel() {
    }
    override fun confirm() {
    }
}
