/*
 * This screen lists the signed-in member's orders. An HTTP GET fills a list that backs a
 * single-column RecyclerView, and a "no data" text is shown or hidden to match. Tapping an item
 * opens a detail popup, and the list is fetched again when that popup returns RESULT_OK or when
 * callbackHandler receives a message with what 1. While alive, the activity registers itself in
 * StaticObject so it can be reached from elsewhere. Leaving the screen always goes through
 * customFinish, which closes the current popup level once.
 */
package com.misano.beyondgogo.activity.screen

import android.animation.Animator
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.UserOrderListAdapter
import com.misano.beyondgogo.util.http.HttpManager
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.beyondgogo.util.obj.StaticObject
import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.Command
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.JsonParser
import java.util.HashMap

class UserOrderListActivity : CustomActivity()
{
    override var tag = UserOrderListActivity::class.java.simpleName
    /**
     * The adapter holds this same list. It is cleared and refilled in place so that
     * notifyDataSetChanged shows the new rows, and replacing the instance would disconnect the
     * adapter.
     */
    val orderList = ArrayList<ContentValues>()
    internal lateinit var userOrderListAdapter: UserOrderListAdapter
    var selectPosition = 0
    /**
     * The handler uses the looper of the thread that constructs the activity. Returning false lets
     * the Handler's own handleMessage still run after a reload has been triggered.
     */
    val callbackHandler = Handler(Handler.Callback {
        if(it.what == 1) getUserOrderList()
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order_list)

        // This reference is cleared in onDestroy before super runs.
        StaticObject.userOrderListActivity = this

        setEvent()
        setLang()

        YoYo.with(Techniques.FadeInUp).onEnd(object: YoYo.AnimatorCallback{
            override fun call(animator: Animator?) {
            }
        }).duration(500).playOn(findViewById<RelativeLayout>(R.id.root_layout))

        userOrderListAdapter = UserOrderListAdapter(orderList, this)
        findViewById<RecyclerView>(R.id.view_store_list_recycler).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.view_store_list_recycler).setLayoutManager(GridLayoutManager(this, 1))
        findViewById<RecyclerView>(R.id.view_store_list_recycler).adapter = userOrderListAdapter

        getUserOrderList()
    }

    fun getUserOrderList() {
        Log.d("TESTLOG", "getReceiptList() 실행")
        val url = (SharedPrefUtil.getDataUrl(pref) + "order/getUserOrderList.data?member_id=" + SharedPrefUtil.getMemberid(pref) + "&lang=" + lang.lang)
        // The progress indicator is turned off inside the command whatever the state is, and also
        // in the catch block.
        progressON(this)
        try {
            val commandHandler = CommandHandler()
            HttpManager().sendGet(url, object : AsyncCallBack<HashMap<String, String>> {
                override fun call(result: HashMap<String, String>) {
                    // The response is handed to a CommandHandler command, and every list and view
                    // update happens inside its execute.
                    commandHandler.send(object : Command {
                        override fun execute() {
                            val state = result[What.state]
                            val data = result[What.data]

                            // Only a success state replaces the list. Any other state leaves the
                            // rows and the no-data text as they were.
                            if(state == What.successStr){
                                // The list is cleared before parsing. If "result" is missing or an
                                // empty array, it stays empty.
                                orderList.clear()
                                val json = JsonParser().parse(data)
                                Log.d("TEST", "data : ${data}")
                                val tableData = json.asJsonObject["result"]
                                Log.d("TEST", "tableData : ${tableData}")
                                tableData?.let { it ->
                                    val dataList = it.asJsonArray
                                    Log.d("TEST", "orderList : ${dataList}")
                                    if (dataList.size() > 0) {
                                        val voList = EtcUtil.convertJsonArrToCvList(dataList)

                                        Log.d(tag, "voList.size > 0, " + voList.size)
                                        for(cv: ContentValues in voList) {
                                            orderList.add(cv)
                                        }
                                    }
                                }
                                userOrderListAdapter.notifyDataSetChanged()
                                // For example, with 3 orders the text is hidden, and with 0 it is
                                // shown.
                                if (orderList.size > 0) {
                                    findViewById<TextView>(R.id.no_data_text).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.no_data_text).visibility = View.VISIBLE
                                }
                            }
                            progressOFF()
                        }
                    })
                }
            })
        } catch (e: Exception) {
            // This catch only wraps building and sending the request. The execute body is not
            // inside a try here.
            e.printStackTrace()
            progressOFF()
        }
    }

    fun onReceiptItemClick(receiptItem: ContentValues) {
        // The popup opens only if PopupStatus.open accepts nextPopupLevel. The item is sent as a
        // map under "selectitem".
        if (PopupStatus.open(nextPopupLevel)) {
            val intent = Intent(this, ActivityMainStoreOrderDetailPopup::class.java)
            intent.putExtra("selectitem", ConvertFormat.cvTohm(receiptItem))
            startActivityForResult(intent, What.MAIN_STORE_ORDER_DETAIL)
        }
    }

    override fun setEvent() {
        findViewById<ImageView>(R.id.text_store_list_header_back).setOnClickListener {
            customFinish()
        }
    }

    override fun setLang() {
        findViewById<TextView>(R.id.text_store_list_header_title).text = lang.order_history
        findViewById<TextView>(R.id.text_store_list_header_title).typeface = viewFont

        findViewById<TextView>(R.id.no_data_text).text = lang.no_data_order_list_msg
        findViewById<TextView>(R.id.no_data_text).typeface = viewFont
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code or request code leaves the list unchanged.
        if(requestCode == What.MAIN_STORE_ORDER_DETAIL && resultCode == RESULT_OK) {
            getUserOrderList()
        }
    }

    override fun onDestroy() {
        StaticObject.userOrderListActivity = null
        super.onDestroy()
    }

    // 아래 customFinish() + onBackPressed() 는 꼭 항상 세트
    fun customFinish() {
        // closeBool makes closing happen only once. The first call clears it, so repeated back
        // presses or clicks do nothing after that.
        if(closeBool) {
            closeBool = false
            keyboardHide()
            // The popup level that is currently open is released before the activity finishes.
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    override fun onBackPressed() {
        // The back key takes the same guarded path as the header back button.
        customFinish()
    }
}
