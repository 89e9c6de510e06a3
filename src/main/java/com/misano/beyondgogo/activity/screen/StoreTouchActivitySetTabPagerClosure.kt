/*
 * When a pager page is selected, this listener records the position on the activity and updates
 * its scroll flags, doing so after a delay for page 0. It then smooth-scrolls the body ScrollView
 * to a computed offset.
 */
package com.misano.beyondgogo.activity.screen

import android.os.Handler
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager
import com.misano.beyondgogo.R

class StoreTouchActivitySetTabPagerClosure internal constructor(private val activity: StoreTouchActivity) : ViewPager.OnPageChangeListener
{
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        activity.pagerPosition = position

        if(position == 0){
            // For page 0 the flags change only after 500 ms, but pagerPosition is set at once.
            // Other pages set pagerDelayedPosition immediately.
            Handler().postDelayed({
                activity.pagerDelayedPosition = 0
                activity.scrollOn = false
                activity.isScrollOff = true
            }, 500)
        } else {
            activity.pagerDelayedPosition = 1
        }

        val sv = activity.findViewById<ScrollView>(R.id.scroll_store_touch_body)
        val toUp = activity.imgOHeight - activity.headerHeight - activity.statusBarHeight
        val toDown = activity.findViewById<RelativeLayout>(R.id.layout_store_touch_body1_back).height

        // For example, if imgOHeight is 600, headerHeight 100, statusBarHeight 50 and the back
        // layout is 200 tall, the target is 450 + 200 = 650.
        sv.smoothScrollTo(0, toUp + toDown)
    }
}
