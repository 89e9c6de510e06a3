package com.misano.common.util.ani

import android.animation.ObjectAnimator
import android.view.View

import com.daimajia.androidanimations.library.BaseViewAnimator

/**
 * One full turn of the view around its Y axis, fading a little while it is edge-on. It ends where
 * it starts (0 degrees, fully opaque), so the loading logo can replay it back to back without a
 * jump (CustomActivity.flipInAni).
 */
class CustomFlipInY : BaseViewAnimator() {
    override fun prepare(target: View) {
        // Both animators share the duration and have evenly spaced keyframes, so the fades land on
        // the 90 and 270 degree points.
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "rotationY", 0f, 90f, 180f, 270f, 360f),
            ObjectAnimator.ofFloat(target, "alpha", 1f, 0.5f, 1f, 0.5f, 1f)
        )
    }
}
