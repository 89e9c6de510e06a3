/*
 * Handles the result of the order-detail request for the popup by sending a Command to the
 * CommandHandler. The work runs when that Command's execute is called. The result map carries a
 * request state and a JSON string. Progress is hidden first. On success the JSON fills the popup's
 * order count, its item list and the total fields, and the list adapter is then told to refresh.
 * On any other state the popup shows a toast and closes.
 */
package com.misano.beyondgogo.activity.screen

import android.util.Log
import android.widget.TextView
import com.misano.beyondgogo.R
import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.Command
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.What
import java.util.HashMap
import org.json.JSONObject

class ActivityMainStoreOrderDetailPopupGetOrderDDataClosure(private val popup: ActivityMainStoreOrderDetailPopup,
                        private val commandHandler: CommandHandler): AsyncCallBack<HashMap<String, String>> {
    override fun call(result: HashMap<String, String>) {

        commandHandler.send(object : Command {
            override fun execute() {
                val state = result[What.state]
                val data = result[What.data]

                popup.progressOFF()

                if (state == What.successStr) {
                    Log.d("TEST", "data : $data")
                    // A null or empty payload on success changes nothing beyond hiding progress.
                    if (data != null && data != "") {
                        // 항목 parsing
                        val jobj = JSONObject(data)

                        if (jobj.isNull("ordercnt").not()) {
                            val tv = popup.findViewById<TextView>(R.id.tv_ms_det_result_3)
                            tv.text = ConvertFormat.numberToComma(jobj.getString("ordercnt"),
                                popup.numberFormat)
                        }

                        if (jobj.isNull("result").not()) {
                            val jarr = jobj.getJSONArray("result")

                            // An empty result array leaves the previous items and totals on
                            // screen.
                            if (jarr.length() > 0) {
                                // The list is cleared before refilling, so repeated results
                                // replace the rows rather than append to them.
                                popup.itemlist.clear()
                                var total_order_cnt = 0
                                var total_order_amt = 0.0

                                for (i in 0 until jarr.length()) {
                                    val item = jarr.getJSONObject(i)
                                    popup.itemlist.add(item)
                                    total_order_cnt += (item.getString("TD_CONT")).toInt()
                                    total_order_amt += item.getString("TD_SALEAMT").toDouble()
                                }

                                var tv = popup.findViewById<TextView>(R.id.tv_order_total_2)
                                tv.text = ConvertFormat.numberToComma(total_order_cnt,
                                    popup.numberFormat)

                                // The same summed amount is written to two fields: the order total
                                // and the amount total.
                                tv = popup.findViewById<TextView>(R.id.tv_order_total_3)
                                tv.text = ConvertFormat.numberToComma(total_order_amt,
                                    popup.doubleFormat)

                                tv = popup.findViewById<TextView>(R.id.tv_amount_total_2)
                                tv.text = ConvertFormat.numberToComma(total_order_amt,
                                    popup.doubleFormat)

                                // This refresh must follow the list changes so the adapter shows
                                // the new rows.
                                popup.orderDetailListAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    popup.toast(popup.lang.data_not_found)
                    popup.customFinish()
                }

            }
        })
    }
}
