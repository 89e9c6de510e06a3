/*
 * Any view given this listener becomes clickable and absorbs taps without acting on them.
 */
package com.misano.beyondgogo.activity.screen

import android.view.View

object StoreMapActivityOpenPopupStoreBodyClosure : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
