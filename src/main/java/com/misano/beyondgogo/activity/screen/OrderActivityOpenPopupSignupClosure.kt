/*
 * Singleton click listener whose onClick takes the view but performs no action.
 */
package com.misano.beyondgogo.activity.screen

import android.view.View

internal object OrderActivityOpenPopupSignupClosure : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
