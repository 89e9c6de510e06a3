/*
 * YoYo animator callback object whose call method does nothing with the animator.
 */
package com.misano.beyondgogo.activity.screen

import android.animation.Animator
import com.daimajia.androidanimations.library.YoYo

object ActivityMainStoreOrderDetailPopupOnCreateClosure : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
    }

}
