/*
 * Fills the rows of a store list, one row per ContentValues entry in dataList, for a
 * StoreListActivity. onCreateViewHolder inflates row_store, and the holder looks up its child
 * views once per row. onBindViewHolder reads the item's keys (logoimg, brand, category, name,
 * items, distancem and store) and loads the logo and category marker through Glide, taking the
 * image base URLs and cached marker data from the activity's pref. A pressed row is highlighted,
 * and a tap returns its brand and store to the caller as the activity result before the activity
 * closes.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreListActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.What
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.ObjectKey

/**
 * The adapter keeps dataList by reference and reads it by position only. Changing the list means
 * the RecyclerView must be notified before the new data shows. The activity supplies the
 * preferences, the font and the finish call used by every bound row.
 */
class StoreAdapter(var activity: StoreListActivity, var dataList: ArrayList<ContentValues>
) : RecyclerView.Adapter<StoreAdapter.StoreViewHolder>() {
    val tag = StoreAdapter::class.java.simpleName

    /**
     * Looks up each child view once when a row is inflated. Later binds of a recycled row reuse
     * these references instead of searching the view tree again.
     */
    inner class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val layout_store_row_back = view.findViewById<RelativeLayout>(R.id.layout_store_row_back)
        val layout_store_row_root = view.findViewById<RelativeLayout>(R.id.layout_store_row_root)
        val img_store_row_logo = view.findViewById<ImageView>(R.id.img_store_row_logo)
        val layout_store_row_info = view.findViewById<RelativeLayout>(R.id.layout_store_row_info)
        var img_store_header_icon = view.findViewById<ImageView>(R.id.img_store_header_icon)
        val text_store_row_name = view.findViewById<TextView>(R.id.text_store_row_name)
        val text_store_row_items = view.findViewById<TextView>(R.id.text_store_row_items)
        val layout_store_row_subinfo = view.findViewById<RelativeLayout>(R.id.layout_store_row_subinfo)
        val layout_store_subinfo_state = view.findViewById<RelativeLayout>(R.id.layout_store_subinfo_state)
        val img_store_subinfo_state = view.findViewById<ImageView>(R.id.img_store_subinfo_state)
        val text_store_subinfo_state = view.findViewById<TextView>(R.id.text_store_subinfo_state)
        val img_store_subinfo_time = view.findViewById<ImageView>(R.id.img_store_subinfo_time)
        val text_store_subinfo_time = view.findViewById<TextView>(R.id.text_store_subinfo_time)
        val text_store_row_distancem = view.findViewById<TextView>(R.id.text_store_row_distancem)
        val text_store_row_distancem_sub = view.findViewById<TextView>(R.id.text_store_row_distancem_sub)
        val view_store_row_div_line = view.findViewById<TextView>(R.id.view_store_row_div_line)
        override fun onClick(v: View) {

        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_store, parent, false)
        return StoreViewHolder(v)
    }

    /**
     * Runs whenever a row is shown for a position, including recycled rows. Every image, text and
     * listener set here replaces whatever the previous item left on that row.
     */
    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val item = dataList[position]
        // An empty logoimg shows the bundled icon. Otherwise the file name is appended to the
        // image base URL, and the logo is cropped with corners rounded by 10 pixels.
        if (item.getAsString("logoimg") != "") {
            Glide.with(activity)
                    .load(SharedPrefUtil.getImgUrl(activity.pref) + item.getAsString("logoimg"))
                    .transform(CenterCrop(), RoundedCorners(10))
                    .into(holder.img_store_row_logo)
        } else {
            Glide.with(activity)
                    .load(R.drawable.gogo_icon)
                    .centerCrop().into(holder.img_store_row_logo)
        }

        val brand = item.getAsString("brand")
        val category = item.getAsString("category")
        // The preference key joins brand and category, so brand "A" with category "B" looks up
        // "marker_simple_A_B". A non-empty value is a marker image stored in the preferences. An
        // empty value means the marker is fetched over the network instead.
        val marker = activity.pref.getString("marker_simple_" + brand + "_" + category, "")
        if (marker != ""){
            val density = activity.resources.displayMetrics.density
            // The stored marker string is Base64 text of the image bytes, which are turned back
            // into a bitmap here.
            val b : ByteArray = Base64.decode(marker,Base64.DEFAULT)
            var markerBitmap = BitmapFactory.decodeByteArray(b ,0 ,b.size)
            // Scales the decoded marker by screen density, e.g. a 24x24 image at density 3.0
            // becomes 72x72. If the stored bytes do not decode, markerBitmap is null and this line
            // throws.
            var scaledMarker = Bitmap.createScaledBitmap(markerBitmap, (markerBitmap.width * density).toInt(), (markerBitmap.height * density).toInt(), true)
            // The version-name signature ties the loaded image's identity to the app version. With
            // disk and memory caching both turned off, every bind loads the marker again, and
            // home_simple shows until it is ready.
            Glide.with(activity).load(scaledMarker)
                .signature(ObjectKey(SharedPrefUtil.getVersionName(activity.pref)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.home_simple).into(holder.img_store_header_icon)
        }else{
            // Builds the marker URL from the same brand and category, so the example above becomes
            // the marker base URL followed by "/simple/A_B.png".
            Glide.with(activity)
                .load(SharedPrefUtil.getMarkerImgUrl(activity.pref)+"/simple/"+brand+"_"+category+".png")
                .signature(ObjectKey(SharedPrefUtil.getVersionName(activity.pref)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.home_simple).into(holder.img_store_header_icon)
        }

        holder.text_store_row_name.text = item.getAsString("name")
        holder.text_store_row_name.typeface = activity.viewFont
        holder.text_store_row_items.text = item.getAsString("items")
        holder.text_store_row_items.typeface = activity.viewFont
        holder.text_store_subinfo_state.text = EtcUtil.getStoreStateText(item)
        holder.text_store_subinfo_time.text = EtcUtil.getStoreTimeText(item)
        // With distancem "1234" the value is 12.34 after the division, 12 after rounding, and 1.2
        // shown. With "1250" it is 12.5, then 13, then 1.3. A missing or non-numeric value makes
        // toInt throw.
        val distancem = item.getAsString("distancem")
        // metres to kilometres, rounded to one decimal
        val distanceKm = Math.round(distancem.toInt() / 100.0)/10.0f
        holder.text_store_row_distancem.text = ConvertFormat.numberToComma(distanceKm,"#,##0.0")

        // Swaps the row background on press and restores it on release or cancel. Cancel is
        // included so a press that turns into a scroll does not leave the row highlighted.
        holder.layout_store_row_back.setOnTouchListener(
                object : View.OnTouchListener {
                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                holder.layout_store_row_back.setBackgroundResource(R.color.selectedBackground)
                            }

                            MotionEvent.ACTION_UP,
                            MotionEvent.ACTION_CANCEL -> {
                                holder.layout_store_row_back.setBackgroundResource(R.color.colorBackground)
                            }
                        }
                        // Returning false leaves the event unconsumed, so the click listener below
                        // still receives the tap.
                        return false
                    }
                }
        )

        holder.layout_store_row_back.setOnClickListener(
                object : View.OnClickListener {
                    // Puts the item's brand and store, plus the flag "end", into the result
                    // intent. setResult is called before customFinish so the result is in place
                    // when the activity closes and the caller receives it.
                    override fun onClick(view: View) {
                        var intent = Intent()
                        intent.putExtra("end", true)
                        intent.putExtra("brand", item.getAsString("brand"))
                        intent.putExtra("store", item.getAsString("store"))
                        activity.setResult(What.storeListFinish, intent)
                        activity.customFinish()
                    }
                }
        )
    }

    /**
     * The row count follows dataList directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
