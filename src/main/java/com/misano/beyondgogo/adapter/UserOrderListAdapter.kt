/*
 * Renders a list of order records, each held as ContentValues, into RecyclerView rows, taking
 * fonts, language strings, the amount format and the selection state from the owning
 * UserOrderListActivity. Each bind reads one record, formats its date and time, maps its TH_PRCDIV
 * code to a status label, text colour and row background, and builds the goods and store text.
 * Clicking a row stores its position on the activity, passes that row's record to
 * onReceiptItemClick, and then redraws every row.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.UserOrderListActivity
import com.misano.beyondgogo.util.obj.DateFormat
import com.misano.common.util.obj.ConvertFormat

import java.util.ArrayList

/**
 * The list is kept by reference, so getItemCount always reflects its current size, and edits to it
 * appear once a notify call is made.
 */
class UserOrderListAdapter(var dataList: ArrayList<ContentValues>, var activity: UserOrderListActivity) : RecyclerView.Adapter<UserOrderListAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.main_receipt_store_list_row, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        var data: ContentValues = dataList.get(position)

        /* 設定字型 */
        holder.time_value.typeface = activity.numberFont
        holder.amount_value.typeface = activity.numberFont

        holder.goods_name.typeface = activity.viewFont
        holder.store_name.typeface = activity.viewFont
        holder.state.typeface = activity.viewFont

        var date_time = ""
        // TH_DATE is compared as a yyyyMMdd string, so the date prefix appears only for orders not
        // placed today. The eight characters are split 4-2-2 and joined with dots, with a trailing
        // space.
        if(data.getAsString("TH_DATE") != DateFormat.getSysdate("yyyyMMdd")){
            date_time += "${data.getAsString("TH_DATE").substring(0, 4)}.${data.getAsString("TH_DATE").substring(4, 6)}.${data.getAsString("TH_DATE").substring(6, 8)} "
        }
        // TH_TM must hold at least six characters in HHmmss form; they are split 2-2-2 and joined
        // with colons.
        holder.time_value.text = "${date_time}${data.getAsString("TH_TM").substring(0, 2)}:${data.getAsString("TH_TM").substring(2, 4)}:${data.getAsString("TH_TM").substring(4, 6)}"
        var stateText = ""
        // Every branch sets both the text colour and the background, so a recycled row never keeps
        // the previous row's styling. Any code other than the seven listed, including a missing
        // one, shows the time_cancel label with the cancel styling.
        when(data.get("TH_PRCDIV").toString()){
            "C1"    -> {
                stateText = activity.lang.cust_cancel
                holder.state.setTextColor(Color.rgb(218, 88, 89))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_cancel)
            }
            "C2"    -> {
                stateText = activity.lang.store_cancel
                holder.state.setTextColor(Color.rgb(218, 88, 89))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_cancel)
            }
            "C3"    -> {
                stateText = activity.lang.admin_cancel
                holder.state.setTextColor(Color.rgb(218, 88, 89))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_cancel)
            }
            "N1"    -> {
                stateText = activity.lang.state1
                holder.state.setTextColor(Color.rgb(135, 141, 255))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order)
            }
            "N2"    -> {
                stateText = activity.lang.state2
                holder.state.setTextColor(Color.rgb(47, 73, 103))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_confirm)
            }
            "N3"    -> {
                stateText = activity.lang.state3
                holder.state.setTextColor(Color.rgb(47, 73, 103))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_confirm)
            }
            "S1"    -> {
                stateText = activity.lang.state5
                holder.state.setTextColor(Color.BLACK)
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_complet)
            }
            else    -> {
                stateText = activity.lang.time_cancel
                holder.state.setTextColor(Color.rgb(218, 88, 89))
                holder.row_layout.setBackgroundResource(R.drawable.background_user_order_cancel)
            }
        }
        holder.state.text = stateText
        // The amount is formatted with comma grouping using the activity's doubleFormat pattern.
        holder.amount_value.text = ConvertFormat.numberToComma(data.get("TH_SALEAMT"), activity.doubleFormat)
        // When the order has several items, the first item name is followed by a count of the
        // others. For example, TH_QTYITEM of 3 gives TH_ORDDOC + other_before + "2" + other_after.
        if(data.getAsInteger("TH_QTYITEM") > 1) {
            holder.goods_name.text = "${data.get("TH_ORDDOC")}${activity.lang.other_before}${data.getAsInteger("TH_QTYITEM") - 1}${activity.lang.other_after}"
        } else {
            holder.goods_name.text = "${data.get("TH_ORDDOC")}"
        }
        holder.store_name.text = data.get("MS_NAME").toString()

        /* 清單點擊監聽 */
        holder.row_layout.setOnClickListener {
            // The click handler captures the bind-time position and row data; notifyDataSetChanged
            // then rebinds every row.
            activity.selectPosition = position
            // selectPosition is set before the callback, so the activity already holds the new
            // position when onReceiptItemClick runs.
            activity.onReceiptItemClick(data)
            notifyDataSetChanged()
        }
    }


    /**
     * Looks up the row's views once per inflated layout. Each cast assumes the id in
     * main_receipt_store_list_row belongs to that view type.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /* 訂單列 */
        val row_layout = itemView.findViewById<View>(R.id.row_layout) as RelativeLayout

        val time_value = itemView.findViewById<View>(R.id.time_value) as TextView             // 訂單時間

        val amount_value = itemView.findViewById<View>(R.id.mm_f_col_2_text_row) as TextView // 金額

        val goods_name = itemView.findViewById<View>(R.id.mm_f_col_3_text_row) as TextView      // 商品名

        val store_name = itemView.findViewById<View>(R.id.store_name) as TextView             // 商店名

        val state = itemView.findViewById<View>(R.id.state) as TextView                       // 狀態
    }
}
