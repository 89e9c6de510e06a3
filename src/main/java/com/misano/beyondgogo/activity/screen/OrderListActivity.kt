/*
 * Builds the cart screen from the "orderList" preference. setList parses it into dataList, binds a
 * fresh adapter, updates the total and toggles the empty message. Delete-all rewrites the
 * preference and rebuilds. Ordering opens OrderActivity, whose result either closes this screen
 * or, for the two change codes, reloads the list. customFinish is the one exit path, shared by the
 * back key, the back image and the menu button.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.OrderListAdapter
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.callback.CustomAlertCallback
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.google.gson.JsonArray
import com.google.gson.JsonParser

/**
 * The cart: lists the "orderList" preference, lets each line be raised, lowered or deleted, shows
 * the total, and hands the store's minimum order and payment type on to OrderActivity. Its
 * results go back to StoreTouchActivity unchanged.
 */
class OrderListActivity : CustomActivity() {
    override var tag = OrderListActivity::class.java.simpleName

    /**
     * These two values are handed to OrderActivity as they are. "0" and "2" are used when the
     * caller passed no extra.
     */
    private lateinit var minOrderStr: String
    private lateinit var paymentTypeStr: String
    /**
     * dataList is replaced on each setList. setListVisible and both buttons check its current
     * size.
     */
    private lateinit var dataList: JsonArray
    private lateinit var orderListAdapter: OrderListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)

        minOrderStr = intent.getStringExtra("minOrderStr") ?: "0"
        paymentTypeStr = intent.getStringExtra("paymentTypeStr") ?: "2"

        setLang()
        setEvent()
        setList()
    }

    private fun setList() {
        val orderList = SharedPrefUtil.getOrderList(pref)
        // An empty preference gives an empty array. Any other value must be a JSON array, or parse
        // and asJsonArray throw.
        dataList = if (orderList == "") JsonArray() else JsonParser().parse(orderList).asJsonArray
        // A new adapter over the new array is bound on every call, so a rebuild after a change
        // needs no notify call.
        orderListAdapter = OrderListAdapter(this, dataList)
        val recycler = findViewById<RecyclerView>(R.id.recycler_order_list)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = orderListAdapter
        findViewById<TextView>(R.id.text_order_list_sum_amt).text = getSumText(dataList)
        setListVisible()
    }

    /**
     * Each item needs "cost" parseable as a float and "cont" as an int. For cost "2.5" with cont
     * "3" plus cost "4" with cont "1", the sum is 11.5.
     */
    fun getSumText(list: JsonArray): String {
        var sum = 0f
        for (item in list) {
            val data = item.asJsonObject
            sum += data.get("cost").asString.toFloat() * data.get("cont").asString.toInt()
        }
        return "$ " + ConvertFormat.numberToComma(sum)
    }

    fun setListVisible() {
        if (dataList.size() > 0) {
            findViewById<RecyclerView>(R.id.recycler_order_list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_order_list_empty).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recycler_order_list).visibility = View.GONE
            findViewById<TextView>(R.id.text_order_list_empty).visibility = View.VISIBLE
        }
    }

    override fun setLang() {
        findViewById<TextView>(R.id.text_order_list_title).text = lang.order_list
        findViewById<TextView>(R.id.text_order_list_empty).text = lang.no_selected_menu
        findViewById<TextView>(R.id.text_order_list_sum).text = lang.sum
        findViewById<TextView>(R.id.btn_order_list_delete_all).text = lang.delete_all_title
        findViewById<TextView>(R.id.btn_order_list_menu).text = lang.to_menu
        findViewById<TextView>(R.id.btn_order_list_order).text = lang.order
        // The font is applied to the same six views whose text was just set.
        for (id in arrayOf(R.id.text_order_list_title, R.id.text_order_list_empty, R.id.text_order_list_sum,
                R.id.btn_order_list_delete_all, R.id.btn_order_list_menu, R.id.btn_order_list_order)) {
            findViewById<TextView>(id).typeface = viewFont
        }
    }

    override fun setEvent() {
        findViewById<ImageView>(R.id.img_order_list_back).setOnClickListener { customFinish() }
        findViewById<TextView>(R.id.btn_order_list_menu).setOnClickListener { customFinish() }
        findViewById<TextView>(R.id.btn_order_list_delete_all).setOnClickListener {
            // An empty cart skips the confirmation entirely.
            if (dataList.size() > 0) {
                customAlert(lang.delete_all_msg, lang.delete_all_title, true, object : CustomAlertCallback {
                    override fun confirm() {
                        // "[]" is written rather than the key being removed. setList then parses
                        // it to an empty array and rebuilds the screen.
                        pref.edit().putString("orderList", JsonArray().toString()).commit()
                        setList()
                    }

                    override fun cancel() {
                    }
                })
            }
        }
        findViewById<TextView>(R.id.btn_order_list_order).setOnClickListener {
            if (dataList.size() == 0) {
                toast(lang.no_selected_menu)
            } else {
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("minOrderStr", minOrderStr)
                intent.putExtra("paymentTypeStr", paymentTypeStr)
                // The request code lets onActivityResult pick out OrderActivity's answer.
                startActivityForResult(intent, What.orderListRequest)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == What.orderListRequest) {
            // RESULT_OK is passed up and this screen closes. A change code is passed up as it is
            // and the cart is reloaded from pref. Any other result sets nothing and leaves the
            // list alone.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                customFinish()
            } else if (resultCode == What.orderRequestChange || resultCode == What.storeRequestChange) {
                setResult(resultCode)
                setList()
            }
        }
    }

    fun customFinish() {
        // closeBool lets this run once per instance. It closes the top popup level before
        // finishing.
        if (closeBool) {
            closeBool = false
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    override fun onBackPressed() {
        // Back does not call super, so every exit goes through customFinish.
        customFinish()
    }
}
