/*
 * Shows a store's detail images in a RecyclerView, one image row per ContentValues entry, for a
 * StoreMapActivity. onCreateViewHolder inflates row_store_img and keeps the image view.
 * onBindViewHolder loads that entry's detailimg file from the image base URL in the activity's
 * pref, or the bundled icon when the entry has none.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide

class StoreImgAdapter(var activity: StoreMapActivity, var dataList: ArrayList<ContentValues>
) : RecyclerView.Adapter<StoreImgAdapter.StoreViewHolder>() {
    val tag = StoreImgAdapter::class.java.simpleName

    inner class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val layout_store_img_row_back = view.findViewById<RelativeLayout>(R.id.layout_store_img_row_back)
        val img_store_img_detail = view.findViewById<ImageView>(R.id.img_store_img_detail)

        override fun onClick(v: View) {

        }
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds each row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_store_img, parent, false)
        return StoreViewHolder(v)
    }

    /**
     * Called for each shown or recycled row, so every bind replaces the image the row held before.
     * The file name is appended to the base URL, and the image is center-cropped to fill the view.
     */
    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val item = dataList[position]
        // A missing or empty "detailimg" shows the bundled icon.
        if (item.getAsString("detailimg") != null && item.getAsString("detailimg") != "") {
            Glide.with(activity)
                    .load(SharedPrefUtil.getImgUrl(activity.pref) + item.getAsString("detailimg"))
                    .centerCrop()
                    .into(holder.img_store_img_detail)
        } else {
            Glide.with(activity)
                    .load(R.drawable.gogo_icon)
                    .centerCrop().into(holder.img_store_img_detail)
        }
    }

    /**
     * The row count follows dataList, so an empty list shows no images.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
