/*
 * Asks for a second back press within two seconds before closing the activity. The first press
 * records the time and shows a toast, and a later press inside that window finishes it.
 */
package com.misano.common.handler

import android.widget.Toast

import com.misano.beyondgogo.activity.common.CustomActivity

class BackPressCloseHandler constructor(private val activity: CustomActivity) {
    private var backKeyClickTime: Long = 0
    private val maxWaitClick = 2000

    fun onBackPressed() {
        if (System.currentTimeMillis() > backKeyClickTime + maxWaitClick) {
            backKeyClickTime = System.currentTimeMillis()
            showToast()
            return
        }
        if (System.currentTimeMillis() <= backKeyClickTime + maxWaitClick) {
            activity.finish()
        }
    }
    private fun showToast() {
        Toast.makeText(activity, activity.lang.finish_when_back, Toast.LENGTH_SHORT).show();
    }
}
