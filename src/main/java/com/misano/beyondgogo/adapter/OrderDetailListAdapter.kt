/*
 * Binds order detail lines, one JSONObject each, to rows of the order detail popup. Each row shows
 * the item name and the quantity and sale amount, formatted with comma grouping through the
 * activity's formats.
 */
package com.misano.beyondgogo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.ActivityMainStoreOrderDetailPopup
import com.misano.common.util.obj.ConvertFormat
import org.json.JSONObject

class OrderDetailListAdapter(
    var dataList: ArrayList<JSONObject>,
    var activity: ActivityMainStoreOrderDetailPopup
): RecyclerView.Adapter<OrderDetailListAdapter.ItemViewHolder>() {
    val EARTH_R = 6371000.0

    /**
     * The holder looks up the three TextViews once per inflated row, so binding only sets fonts
     * and text.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name    : TextView = itemView.findViewById<View>(R.id.name) as TextView
        val qty     : TextView = itemView.findViewById<View>(R.id.qty) as TextView
        val amt     : TextView = itemView.findViewById<View>(R.id.amt) as TextView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view :View = LayoutInflater.from(parent.context).inflate(R.layout.order_detail_popup_row,parent,false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.name.typeface = activity.viewFont
        holder.qty.typeface = activity.numberFont
        holder.amt.typeface = activity.numberFont

        val item = dataList[position]

        // getString throws JSONException when a key is absent, so every entry needs TD_ITEMNM,
        // TD_CONT and TD_SALEAMT. Numeric values come back as strings.
        holder.name.text = item.getString("TD_ITEMNM")
        holder.qty.text = ConvertFormat.numberToComma(item.getString("TD_CONT"),activity.numberFormat)
        // Quantity uses the activity's numberFormat, while the amount uses its doubleFormat.
        holder.amt.text = ConvertFormat.numberToComma(item.getString("TD_SALEAMT"),activity.doubleFormat)
    }
}
