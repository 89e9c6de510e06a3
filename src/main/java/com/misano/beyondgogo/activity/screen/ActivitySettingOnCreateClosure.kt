/*
 * Singleton YoYo animator callback whose call method ignores the animator it receives and does
 * nothing.
 */
package com.misano.beyondgogo.activity.screen

import android.animation.Animator

import com.daimajia.androidanimations.library.YoYo

internal object ActivitySettingOnCreateClosure : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
    }
}
