/*
 * Singleton click listener whose onClick ignores the clicked view and does nothing.
 */
package com.misano.beyondgogo.activity.screen

import android.view.View

internal object OrderActivityOpenPopupIteminfoClosure : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
