package com.misano.beyondgogo.activity.common

import android.view.View

object CustomActivityOpenPopupNormalAlertClosure2 : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
