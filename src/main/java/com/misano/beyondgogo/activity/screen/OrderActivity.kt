/*
 * Shows the pending order kept in shared preferences (the `orderList` JSON array plus brand,
 * store, distance and fee settings), collects the delivery address, pid and memo, and posts the
 * order to `orderRequest.data` or `paypalRequest.data`. Network callbacks do not touch views
 * themselves: they put a `func` key (plus data) in a Message and send it to MyHandler, which runs
 * the matching UI step. The delivery fee may first be fetched from `getDlvFee.data`, and only then
 * is the list drawn. When the server reports changed items, the stored cart is rewritten and a
 * popup lists the changes. Two flags choose the result code set when the screen closes, and
 * clearOrderData wipes the stored order once it is finished or rejected.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class OrderActivity : CustomActivity() {

    /**
     * Used as the log tag for every Log call in this class.
     */
    override var tag = OrderActivity::class.java.simpleName

    /**
     * Assigned in onCreate before setDlvFee can post to it. `Handler()` binds to the looper of the
     * thread that creates it, so messages from the Fuel callbacks are handled on the UI thread.
     */
    private lateinit var mHandler : MyHandler
    /**
     * Set at the start of startOrder/startPaypalOrder. It is reset on a validation failure and at
     * the end of the response callback, so a second tap while a request is running does nothing.
     */
    private var isOrdering = false
    /**
     * Set by setStoreMessage. onBackPressed checks it so that dismissing the store alert with Back
     * has the same effect as the alert's own callback: clear the order and return
     * What.storeRequestChange.
     */
    private var isStoreRequestChange = false
    /**
     * Set only when the server reports changed items with a non-empty list. customFinish turns it
     * into the result What.orderRequestChange, and clearOrderData resets it.
     */
    private var isOrderRequestChange = false

    /**
     * Full-screen overlay for the signup prompt. It is null whenever the overlay is not attached.
     */
    private var signupView : View? = null
    /**
     * Overlay listing changed items. onBackPressed uses its nullness to decide whether Back closes
     * it or the screen.
     */
    private var iteminfoView : View? = null

    /**
     * Kept as a string but parsed with toFloat in setOrderList and getOrderh, so it must hold a
     * number. It stays "0" unless the fee division is "2" (read from pref) or "3" (fetched from
     * the server).
     */
    private var dlvFee = "0"
    /**
     * "2" sends the order through startOrder, and any other value through startPaypalOrder. The
     * value can come from the intent extra; when that extra is "3", setSpinnerAdapter resets it to
     * "2" and lets the spinner choose between "1" and "2".
     */
    private var payType = "2"

    /**
     * These four fields start empty for each PayPal attempt and are filled from the
     * `paypalRequest.data` reply. openPaypalWebView then passes them to PopupWebViewActivity as
     * extras.
     */
    private var orderDate = ""
    private var orderNo = ""
    private var orderAmt = ""
    private var orderDoc = ""

    /**
     * Dispatches on the `func` string in the message's data. A message whose `func` matches no
     * branch is dropped without any effect, including leaving the progress indicator on.
     */
    class MyHandler(activity : OrderActivity) : Handler() {
        /**
         * Kept so each branch can call the activity's members, including private ones such as
         * setOrderList and the flags.
         */
        private val activity : OrderActivity = activity
        override fun handleMessage(msg: Message) {
            when (msg.data.getString("func", "")) {
                "setOrderList" -> {
                    // Each network call turned progress on with progressON, so every branch turns
                    // it off before doing its UI step. This branch comes from setDlvFee once the
                    // fee is known.
                    activity.progressOFF()
                    activity.setOrderList()
                }
                "orderFail" -> {
                    activity.progressOFF()
                    // The five store-related codes map to setStoreMessage indexes 1 to 5. Only
                    // "20000202" carries a `resultList`, and any other code shows the generic
                    // failure toast.
                    when (msg.data.getString("returncd")) {
                        "20000101" -> activity.setStoreMessage(1)
                        "20000102" -> activity.setStoreMessage(2)
                        "20000103" -> activity.setStoreMessage(3)
                        "20000104" -> activity.setStoreMessage(4)
                        "20000201" -> activity.setStoreMessage(5)
                        "20000202" -> {
                            // The list travels through the Bundle as JSON text and is parsed again
                            // here. For example, `[{"itemcd":"A","notify":"cost","iCost":"12"}]`
                            // parses to an array of size 1.
                            val resultList = JsonParser().parse(msg.data.getString("resultList")).asJsonArray
                            Log.d("20000202", "resultList.size(): "+resultList.size())
                            // An empty list leaves the cart and the flag untouched and only shows
                            // the cannot-order toast.
                            if(resultList.size() > 0) {
                                activity.isOrderRequestChange = true
                                activity.setChangeItem(resultList)
                            }else{
                                activity.toast(activity.lang.menu_information_changed_and_cannot_ordered)
                            }
                        }
                        else -> activity.toast(activity.lang.fail_to_order)
                    }
                }
                "openPopupAlertOK" -> {
                    activity.progressOFF()
                    // clearOrderData already ran before this message was sent, so
                    // isOrderRequestChange is false. customFinish therefore keeps RESULT_OK as the
                    // screen's result.
                    activity.openPopupNormalAlert(activity.lang.order_complete_msg, activity.lang.order_complete_title, false){
                        activity.setResult(Activity.RESULT_OK)
                        activity.customFinish()
                    }
                }
                "openPopupWebview" -> {
                    activity.progressOFF()
                    // The callback stored orderDate, orderNo, orderAmt and orderDoc before sending
                    // this message, so the web view gets the current order.
                    activity.openPaypalWebView()
                }
                "toastFail" -> {
                    activity.progressOFF()
                    // Every sender of "toastFail" in this class puts a `message` string, which the
                    // `!!` depends on.
                    activity.toast(msg.data.getString("message")!!)
                }
            }
        }
    }
    /**
     * Values 1 to 5 pick the alert text, and any other value gives an empty message. The flag is
     * set first, so Back on this alert (see onBackPressed) clears the order just as the alert's
     * callback does.
     */
    fun setStoreMessage(value:Int){
        isStoreRequestChange = true
        openPopupNormalAlert(
            when(value){
                1 -> lang.unable_to_check_store
                2 -> lang.unable_to_check_member
                3 -> lang.store_is_out_of_use
                4 -> lang.store_is_out_of_business
                5 -> lang.unable_to_check_store_product
                else -> ""
            },
            lang.unable_to_order
            ,  false){
                // clearOrderData also resets isOrderRequestChange, so customFinish does not
                // replace What.storeRequestChange with another result.
                clearOrderData()
                setResult(What.storeRequestChange)
                customFinish()
            } }


    /**
     * The popup is built before the cart is updated because getItemName looks names up in the
     * stored cart. Updating first would drop removed items and show an empty name for them.
     */
    fun setChangeItem(changeItemList : JsonArray){
        openPopupIteminfo(changeItemList)
        updateOrderList(changeItemList)
    }

    /**
     * Rewrites the stored cart against the server's change list and then redraws the order rows.
     * For each cart item, the first change entry with the same itemcd decides: `useyn` or
     * `soldoutyn` removes the item, `cost` replaces its price with `iCost`, and anything else
     * keeps it. For example, cart `[{A,cost "10",cont "2"}]` with change `{A,cost,iCost "12"}`
     * leaves A at cost "12", so its row shows 24.
     */
    fun updateOrderList(changeItemList : JsonArray){
        val orderList = SharedPrefUtil.getOrderList(pref)
        var jsonElement= JsonParser().parse(orderList)
        var jsonArray : JsonArray = jsonElement.asJsonArray
        // An explicit iterator is used so that `it.remove()` can drop the current item while the
        // walk continues.
        var it = jsonArray.iterator()
        while (it.hasNext()) {
            val obj = it.next().asJsonObject
            loop@ for(c_item in changeItemList){
                val c_obj = c_item.asJsonObject
                when {
                    obj.get("itemcd").asString == c_obj.get("itemcd").asString -> {
                        when(c_obj.get("notify").asString){
                            "useyn" -> {
                                it.remove()
                                // Breaking after the first match means later change entries with
                                // the same itemcd are ignored for this item.
                                break@loop
                            }
                            "soldoutyn" -> {
                                it.remove()
                                break@loop
                            }
                            "cost" -> {
                                obj.remove("cost")
                                // The price is stored as a string because setOrderList and
                                // getOrderdList read `cost` with asString and then toFloat.
                                obj.addProperty("cost", c_obj.get("iCost").asString)
                                break@loop
                            }
                            else -> {
                                break@loop
                            }
                        }
                    }
                }
            }
        }
        // setOrderList reads the list back from pref, so the new array has to be written before it
        // is called.
        val editPref = pref.edit()
        editPref.putString("orderList", jsonArray.toString())
        editPref.commit()
        setOrderList()
    }

    /**
     * Linear search of the stored cart by itemcd that returns the first match's name. It returns
     * "" when the cart is empty or no item matches.
     */
    fun getItemName(c_item : JsonObject) : String{
        val orderList = SharedPrefUtil.getOrderList(pref)
        var jsonElement= JsonParser().parse(orderList)
        var jsonArray : JsonArray = jsonElement.asJsonArray
        for(it: JsonElement in jsonArray){
            var obj = it.asJsonObject
            when {
                obj.get("itemcd").asString == c_item.get("itemcd").asString -> {
                    return obj.get("name").asString
                }
            }
        }
        return ""
    }
    /**
     * Maps the `notify` value to the label shown in the change popup. Unknown values show as an
     * empty label.
     */
    fun getNotifyName(c_item : JsonObject) : String{
        when(c_item.get("notify").asString){
            "useyn" -> return lang.stop_using
            "soldoutyn" -> return lang.soldout
            "cost" -> return lang.price_change
            else -> return ""
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before setLang, setEvent and setContents, because they all look
        // up views. mHandler has to exist before setDlvFee, whose callback posts to it.
        setContentView(R.layout.activity_order)

        mHandler = MyHandler(this)
        setLang()
        setEvent()
        setContents()

        // With division "3", drawing the list waits for the server fee; setDlvFee's success
        // message triggers setOrderList. Otherwise the list is drawn at once, with the stored fee
        // for "2" or "0" for any other value.
        if(SharedPrefUtil.getOrderDlvFeeDiv(pref) == "3"){
            setDlvFee()
        }else{
            if(SharedPrefUtil.getOrderDlvFeeDiv(pref) == "2"){
                dlvFee = SharedPrefUtil.getOrderDlvFee(pref)
            }
            setOrderList()
        }

        // An empty `paymentTypeStr` extra keeps the default payType "2".
        if(intent.getStringExtra("paymentTypeStr") != ""){
            payType = intent.getStringExtra("paymentTypeStr")!!
        }

        // An empty or "0" value from getSocdiv puts the signup overlay over the order form.
        if(SharedPrefUtil.getSocdiv(pref) == "" || SharedPrefUtil.getSocdiv(pref) == "0"){
            openPopupSignup()
        }
        // Only payType "3" shows the payment-type row. setSpinnerAdapter then replaces "3" with
        // the spinner's choice.
        if(payType.equals("3")){
            setSpinnerAdapter()
        }

    }


    /**
     * Posts brand, store and `distancem` as form parameters. A 200 reply with return_cd "00000000"
     * stores `result` as the fee and asks the handler to draw the list. Another code, or a parse
     * error, shows the failure toast with the code where there is one. A non-200 status shows the
     * toast with the status and closes the screen.
     */
    private fun setDlvFee(){
        progressON(this)
        val dlvFeeParams =
            arrayListOf<Pair<String, String>>()
        dlvFeeParams.add(Pair("brand", SharedPrefUtil.getOrderBrand(pref)))
        dlvFeeParams.add(Pair("store", SharedPrefUtil.getOrderStore(pref)))
        dlvFeeParams.add(Pair("distancem", SharedPrefUtil.getOrderDistance(pref)))
        Log.d(tag, "distancem: "+SharedPrefUtil.getOrderDistance(pref))
        Fuel.post(SharedPrefUtil.getDataUrl(pref)+"order/getDlvFee.data", dlvFeeParams).response  { req, res, result ->
            when(res.statusCode){
                200 -> {
                    try{
                        // The body is read only in the 200 branch. Any exception from reading it
                        // or from a missing key lands in the catch below.
                        val resultJson = JsonParser().parse(String(result.get())).asJsonObject
                        val resultInnerJson = resultJson.get("return").asJsonArray.get(0).asJsonObject
                        val returnCd = resultInnerJson.get("return_cd").asString
                        if(returnCd == "00000000") {
                            // dlvFee is assigned before the message is sent, so the handler's
                            // setOrderList already sees the new fee.
                            dlvFee = resultJson.get("result").asString
                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "setOrderList")
                            mHandler.sendMessage(msg)
                        }
                        else{
                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "toastFail")
                            msg.data.putString("message", lang.fail_to_order+"["+returnCd+"]")
                            mHandler.sendMessage(msg)
                        }
                    }catch (jsonError: Exception) {
                        Log.e(tag, jsonError.toString())
                        val msg = mHandler.obtainMessage()
                        msg.data.putString("func", "toastFail")
                        msg.data.putString("message", lang.fail_to_order)
                        mHandler.sendMessage(msg)
                    }
                }
                else ->{
                    val msg = mHandler.obtainMessage()
                    msg.data.putString("func", "toastFail")
                    msg.data.putString("message", lang.fail_to_order+"["+res.statusCode+"]")
                    mHandler.sendMessage(msg)
                    customFinish()
                }
            }
        }
    }

    /**
     * Prefills the form from the values startOrder and startPaypalOrder save, so the last address
     * and pid used reappear.
     */
    private fun setContents(){
        val addr1 = SharedPrefUtil.getAddr1(pref)
        val addr2 = SharedPrefUtil.getAddr2(pref)
        val pid = SharedPrefUtil.getPid(pref)
        findViewById<EditText>(R.id.edit_order_body1_addr1).setText(addr1)
        findViewById<EditText>(R.id.edit_order_body1_addr2).setText(addr2)
        findViewById<EditText>(R.id.edit_order_body2_pid).setText(pid)
    }

    /**
     * Offers two entries: position 0 sets payType "1", position 1 sets "2". Selection 1 is chosen
     * up front to match the "2" set just above. The payment row and its label are made visible
     * only in this mode.
     */
    fun setSpinnerAdapter(){
        payType = "2"
        var paymentTypeArray = ArrayList<String>()
        paymentTypeArray.add(lang.payment_in_advance)
        paymentTypeArray.add(lang.a_late_payment)
        var adapter = ArrayAdapter<String>(this, R.layout.lang_list_item, paymentTypeArray)
        findViewById<Spinner>(R.id.edit_order_body0_paytype).setAdapter(adapter)
        findViewById<Spinner>(R.id.edit_order_body0_paytype).setSelection(1)
        findViewById<Spinner>(R.id.edit_order_body0_paytype)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                payType = if(position == 0){
                    "1"
                }else{
                    "2"
                }
            }
            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        findViewById<LinearLayout>(R.id.layout_order_body0).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_order_body0_div).visibility = View.VISIBLE
    }

    /**
     * Clears and rebuilds the order rows from the stored cart each time it is called: at creation,
     * after the fee arrives, and after updateOrderList. Each row shows `cost × cont`, and the
     * total adds the delivery fee unless the division is "1". For example, items (cost "3.5", cont
     * "2") and ("10", "1") with fee "2" give rows 7 and 10 and a total of 19.
     */
    private fun setOrderList(){
        val orderList = SharedPrefUtil.getOrderList(pref)
        var jsonElement= JsonParser().parse(orderList)
        var jsonArray : JsonArray = jsonElement.asJsonArray
        findViewById<LinearLayout>(R.id.layout_order_body3_content).removeAllViews()
        var sum = 0f
        jsonArray.forEach{
            val obj = it.asJsonObject
            val name = obj.get("name").asString
            val cont = obj.get("cont").asString
            // `cost` is parsed as a Float and `cont` as an Int, so a non-numeric value in the
            // stored cart throws here.
            val cost = obj.get("cost").asString.toFloat() * cont.toInt()
            sum += cost

            val nameCont = "$name x $cont"
            val amt = "$ "+ConvertFormat.numberToComma(cost)
            var inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val orderView = inflater.inflate(R.layout.row_order, null)
            val nameTextView = orderView.findViewById<TextView>(R.id.text_row_order_name)
            nameTextView.setText(nameCont)
            nameTextView.setTypeface(viewFont)
            val amtTextView = orderView.findViewById<TextView>(R.id.text_row_order_amt)
            amtTextView.setText(amt)

            findViewById<LinearLayout>(R.id.layout_order_body3_content).addView(orderView)
        }
        // Division "1" hides the fee row and leaves the fee out of the total. Any other division
        // shows dlvFee and adds it, even when dlvFee is still "0".
        if(SharedPrefUtil.getOrderDlvFeeDiv(pref) == "1") {
            findViewById<RelativeLayout>(R.id.layout_order_body3_fee).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.text_order_body3_fee).setText("$ "+ConvertFormat.numberToComma(dlvFee))
            sum += dlvFee.toFloat()
        }

        findViewById<TextView>(R.id.text_order_body3_sum).setText("$ "+ConvertFormat.numberToComma(sum))

    }

    /**
     * Sets every label and hint from `lang` and applies viewFont to the same views, so a new view
     * on this screen needs both steps.
     */
    override fun setLang() {
        findViewById<TextView>(R.id.text_order_header_title).setText(lang.order)
        findViewById<TextView>(R.id.text_order_body1_title).setText(lang.delivery_address)
        findViewById<EditText>(R.id.edit_order_body1_addr1).setHint(lang.input_addr1)
        findViewById<EditText>(R.id.edit_order_body1_addr2).setHint(lang.input_addr2)
        findViewById<TextView>(R.id.text_order_body2_title).setText(lang.more_information)
        findViewById<EditText>(R.id.edit_order_body2_pid).setHint(lang.input_pid)
        findViewById<EditText>(R.id.edit_order_body2_memo).setHint(lang.input_memo)
        findViewById<TextView>(R.id.text_order_body3_title).setText(lang.order_list)
        findViewById<TextView>(R.id.text_order_body3_fee_text).setText(lang.delivery_charge)
        findViewById<TextView>(R.id.text_order_body3_sum_text).setText(lang.sum)
        findViewById<TextView>(R.id.btn_order_body4_confirm).setText(lang.to_order)


        findViewById<TextView>(R.id.text_order_header_title).setTypeface(viewFont)
        findViewById<TextView>(R.id.text_order_body1_title).setTypeface(viewFont)
        findViewById<EditText>(R.id.edit_order_body1_addr1).setTypeface(viewFont)
        findViewById<EditText>(R.id.edit_order_body1_addr2).setTypeface(viewFont)
        findViewById<TextView>(R.id.text_order_body2_title).setTypeface(viewFont)
        findViewById<EditText>(R.id.edit_order_body2_pid).setTypeface(viewFont)
        findViewById<EditText>(R.id.edit_order_body2_memo).setTypeface(viewFont)
        findViewById<TextView>(R.id.text_order_body3_title).setTypeface(viewFont)
        findViewById<TextView>(R.id.text_order_body3_fee_text).setTypeface(viewFont)
        findViewById<TextView>(R.id.text_order_body3_sum_text).setTypeface(viewFont)
        findViewById<TextView>(R.id.btn_order_body4_confirm).setTypeface(viewFont)
    }

    override fun setEvent() {
        findViewById<ImageView>(R.id.text_order_header_back).setOnClickListener{
            customFinish()
        }
        // While pressed, the confirm button swaps to the line theme, and it returns to the fill
        // theme on release or cancel. Returning false leaves the event unconsumed, so the click
        // listener below still fires.
        findViewById<TextView>(R.id.btn_order_body4_confirm).setOnTouchListener { view, motionEvent ->
            when(motionEvent?.action){
                MotionEvent.ACTION_DOWN -> {
                    findViewById<TextView>(R.id.btn_order_body4_confirm).setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                    findViewById<TextView>(R.id.btn_order_body4_confirm).setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                }
                MotionEvent.ACTION_UP -> {findViewById<TextView>(R.id.btn_order_body4_confirm).setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                    findViewById<TextView>(R.id.btn_order_body4_confirm).setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                }
                MotionEvent.ACTION_CANCEL -> {findViewById<TextView>(R.id.btn_order_body4_confirm).setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                    findViewById<TextView>(R.id.btn_order_body4_confirm).setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))}
            }
            false
        }
        findViewById<TextView>(R.id.btn_order_body4_confirm).setOnClickListener{
            // An empty `minOrderStr` extra falls back to "0" before EtcUtil.getCanOrder decides
            // whether the order may proceed. When it may not, the minimum-order message is shown
            // and the screen closes.
            var minOrderStr = "0"
            if(intent.getStringExtra("minOrderStr") != ""){
                minOrderStr = intent.getStringExtra("minOrderStr")!!
            }
            if(EtcUtil.getCanOrder(minOrderStr, pref)){
                // payType "2" goes through the plain order request, and any other value goes
                // through the PayPal request.
                if(payType.equals("2")){
                    startOrder()
                }else{
                    startPaypalOrder()
                }
            }else{
                toast(lang.min_order_start1+minOrderStr+lang.min_order_start2)
                customFinish()
            }
        }
    }

    /**
     * Validates the address, saves the form to pref, and posts `{"orderh":…,"orderdList":…}` as
     * JSON to `orderRequest.data` with a 30000 ms timeout and a 60000 ms read timeout. On success
     * the stored order is cleared and the completion alert is shown. A failure code goes to the
     * handler's "orderFail" branch, and a non-200 status shows a toast with that status.
     */
    private fun startOrder(){
        if(!isOrdering) {
            isOrdering = true
            val addr1 = findViewById<EditText>(R.id.edit_order_body1_addr1).text.toString()
            val addr2 = findViewById<EditText>(R.id.edit_order_body1_addr2).text.toString()
            val pid = findViewById<EditText>(R.id.edit_order_body2_pid).text.toString()

            when {
                // A value made only of spaces counts as missing. isOrdering is reset so the user
                // can fix the field and tap again. pid is not required.
                addr1.trim() == "" -> {
                    findViewById<EditText>(R.id.edit_order_body1_addr1).requestFocus()
                    isOrdering = false
                    progressOFF()
                    openPopupNormalAlert(lang.required_addr1_msg, lang.required_title)
                    return
                }
                addr2.trim() == "" -> {
                    findViewById<EditText>(R.id.edit_order_body1_addr2).requestFocus()
                    isOrdering = false
                    progressOFF()
                    openPopupNormalAlert(lang.required_addr2_msg, lang.required_title)
                    return
                }
            }
            // These are the values setContents puts back in the form next time.
            var editPref = pref.edit()
            editPref.putString("addr1", addr1)
            editPref.putString("addr2", addr2)
            editPref.putString("pid", pid)
            editPref.commit()

            var orderRequestJson = JsonObject()
            orderRequestJson.add("orderh", getOrderh())
            orderRequestJson.add("orderdList", getOrderdList())
            Log.d(tag, orderRequestJson.toString())
            progressON(this)
            val orderRequestUrl = SharedPrefUtil.getDataUrl(pref)+"order/orderRequest.data"
            Fuel.post(orderRequestUrl).jsonBody(orderRequestJson.toString()).timeout(30000).timeoutRead(60000)
                .response { req, res, result ->
                    Log.d(tag, res.toString())
                    when(res.statusCode){
                        200 -> {
                            Log.d(tag, String(result.get()))
                            val resultJson = JsonParser().parse(String(result.get())).asJsonObject
                            val resultInnerJson = resultJson.get("return").asJsonArray.get(0).asJsonObject
                            val returnCd = resultInnerJson.get("return_cd").asString
                            // clearOrderData runs inside the callback before the alert is shown,
                            // so the stored cart is already empty even if the alert is never
                            // confirmed.
                            if(returnCd == "00000000"){
                                clearOrderData()

                                val msg = mHandler.obtainMessage()
                                msg.data.putString("func", "openPopupAlertOK")
                                mHandler.sendMessage(msg)
                            }
                            else{
                                val msg = mHandler.obtainMessage()
                                msg.data.putString("func", "orderFail")
                                msg.data.putString("returncd", returnCd)
                                // Only this code sends the `result` array, which the handler needs
                                // to update the cart.
                                if(returnCd == "20000202"){
                                    val resultList = resultJson.get("result").asJsonArray
                                    msg.data.putString("resultList", resultList.toString())
                                }
                                mHandler.sendMessage(msg)
                            }
                        }
                        else -> {
                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "toastFail")
                            msg.data.putString("message", lang.fail_to_order+"["+res.statusCode+"]")
                            mHandler.sendMessage(msg)
                        }
                    }
                    // Reset after the reply is handled so the confirm button can start a new
                    // request.
                    isOrdering = false
                }
        }
    }

    /**
     * Same validation, saving and request body as startOrder, but it posts to
     * `paypalRequest.data`. On success it keeps `date`, `orderno`, `saleamt` and `orddoc` and
     * opens the payment web view instead of clearing the cart. The cart is cleared only when the
     * web view reports ORDER_COMPLETE in onActivityResult.
     */
    private fun startPaypalOrder(){
        if(!isOrdering) {
            isOrdering = true
            val addr1 = findViewById<EditText>(R.id.edit_order_body1_addr1).text.toString()
            val addr2 = findViewById<EditText>(R.id.edit_order_body1_addr2).text.toString()
            val pid = findViewById<EditText>(R.id.edit_order_body2_pid).text.toString()

            when {
                addr1.trim() == "" -> {
                    findViewById<EditText>(R.id.edit_order_body1_addr1).requestFocus()
                    isOrdering = false
                    progressOFF()
                    openPopupNormalAlert(lang.required_addr1_msg, lang.required_title)
                    return
                }
                addr2.trim() == "" -> {
                    findViewById<EditText>(R.id.edit_order_body1_addr2).requestFocus()
                    isOrdering = false
                    progressOFF()
                    openPopupNormalAlert(lang.required_addr2_msg, lang.required_title)
                    return
                }
            }
            var editPref = pref.edit()
            editPref.putString("addr1", addr1)
            editPref.putString("addr2", addr2)
            editPref.putString("pid", pid)
            editPref.commit()

            var orderRequestJson = JsonObject()
            orderRequestJson.add("orderh", getOrderh())
            orderRequestJson.add("orderdList", getOrderdList())
            // Cleared for each attempt, so the web view gets only the values from this attempt's
            // reply.
            orderDate = ""
            orderNo = ""
            orderAmt = ""
            orderDoc = ""

            Log.d(tag, orderRequestJson.toString())
            progressON(this)
            val orderRequestUrl = SharedPrefUtil.getDataUrl(pref)+"order/paypalRequest.data"
            Fuel.post(orderRequestUrl).jsonBody(orderRequestJson.toString()).timeout(30000).timeoutRead(60000)
                .response { req, res, result ->
                    Log.d(tag, res.toString())
                    when(res.statusCode){
                        200 -> {
                            Log.d(tag, String(result.get()))
                            val resultJson = JsonParser().parse(String(result.get())).asJsonObject
                            val resultInnerJson = resultJson.get("return").asJsonArray.get(0).asJsonObject
                            val returnCd = resultInnerJson.get("return_cd").asString
                            if(returnCd == "00000000"){
                                // These values are set before the "openPopupWebview" message is
                                // sent; openPaypalWebView reads them when it handles that message.
                                orderDate = resultInnerJson.get("date").asString
                                orderNo = resultInnerJson.get("orderno").asString
                                orderAmt = resultInnerJson.get("saleamt").asString
                                orderDoc = resultInnerJson.get("orddoc").asString

                                val msg = mHandler.obtainMessage()
                                msg.data.putString("func", "openPopupWebview")
                                mHandler.sendMessage(msg)
                            }
                            else{
                                val msg = mHandler.obtainMessage()
                                msg.data.putString("func", "orderFail")
                                msg.data.putString("returncd", returnCd)
                                if(returnCd == "20000202"){
                                    val resultList = resultJson.get("result").asJsonArray
                                    msg.data.putString("resultList", resultList.toString())
                                }
                                mHandler.sendMessage(msg)
                            }
                        }
                        else -> {
                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "toastFail")
                            msg.data.putString("message", lang.fail_to_order+"["+res.statusCode+"]")
                            mHandler.sendMessage(msg)
                        }
                    }
                    isOrdering = false
                }
        }
    }

    /**
     * Starts PopupWebViewActivity only when PopupStatus.open(nextPopupLevel) returns true, passing
     * brand, store and the four stored order values. The reply is handled in onActivityResult,
     * which branches on the result code, so the web view must return What.webviewRequest as its
     * result code.
     */
    fun openPaypalWebView(){
        if (PopupStatus.open((nextPopupLevel))){
            val intent = Intent(this, PopupWebViewActivity::class.java)
            intent.putExtra("brand", SharedPrefUtil.getOrderBrand(pref))
            intent.putExtra("store", SharedPrefUtil.getOrderStore(pref))
            intent.putExtra("orderdate", orderDate)
            intent.putExtra("orderno", orderNo)
            intent.putExtra("orderamt", orderAmt)
            intent.putExtra("orderdoc", orderDoc)
            startActivityForResult(intent, What.webviewRequest)
        }
    }



    /**
     * Resets both change flags and blanks every stored order key. `orderList` becomes "[]" rather
     * than an empty string, so later parses give an empty array.
     */
    private fun clearOrderData(){
        isStoreRequestChange = false
        isOrderRequestChange = false
        val jsonArray = JsonArray()
        val editPref = pref.edit()
        editPref.putString("orderBrand", "")
        editPref.putString("orderStore", "")
        editPref.putString("orderList", jsonArray.toString())
        editPref.putString("orderDistance", "")
        editPref.putString("orderDlvFee", "")
        editPref.putString("orderDlvFeeDiv", "")
        editPref.commit()
    }

    /**
     * Builds the order header from pref and the form. `distance` is parsed with toInt, so the
     * stored distance must be an integer string. `pacamt` is the current dlvFee, and `div` and
     * `dtime_e` are fixed at "1" and 0.
     */
    private fun getOrderh() : JsonObject{
        var orderh = JsonObject()
        orderh.addProperty("brand", SharedPrefUtil.getOrderBrand(pref))
        orderh.addProperty("store", SharedPrefUtil.getOrderStore(pref))
        orderh.addProperty("div", "1")
        orderh.addProperty("memo", findViewById<EditText>(R.id.edit_order_body2_memo).text.toString())
        orderh.addProperty("addr1",findViewById<EditText>(R.id.edit_order_body1_addr1).text.toString())
        orderh.addProperty("addr2", findViewById<EditText>(R.id.edit_order_body1_addr2).text.toString())
        orderh.addProperty("pid", findViewById<EditText>(R.id.edit_order_body2_pid).text.toString())
        orderh.addProperty("memberid", SharedPrefUtil.getMemberid(pref))
        orderh.addProperty("distance", SharedPrefUtil.getOrderDistance(pref).toInt())
        orderh.addProperty("dtime_e", 0)
        orderh.addProperty("pacamt", dlvFee.toFloat())
        return orderh
    }

    /**
     * Builds one entry per cart item with the unit cost, not cost × cont. Each entry has `link`
     * set to "" and `linkqty` set to 0.
     */
    private fun getOrderdList() : JsonArray{
        var orderdList = JsonArray()

        val orderList = SharedPrefUtil.getOrderList(pref)
        var jsonElement= JsonParser().parse(orderList)
        var jsonArray : JsonArray = jsonElement.asJsonArray

        jsonArray.forEach {
            val obj = it.asJsonObject
            val orderd = JsonObject()
            val itemcd = obj.get("itemcd").asString
            val cont = obj.get("cont").asString.toInt()
            val cost = obj.get("cost").asString.toFloat()
            orderd.addProperty("itemcd", itemcd)
            orderd.addProperty("cont", cont)
            orderd.addProperty("cost", cost)
            orderd.addProperty("link", "")
            orderd.addProperty("linkqty", 0)
            orderdList.add(orderd)
        }
        return orderdList
    }


/*
* 회원가입 팝업 Start
*/
    private fun closePopupSignup(){
        // Does nothing when the overlay is not attached. Otherwise it detaches the overlay and
        // nulls the field so it can be opened again.
        if(signupView != null) {
            val parentView = signupView!!.parent as ViewGroup
            parentView.removeView(signupView)
            signupView = null
        }
    }

    /**
     * Inflates the signup prompt and lays it over the screen. Its confirm button starts
     * SignupActivity with What.orderRequest, and its cancel button only removes the overlay so the
     * order can continue without signing up. The cancel button uses the opposite pressed and
     * released themes from the confirm button.
     */
    private fun openPopupSignup(){
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        signupView = inflater.inflate(R.layout.popup_signup, null)
        if(signupView != null){
            signupView!!.setOnClickListener(OrderActivityOpenPopupSignupClosure)

            val confirmButton = signupView?.findViewById<TextView>(R.id.btn_popup_signup_confirm)
            if(confirmButton != null){
                confirmButton.setText(lang.sign_up)
                confirmButton.setTypeface(viewFont)
                confirmButton.setOnTouchListener { view, motionEvent ->
                    when(motionEvent?.action){
                        MotionEvent.ACTION_DOWN ->{
                            confirmButton.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            confirmButton.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_UP ->{
                            confirmButton.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            confirmButton.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_CANCEL ->{
                            confirmButton.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            confirmButton.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                    }
                    false
                }
                confirmButton.setOnClickListener{
                    // SignupActivity is launched only when PopupStatus.open(nextPopupLevel) allows
                    // it.
                    if (PopupStatus.open((nextPopupLevel))){
                        val intent = Intent(this, SignupActivity::class.java)
                        startActivityForResult(intent, What.orderRequest)
                    }
                }
            }
            val cancelButton = signupView?.findViewById<TextView>(R.id.btn_popup_signup_cancel)
            if(cancelButton != null){
                cancelButton.setText(lang.order_as_non_member)
                cancelButton.setTypeface(viewFont)
                cancelButton.setOnTouchListener { view, motionEvent ->
                    when(motionEvent?.action){
                        MotionEvent.ACTION_DOWN ->{
                            cancelButton.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            cancelButton.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_UP ->{
                            cancelButton.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            cancelButton.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_CANCEL ->{
                            cancelButton.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            cancelButton.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                        }
                    }
                    false
                }
                cancelButton.setOnClickListener{
                    closePopupSignup()
                }
            }

            // MATCH_PARENT on both axes makes the overlay cover the whole order form.
            addContentView(signupView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
/*
* 회원가입 팝업 End
*/

    /*
   * 메뉴정보 변경알림 팝업 Start
   */
    private fun closePopupIteminfo(){
        // Same removal pattern as closePopupSignup. Afterwards onBackPressed no longer treats the
        // item popup as open.
        if(iteminfoView != null) {
            val parentView = iteminfoView!!.parent as ViewGroup
            parentView.removeView(iteminfoView)
            iteminfoView = null
        }
    }

    /**
     * Builds one row per change entry, using the cart item's name and the notify label in the
     * amount column of the reused row layout. The popup then fades in on top of the screen. It
     * must run while the cart still holds the changed items (see setChangeItem).
     */
    private fun openPopupIteminfo(changeItemList: JsonArray){
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        iteminfoView = inflater.inflate(R.layout.popup_iteminfo, null)
        if(iteminfoView != null){
            iteminfoView!!.setOnClickListener(OrderActivityOpenPopupIteminfoClosure)
            val headerTitle = iteminfoView?.findViewById<TextView>(R.id.text_iteminfo_header_title)
            val msg1 = iteminfoView?.findViewById<TextView>(R.id.text_iteminfo_msg1)
            val contentLinearLayout = iteminfoView?.findViewById<LinearLayout>(R.id.layout_iteminfo_content)
            val confirmButton = iteminfoView?.findViewById<TextView>(R.id.btn_iteminfo_footer_confirm)
            if(headerTitle != null){
                headerTitle.setText(lang.menu_information_change)
                headerTitle.setTypeface(viewFont)
            }
            if(msg1 != null){
                msg1.setText(lang.menu_information_below_changed)
                msg1.setTypeface(viewFont)
            }
            if(confirmButton != null){
                confirmButton.setText(lang.confirm)
                confirmButton.setTypeface(viewFont)
            }
            changeItemList.forEach{
                val obj = it.asJsonObject
                var inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val itemView = inflater.inflate(R.layout.row_order, null)
                val nameTextView = itemView.findViewById<TextView>(R.id.text_row_order_name)
                nameTextView.setText(getItemName(obj))
                nameTextView.setTypeface(viewFont)
                val amtTextView = itemView.findViewById<TextView>(R.id.text_row_order_amt)
                amtTextView.setText(getNotifyName(obj))
                amtTextView.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                amtTextView.setTypeface(viewFont)

                // The content layout must exist in the popup layout, because the `!!` throws when
                // it is missing.
                contentLinearLayout!!.addView(itemView)
            } // forEach End

            val confirmButton2 = iteminfoView?.findViewById<TextView>(R.id.btn_iteminfo_footer_confirm)
            if(confirmButton2 != null){
                confirmButton2.setOnTouchListener { view, motionEvent ->
                    when(motionEvent?.action){
                        MotionEvent.ACTION_DOWN ->{
                            confirmButton2.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            confirmButton2.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_UP ->{
                            confirmButton2.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            confirmButton2.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_CANCEL ->{
                            confirmButton2.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            confirmButton2.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                    }
                    false
                }
                confirmButton2.setOnClickListener{
                    closePopupIteminfo()
                    // 주문내역 없으면 팝업 닫기
                    val orderList = SharedPrefUtil.getOrderList(pref)
                    var jsonElement= JsonParser().parse(orderList)
                    var jsonArray : JsonArray = jsonElement.asJsonArray
                    // The cart was rewritten by updateOrderList, so an empty array here means
                    // every item was removed.
                    if(jsonArray.size() == 0){
                        customFinish()
                    }
                }
            }

            addContentView(iteminfoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Fades the popup root from fully transparent to opaque over 1000 ms.
            val anim = AlphaAnimation(0f, 1f)
            anim.setDuration(1000)
            iteminfoView?.findViewById<RelativeLayout>(R.id.layout_iteminfo_root)?.startAnimation(anim)
        }
    }
    /*
   * 메뉴정보 변경알림 팝업 End
   */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch depends on the result code the child activity returned, not on the request
        // code it was started with.
        when (resultCode){
            What.signupFinish -> {
                if(data != null) {
                    val div = data.getStringExtra("div")
                    when (div) {
                        "completed" -> {
                            toast(lang.sign_up_completed)
                            closePopupSignup()
                        }
                    }
                }
            }
            What.webviewRequest -> {
                if(data != null) {
                    val div = data.getStringExtra("div")
                    when (div) {
                        "ORDER_COMPLETE" -> {
                            // The cart is cleared only now, after the web view confirms the order.
                            // Other `div` values keep the cart so the order can be tried again.
                            clearOrderData()

                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "openPopupAlertOK")
                            mHandler.sendMessage(msg)
                        }
                    }
                }
            }
        }
    }

    fun customFinish(){
        // closeBool lets the finish steps run only once however many paths call this. The open
        // PopupStatus level is released before finishing.
        if(closeBool) {
            closeBool = false
            PopupStatus.close(PopupStatus.getOpenLevel())
            // Set last, so this replaces any earlier result. For example, after a non-empty change
            // list, leaving by Back or through the empty-cart confirm returns
            // What.orderRequestChange.
            if(isOrderRequestChange){
                isOrderRequestChange = false
                setResult(What.orderRequestChange)
            }
            finish()
        }
    }
    override fun onBackPressed() {
        // Back closes the topmost thing in this order: the normal alert, then the item-change
        // popup, then the screen. With only the signup overlay showing, it falls through to
        // customFinish.
        if(normalAlertView != null){
            closePopupNormalAlert()
            // Mirrors the store alert's own callback, so dismissing it with Back still clears the
            // order and returns What.storeRequestChange.
            if(isStoreRequestChange) {
                isStoreRequestChange = false
                clearOrderData()
                setResult(What.storeRequestChange)
                customFinish()
            }
        }
        else if(iteminfoView != null){
            closePopupIteminfo()
        }
        else{
            customFinish()
        }
    }
}
