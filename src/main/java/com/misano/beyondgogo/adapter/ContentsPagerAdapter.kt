/*
 * Serves a fixed number of pages to a ViewPager, building StoreTouch02Fragment for position 1 and
 * StoreTouch01Fragment for every other position.
 */
package com.misano.beyondgogo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.misano.beyondgogo.fragment.StoreTouch01Fragment
import com.misano.beyondgogo.fragment.StoreTouch02Fragment

class ContentsPagerAdapter(fm: FragmentManager,
                      private val mPageCount: Int) : FragmentStatePagerAdapter(fm) {
    var storeTouch01Fragment:StoreTouch01Fragment? = null
    var storeTouch02Fragment:StoreTouch02Fragment? = null
    /**
     * Each call creates a new fragment and overwrites the matching field, so each field holds the
     * most recently created instance.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            1 -> {
                storeTouch02Fragment = StoreTouch02Fragment()
                storeTouch02Fragment!!
            }
            else -> {
                storeTouch01Fragment = StoreTouch01Fragment()
                storeTouch01Fragment!!
            }
        }
    }

    override fun getCount(): Int {
        return mPageCount
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
