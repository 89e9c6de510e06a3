/*
 * Click listener with an empty body; any view given it swallows taps silently.
 */
package com.misano.beyondgogo.activity.common

import android.view.View

object CustomActivityOpenPopupNormalAlertClosure : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
