/*
 * Supplies the pages of an ad carousel on the store map, each a freshly inflated image view filled
 * from one ContentValues row of dataList. The image comes from the stored image base URL joined
 * with MA_URL. A tap acts on MA_TYPE and MA_LINK, either showing a store's info through
 * StoreMapActivity or sending the link to an app that views URLs. instantiateItem returns the page
 * view itself, so isViewFromObject compares by identity and destroyItem removes that view
 * directly.
 */
package com.misano.beyondgogo.adapter

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class StoreMapBottomPagerAdapter(var activity: StoreMapActivity, var dataList : ArrayList<ContentValues>) : PagerAdapter() {
    val tag: String = StoreMapBottomPagerAdapter::class.java.simpleName!!

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //inflate the image view
        val data = dataList[position]
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.page_store_map_bottom_img, container, false)
        val adImage = view.findViewById<ImageView>(R.id.img_bottom_ad)
        // A null or blank MA_URL skips loading and leaves the page's image empty; since pages are
        // inflated fresh, no earlier picture can linger.
        val imgUrl = data.getAsString("MA_URL")

        //如果有圖片，把圖片秀出來
        if(imgUrl != null && imgUrl.trim() != ""){
            val requestOptions = RequestOptions()
            requestOptions.fitCenter()
            requestOptions.transform(RoundedCorners(16))

            //Loading Image
            Glide.with(activity)
                .load("${SharedPrefUtil.getImgUrl(activity.pref)}$imgUrl")
                .placeholder(R.color.touchBackground)
                .apply(requestOptions)
                .into(adImage)

        }

        //點擊跳到說明頁
        adImage.setOnClickListener {
            val adType = data.getAsString("MA_TYPE")
            val adLink = data.getAsString("MA_LINK")

            // getAsString returns null for absent keys; such a row does nothing.
            if (adType != null && adLink != null && adType.trim() != "" && adLink.trim() != ""){
                // Types other than S and U do nothing.
                when(adType){
                    "S" -> { //商家
                        // A store link packs two 8-character keys: a link like AAAAAAAABBBBBBBB
                        // gives brand AAAAAAAA and store BBBBBBBB; links of any other length are
                        // ignored.
                        if(adLink.length == 16){
                            val brand = adLink.substring(0, 8)
                            val store = adLink.substring(8)

                            activity.findAndShowInfo(brand, store, true)
                        }
                    }

                    "U" -> { //瀏覽器
                        // A link that no app can open does nothing.
                        val uri = Uri.parse(adLink)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try { activity.startActivity(intent) } catch (e: ActivityNotFoundException) { }
                    }
                }
            }
        }

        //add it to the page
        container.addView(view)
        return view
    }

    /**
     * Pages are not reused; each one leaves the container when the pager drops it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
