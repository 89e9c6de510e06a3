/*
 * Click listener whose onClick is empty, so clicks do nothing.
 */
package com.misano.beyondgogo.activity.screen

import android.view.View

object StoreMapActivityOpenAddPopupClosure : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
