package com.misano.beyondgogo.activity.screen

import android.view.View

object StoreMapActivityOpenPopupStoreClosure2 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
