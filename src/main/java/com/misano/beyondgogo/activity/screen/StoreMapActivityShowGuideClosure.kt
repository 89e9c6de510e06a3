/*
 * Touch listener returning true unconditionally, so touches stop at its view.
 */
package com.misano.beyondgogo.activity.screen

import android.view.MotionEvent
import android.view.View

/** 모든 터치를 소비한다 */
object StoreMapActivityShowGuideClosure : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?) = true
}
