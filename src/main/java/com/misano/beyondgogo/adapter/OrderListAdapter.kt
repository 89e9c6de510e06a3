/*
 * Shows the order list stored in the shared JsonArray, one row per entry with name, count and line
 * amount (cost times count). The minus and plus buttons change the count within 1 to 99 and write
 * it into the row's JsonObject. Because that object lives inside dataList, the change reaches both
 * the saved JSON and the activity's total. Every change saves the whole array to activity.pref
 * under "orderList", then refreshes the row amount and the total text from activity.getSumText.
 * Delete removes the entry, saves, notifies the RecyclerView and asks the activity to update list
 * visibility.
 */
package com.misano.beyondgogo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.OrderListActivity
import com.misano.common.util.obj.ConvertFormat
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class OrderListAdapter(var activity: OrderListActivity, var dataList: JsonArray) :
    RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder>() {

    val tag = OrderListAdapter::class.java.simpleName!!
    /**
     * Guards deletes: it is cleared while a removal runs and set again afterwards, and a delete
     * click acts only while it is true.
     */
    var canAction = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            OrderListViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_order_list, parent, false)
        return OrderListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size()
    }

    override fun onBindViewHolder(holder: OrderListViewHolder, position: Int) {
        // The same object held by dataList, not a copy, so writing "cont" here changes what
        // saveOrderList and getSumText read.
        val data = dataList.get(position).asJsonObject

        holder.text_row_order_list_name.text = data.get("name").asString
        holder.text_row_order_list_name.setTypeface(activity.viewFont)
        holder.text_row_order_list_count.text = data.get("cont").asString

        setTextRowOrderListAmount(holder, data)

        holder.btn_row_order_list_count_remove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The count is read from the displayed text. Text "1" gives 0, which the check
                // below rejects, so a row never drops below 1.
                val cont = Integer.parseInt(holder.text_row_order_list_count.text.toString())
                    .minus(1)

                if (cont > 0) {
                    // The count is stored as a string, and setTextRowOrderListAmount parses it
                    // back with toInt.
                    data.remove("cont")
                    data.addProperty("cont", cont.toString())

                    saveOrderList()
                    holder.text_row_order_list_count.text = data.get("cont").asString
                    setTextRowOrderListAmount(holder, data)

                    activity.findViewById<TextView>(R.id.text_order_list_sum_amt).text =
                        activity.getSumText(dataList)
                }
            }
        })

        holder.btn_row_order_list_count_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Text "99" gives 100, which the check below rejects, so the count stays at most
                // 99.
                val cont = Integer.parseInt(holder.text_row_order_list_count.text.toString())
                    .plus(1)

                if (cont < 100) {
                    data.remove("cont")
                    data.addProperty("cont", cont.toString())

                    saveOrderList()
                    holder.text_row_order_list_count.text = data.get("cont").asString
                    setTextRowOrderListAmount(holder, data)

                    activity.findViewById<TextView>(R.id.text_order_list_sum_amt).text =
                        activity.getSumText(dataList)
                }
            }
        })

        holder.text_row_order_list_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // adapterPosition is -1 when the holder is not bound to a row, which would make
                // dataList.remove fail.
                if (holder.adapterPosition > -1 && canAction) {
                    canAction = false

                    dataList.remove(holder.adapterPosition)
                    saveOrderList()
                    // The RecyclerView has not yet been told of the removal, so adapterPosition
                    // still gives the removed index.
                    notifyItemRemoved(holder.adapterPosition)

                    activity.setListVisible()

                    canAction = true

                    activity.findViewById<TextView>(R.id.text_order_list_sum_amt).text =
                        activity.getSumText(dataList)
                }
            }
        })
    }

    /**
     * Saves the whole list as one JSON string, replacing the previous value. commit() writes
     * synchronously before the total is refreshed.
     */
    private fun saveOrderList() {
        val editor = activity.pref.edit()
        editor.putString("orderList", dataList.toString())
        editor.commit()
    }

    /**
     * Parses cost as a float and cont as an int. For example, cost "2.5" with cont "3" gives 7.5,
     * which is passed to numberToComma and shown after "$ ".
     */
    private fun setTextRowOrderListAmount(holder: OrderListViewHolder, data: JsonObject) {
        holder.text_row_order_list_amount.text =
            "$ ".plus(
                ConvertFormat.numberToComma(
                    data.get("cost").asString.toFloat() *
                            data.get("cont").asString.toInt()
                )
            )
    }

    /**
     * Looks up each row view once, when the holder is created, so binding reuses the cached
     * references.
     */
    inner class OrderListViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val layout_row_order_list_back: RelativeLayout
        val layout_row_order_list_root: RelativeLayout
        val layout_row_order_list_text: RelativeLayout
        val text_row_order_list_name: TextView
        val text_row_order_list_delete: ImageView
        val layout_row_order_list_count: LinearLayout
        val btn_row_order_list_count_remove: ImageView
        val text_row_order_list_count: TextView
        val btn_row_order_list_count_add: ImageView
        val text_row_order_list_amount: TextView

        init {

            layout_row_order_list_back = view.findViewById(R.id.layout_row_order_list_back)
            layout_row_order_list_root = view.findViewById(R.id.layout_row_order_list_root)
            layout_row_order_list_text = view.findViewById(R.id.layout_row_order_list_text)
            text_row_order_list_name = view.findViewById(R.id.text_row_order_list_name)
            text_row_order_list_delete = view.findViewById(R.id.text_row_order_list_delete)
            layout_row_order_list_count = view.findViewById(R.id.layout_row_order_list_count)
            btn_row_order_list_count_remove = view.findViewById(R.id.btn_row_order_list_count_remove)
            text_row_order_list_count = view.findViewById(R.id.text_row_order_list_count)
            btn_row_order_list_count_add = view.findViewById(R.id.btn_row_order_list_count_add)
            text_row_order_list_amount = view.findViewById(R.id.text_row_order_list_amount)
        }

        override fun onClick(v: View) {
        }
    }
}
