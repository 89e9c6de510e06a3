/*
 * Keeps a page indicator in step with a ViewPager. Each selected page highlights the dot at the
 * same position in the CircleIndicator held by dotList.
 */
package com.misano.beyondgogo.activity.screen

import androidx.viewpager.widget.ViewPager
import com.misano.beyondgogo.view.CircleIndicator
import java.util.concurrent.atomic.AtomicReference

class StoreMapActivityOpenAddPopupPageClosure(private val dotList: AtomicReference<CircleIndicator?>) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * The reference must hold an indicator by the time a page is selected, or the cast fails on
     * null.
     */
    override fun onPageSelected(position: Int) {
        (dotList.get() as CircleIndicator).selectDot(position)
    }
}
