/*
 * Click listener with an empty body; the view absorbs taps and does nothing.
 */
package com.misano.beyondgogo.activity.common

import android.view.View

object CustomActivityCustomAlertClosure : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
