/*
 * Click listener object whose onClick ignores every click.
 */
package com.misano.beyondgogo.activity.common

import android.view.View

object CustomActivityProgressONClosure : View.OnClickListener {
    override fun onClick(v: View?) {
    }

}
