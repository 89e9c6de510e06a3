/*
 * Click listener that ignores every click, whatever the view.
 */
package com.misano.beyondgogo.activity

import android.view.View

internal object MainActivityOpenPopupPermissionClosure : View.OnClickListener {
    override fun onClick(view: View?) {
        // Intentionally does nothing
    }
}
