package com.misano.beyondgogo.activity.common

import android.view.View

object CustomActivityCustomAlertClosure2 : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
