/*
 * Builds the rows of the category filter list in StoreListActivity, where each row shows a marker
 * icon and a localized label for its entry's "code" value. The icon comes from a Base64 image
 * stored in the activity's preferences under "marker_simple_" plus the code, or otherwise from the
 * remote marker URL. Both paths load with a version-name signature and bypass Glide's caches. The
 * label comes from scanning storeCat1Arr in the category JSON held in preferences. Tapping a row
 * hands the code and label to the activity's filteringList and then closes the filter popup.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreListActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.JsonParser
import java.util.ArrayList

class CategoryFilterAdapter(var activity: StoreListActivity, var dataList: ArrayList<ContentValues>) : BaseAdapter() {

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val myView: View

        // A recycled row is reused as is, and every view in it is rebound below, so it always
        // shows the current entry.
        if (convertView != null) {
            myView = convertView
        } else {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            myView = inflater.inflate(R.layout.row_filter, parent, false)
        }

        val data = dataList[position]
        val code = data.getAsString("code")

        val filterBody = myView.findViewById<View>(R.id.layout_filter_body) as LinearLayout
        val imgFilterMsg = myView.findViewById<View>(R.id.img_filter_msg) as ImageView
        val txtFilterMsg = myView.findViewById<View>(R.id.text_filter_msg) as TextView

        // A cached Base64 marker image takes precedence over the remote one
        val encodedString = activity.pref.getString("marker_simple_" + code, "")
        if (encodedString != "") {
            val dm = activity.resources.displayMetrics
            val density = dm.density

            val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
            var decodedImg = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            // The stored pixel size is multiplied by screen density, so a 24x24 image at density
            // 2.0 becomes 48x48.
            decodedImg = Bitmap.createScaledBitmap(decodedImg, (decodedImg.width * density).toInt(), (decodedImg.height * density).toInt(), true)
            // The version name is used as the signature and both caches are skipped, so the image
            // is fetched again on each bind.
            Glide.with(activity).load(decodedImg).signature(ObjectKey(SharedPrefUtil.getVersionName(activity.pref))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.home_simple).into(imgFilterMsg)
        } else {
            Glide.with(activity).load(SharedPrefUtil.getMarkerImgUrl(activity.pref) + "/simple/" + code + ".png").signature(ObjectKey(SharedPrefUtil.getVersionName(activity.pref))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.home_simple).into(imgFilterMsg)
        }

        txtFilterMsg.typeface = activity.viewFont

        var keyword = ""
        val parser = JsonParser()
        // The category JSON is parsed again on every getView call; it must be an object whose
        // storeCat1Arr entries each carry MC_BRAND, MC_CODE, LANG_DIV and LANG_TEXT as strings.
        val jsonObj = parser.parse(SharedPrefUtil.getCategoryJsonStr(activity.pref)).asJsonObject

        val storeCat1Arr = jsonObj.get("storeCat1Arr").asJsonArray
        for (i in storeCat1Arr) {
            val catObj = i.asJsonObject
            val MC_BRAND = catObj.get("MC_BRAND").asString
            val MC_CODE = catObj.get("MC_CODE").asString
            val LANG_DIV = catObj.get("LANG_DIV").asString
            val LANG_TEXT = catObj.get("LANG_TEXT").asString

            // The key joins brand and code with an underscore, so MC_BRAND "A" and MC_CODE "12"
            // match only the code "A_12".
            val iconKey = MC_BRAND + "_" + MC_CODE

            // The first entry matching both the key and the activity's language wins, and the loop
            // stops there.
            if (code == iconKey && LANG_DIV == activity.lang.lang) {
                keyword = LANG_TEXT
                break
            }
        }

        // Fall back to the English label when none matches the current language
        if (keyword == "") {
            for (i in storeCat1Arr) {
                val catObj = i.asJsonObject
                val MC_CODE = catObj.get("MC_CODE").asString
                val LANG_DIV = catObj.get("LANG_DIV").asString
                val LANG_TEXT = catObj.get("LANG_TEXT").asString

                // Same brand-prefixed key as above; with neither match the label stays empty.
                if (code == catObj.get("MC_BRAND").asString + "_" + MC_CODE && LANG_DIV == "ENG") {
                    keyword = LANG_TEXT
                    break
                }
            }
        }

        // The label may be empty here when neither the current language nor English matched.
        txtFilterMsg.text = keyword
        // The listener is set again on every bind, capturing this row's code and label, so a
        // recycled row never filters by a previous entry.
        filterBody.setOnClickListener {
            // The filter type is always "category"; the resolved label travels with the code.
            activity.filteringList("category", code, keyword)

            // The popup closes only after filteringList has returned.
            activity.closePopupFilter()

        }

        return myView
    }
}
