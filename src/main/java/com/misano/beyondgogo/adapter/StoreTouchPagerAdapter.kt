/*
 * Supplies the photo pages shown in StoreTouchActivity: each position inflates a new page and
 * loads one ContentValues row's detailimg, prefixed by the stored image base URL, center-cropped
 * into its image view. Pages serve as their own keys, so isViewFromObject matches by identity and
 * destroyItem removes the view it receives.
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
import com.misano.beyondgogo.activity.screen.StoreTouchActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide

class StoreTouchPagerAdapter(var activity: StoreTouchActivity, var dataList : ArrayList<ContentValues>) : PagerAdapter() {
    val tag: String = StoreTouchPagerAdapter::class.java.simpleName!!

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        // An empty dataList gives a pager with no pages, so the fallback icon appears only for
        // rows that exist.
        return dataList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //inflate the image view
        val data = dataList[position]
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.page_store_touch_img, container, false)
        val storeImg = view.findViewById<ImageView>(R.id.img_page_store_touch)

        // A missing or empty detailimg falls back to the icon.
        if (data.getAsString("detailimg") != null && data.getAsString("detailimg") != ""){
            Glide.with(activity)
                .load("${SharedPrefUtil.getImgUrl(activity.pref)}${data.getAsString("detailimg")}")
                .centerCrop()
                .into(storeImg)

        }else {
            // The bundled icon goes through Glide as well, so it gets the same center crop as
            // remote images.
            Glide.with(activity)
                .load(R.drawable.gogo_icon)
                .centerCrop()
                .into(storeImg)
        }

        //add it to the page
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
