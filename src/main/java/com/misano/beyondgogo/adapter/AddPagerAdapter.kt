/*
 * Fills a ViewPager with one image page per ContentValues entry in dataList. instantiateItem
 * inflates add_pager_img, loads the image via Glide from the base image URL in the activity's
 * preferences joined to the entry's MA_URL, and attaches the page to the container. The inflated
 * view itself serves as the page key, so isViewFromObject compares by identity and destroyItem
 * detaches that same view.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide
import java.util.ArrayList

class AddPagerAdapter(var activity: StoreMapActivity, var dataList: ArrayList<ContentValues>) : PagerAdapter() {

    val tag = AddPagerAdapter::class.java.simpleName
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = dataList[position]
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val itemView = inflater.inflate(R.layout.add_pager_img, container, false)

        val imageView = itemView.findViewById<View>(R.id.img) as ImageView
        val imgUrl = data.getAsString("MA_URL")
        // A null, empty or whitespace-only MA_URL skips loading entirely, so the page is still
        // added but its ImageView keeps no image or placeholder.
        if (imgUrl != null && imgUrl.trim() != "") {
                Glide.with(activity)
                        .load(SharedPrefUtil.getImgUrl(activity.pref) + imgUrl)
                        .placeholder(R.color.touchBackground)
                        .centerCrop()
                        .into(imageView)
        }

        container.addView(itemView)

        // The returned view is the key ViewPager later passes back to isViewFromObject and
        // destroyItem, which is why both treat it as a View.
        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return dataList.size
    }
}
