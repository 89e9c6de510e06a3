/*
 * Shows the detail popup for one store order whose header row arrives as a HashMap in the
 * "selectitem" intent extra. onCreate turns that map into contentValues, and every other method
 * reads the order from there. After the first layout pass, a posted Runnable runs setSize,
 * setTheme, setLang, setEvent and setOther in that order, and setOther starts the line-item
 * request and then fills the header. Separately, onMapReady geocodes the order address onto the
 * map. The user can close the popup, dial the store, or send a cancellation; every close path goes
 * through customFinish.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.OrderDetailListAdapter
import com.misano.beyondgogo.util.http.HttpManager
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.callback.CustomAlertCallback
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.MapUtil
import com.misano.common.util.obj.PopupStatus
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.util.ArrayList
import java.util.HashMap

import kotlin.Pair

import org.json.JSONObject

class ActivityMainStoreOrderDetailPopup : CustomActivity(), OnMapReadyCallback {
    /**
     * Kept so the geocoding callback in onMapReady can reuse the map when it fits both points into
     * view.
     */
    internal var googleMap: GoogleMap? = null
    var driverMarker: Marker? = null
    lateinit var orderDetailListAdapter: OrderDetailListAdapter

    override var tag = ActivityMainStoreOrderDetailPopup::class.java.simpleName
    var distance_value: String = ""
    var duration_value:String =""
    /**
     * Points handed to MapUtil.doCalcMapArea. Each entry holds "lat" and "lng" as strings plus a
     * "place" label. onMapReady adds one entry for each successful geocode, and the view fitting
     * runs only when the list holds exactly two entries.
     */
    var latlngList: ArrayList<ContentValues> = arrayListOf()

    /**
     * Backing list given to OrderDetailListAdapter in setOther; the item rows shown in the
     * RecyclerView come from this list.
     */
    val itemlist = arrayListOf<JSONObject>()

    /**
     * Padding passed to MapUtil.doCalcMapArea when it frames both points.
     */
    val MAP_PADDING = 150
    /**
     * Request codes checked in onActivityResult; each one reacts to RESULT_OK by closing this
     * popup with RESULT_OK.
     */
    val ORDER_CANCEL_POPUP = 101
    val ORDER_CONFIRM_POPUP = 102
    val ORDER_CALL_POPUP = 103

    /**
     * Order header row with TH_* and MS_* keys. The empty instance is replaced in onCreate before
     * any reader runs.
     */
    var contentValues: ContentValues = ContentValues()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_store_order_detail_popup)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // The extra must really be a HashMap<String, String>. A null or differently typed extra
        // makes this cast throw, and the activity then fails during creation.
        contentValues = ConvertFormat.hmTocv(intent.getSerializableExtra("selectitem") as HashMap<String, String>)

        YoYo.with(Techniques.FadeInUp)
                .onEnd(ActivityMainStoreOrderDetailPopupOnCreateClosure)
                .duration(400)
                .playOn(findViewById<LinearLayout>(R.id.od_main_layout))

        // Blanks the result fields so layout placeholder text never shows while data is loading.
        clearAllDataView()

        // post defers the work until after layout, so ll_map's width is known. Setting its height
        // to that width makes the map area square. All setup, including the network requests
        // started by setOther, runs from here rather than directly in onCreate.
        findViewById<LinearLayout>(R.id.ll_map).post(object : Runnable {
            override fun run() {
                findViewById<LinearLayout>(R.id.ll_map).layoutParams.height = findViewById<LinearLayout>(R.id.ll_map).width
                setSize()
                setTheme()
                setLang()
                setEvent()
                setOther()
            }
        })

        // The map loads asynchronously and onMapReady fires when it is ready. The cast requires
        // R.id.map to be a MapFragment in the layout.
        val fm = fragmentManager.findFragmentById(R.id.map) as MapFragment
        fm.getMapAsync(this)
        Log.d(tag, contentValues.toString())

        // Only orders in state N1 show the bottom layout.
        if (contentValues.get("TH_PRCDIV") == "N1"){
            findViewById<RelativeLayout>(R.id.es_bottom_layout).visibility = View.VISIBLE
        }
    }

    override fun setTheme() {
        setLayout()
    }

    /**
     * Labels take localized text from lang and the viewFont typeface. Result fields get only a
     * typeface here (numberFont for amounts and counts); their text is written later by
     * setOrderHData.
     */
    override fun setLang() {
        findViewById<TextView>(R.id.od_title_text).text = lang.order_detail_title_text
        findViewById<TextView>(R.id.od_title_text).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_cat_title_1).text = lang.order_info
        findViewById<TextView>(R.id.tv_ms_cat_title_1).typeface = viewFont

        findViewById<TextView>(R.id.tv_ms_cat_title_2).text = lang.order_receipt
        findViewById<TextView>(R.id.tv_ms_cat_title_2).typeface = viewFont

        findViewById<TextView>(R.id.tv_ms_cat_title_3).text = lang.requested_term
        findViewById<TextView>(R.id.tv_ms_cat_title_3).typeface = viewFont

        findViewById<TextView>(R.id.tv_ms_det_title_order).text = lang.order_number
        findViewById<TextView>(R.id.tv_ms_det_title_order).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_det_result_order).typeface = viewFont

        findViewById<TextView>(R.id.tv_ms_det_title_1).text = lang.receiption_time
        findViewById<TextView>(R.id.tv_ms_det_title_1).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_det_result_1).typeface = viewFont

        findViewById<TextView>(R.id.tv_ms_det_title_2).text =  lang.order_store
        findViewById<TextView>(R.id.tv_ms_det_title_2).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_det_result_2).typeface = viewFont

        findViewById<TextView>(R.id.phon_number_title).text = lang.telnumber
        findViewById<TextView>(R.id.phon_number_title).typeface = viewFont
        findViewById<TextView>(R.id.phon_number).typeface = viewFont


        findViewById<TextView>(R.id.tv_ms_det_title_3).text =  lang.recent_orders
        findViewById<TextView>(R.id.tv_ms_det_title_3).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_det_result_3).typeface = numberFont

        findViewById<TextView>(R.id.tv_ms_det_title_4).text = lang.address
        findViewById<TextView>(R.id.tv_ms_det_title_4).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_det_result_4).typeface = viewFont

        findViewById<TextView>(R.id.tv_ms_header_menu).text =lang.name
        findViewById<TextView>(R.id.tv_ms_header_menu).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_header_qty).text = lang.qty
        findViewById<TextView>(R.id.tv_ms_header_qty).typeface = viewFont
        findViewById<TextView>(R.id.tv_ms_header_amount).text = lang.amt
        findViewById<TextView>(R.id.tv_ms_header_amount).typeface = viewFont

        findViewById<TextView>(R.id.tv_order_total_1).text =lang.order_total
        findViewById<TextView>(R.id.tv_order_total_1).typeface = viewFont
        findViewById<TextView>(R.id.tv_order_total_2).typeface = numberFont
        findViewById<TextView>(R.id.tv_order_total_3).typeface = numberFont

        findViewById<TextView>(R.id.tv_order_del_1).text = lang.dlv_pay
        findViewById<TextView>(R.id.tv_order_del_1).typeface = viewFont
        findViewById<TextView>(R.id.tv_order_del_2).typeface = numberFont

        findViewById<TextView>(R.id.tv_amount_total_1).text = lang.total
        findViewById<TextView>(R.id.tv_amount_total_1).typeface = viewFont
        findViewById<TextView>(R.id.tv_amount_total_2).typeface = numberFont

        findViewById<TextView>(R.id.tv_ms_order_memo).typeface = viewFont

        findViewById<TextView>(R.id.dlv_title_1).text = lang.dlv_info
        findViewById<TextView>(R.id.dlv_title_1).typeface = viewFont
        findViewById<TextView>(R.id.dlv_title_state).text = lang.dlv_state
        findViewById<TextView>(R.id.dlv_title_state).typeface = viewFont
        findViewById<TextView>(R.id.dlv_state).typeface = viewFont
        findViewById<TextView>(R.id.dlv_title_user).text = lang.dlv_driver
        findViewById<TextView>(R.id.dlv_title_user).typeface = viewFont
        findViewById<TextView>(R.id.dlv_user).typeface = viewFont
        findViewById<TextView>(R.id.dlv_title_tel).text = lang.telnumber
        findViewById<TextView>(R.id.dlv_title_tel).typeface = viewFont
        findViewById<TextView>(R.id.dlv_tel).typeface = viewFont

        findViewById<TextView>(R.id.order_state_title).text = lang.dlv_state
        findViewById<TextView>(R.id.order_state_title).typeface = viewFont
        findViewById<TextView>(R.id.order_state).typeface = viewFont

        findViewById<Button>(R.id.od_cancel_btn).text = lang.cancellation
        findViewById<Button>(R.id.od_cancel_btn).typeface = viewFont
    }

    fun setLayout() {
        Math.round(10 * applicationContext.resources.displayMetrics.density)
    }

    /**
     * The adapter must be attached before data arrives. getOrderDData only starts an asynchronous
     * GET, so the header filled synchronously by setOrderHData appears before the line items do.
     */
    override fun setOther() {
        orderDetailListAdapter = OrderDetailListAdapter(itemlist, this)
        findViewById<RecyclerView>(R.id.item_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.item_list).adapter = orderDetailListAdapter
        getOrderDData()
        setOrderHData()
    }

    /**
     * Resets every header and amount result field to empty.
     */
    fun clearAllDataView() {
        findViewById<TextView>(R.id.tv_ms_det_result_order).text = ""
        findViewById<TextView>(R.id.tv_ms_det_result_1).text = ""
        findViewById<TextView>(R.id.tv_ms_det_result_2).text = ""
        findViewById<TextView>(R.id.tv_ms_det_result_4).text = ""
        findViewById<TextView>(R.id.tv_ms_order_memo).text = ""
        findViewById<TextView>(R.id.tv_order_del_2).text = ""
        findViewById<TextView>(R.id.tv_order_total_2).text = ""
        findViewById<TextView>(R.id.tv_order_total_3).text = ""
        findViewById<TextView>(R.id.tv_amount_total_2).text = ""
    }


    /**
     * Copies header values from contentValues into the view. The order number is the TH_DATE
     * value, a hyphen, then TH_ORDERNO. TH_TM is split into fixed positions, so "093015" becomes
     * "09:30:15", and a value shorter than six characters makes substring throw.
     */
    fun setOrderHData() {
        findViewById<TextView>(R.id.tv_ms_det_result_order).text = contentValues.getAsString("TH_DATE") + "-" + contentValues.getAsString("TH_ORDERNO")
        // TH_TM is stored as HHmmss
        findViewById<TextView>(R.id.tv_ms_det_result_1).text = contentValues.getAsString("TH_TM").substring(0,2) + ":" + contentValues.getAsString("TH_TM").substring(2,4) + ":" +contentValues.getAsString("TH_TM").substring(4,6)
        findViewById<TextView>(R.id.tv_ms_det_result_2).text = contentValues.getAsString("MS_NAME")
        findViewById<TextView>(R.id.phon_number).text = contentValues.getAsString("MS_TEL")
        findViewById<TextView>(R.id.tv_ms_det_result_4).text = contentValues.getAsString("TH_ADDR")
        findViewById<TextView>(R.id.tv_ms_order_memo).text = contentValues.getAsString("TH_MEMO")
        // Maps TH_PRCDIV to a label and a text colour. N3 also triggers setDlvData, a second
        // network request. Any code not listed, including a missing one, falls to the else branch
        // and is shown as time_cancel in red.
        var stateName: String?
        when (contentValues.getAsString("TH_PRCDIV")) {
            "N1" -> {stateName = lang.state1; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(135,141,255)) }
            "N2" -> {stateName = lang.state2; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(47,73,103) )}
            "N3" -> {stateName = lang.state3; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(47,73,103) );  setDlvData()}
            "S1" -> {stateName = lang.state5; findViewById<TextView>(R.id.order_state).setTextColor(Color.BLACK) }
            "C1" -> {stateName = lang.cust_cancel ; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(218,88,89)) }
            "C2" -> {stateName = lang.store_cancel; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(218,88,89)) }
            "C3" -> {stateName = lang.admin_cancel; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(218,88,89)) }
            else -> {stateName = lang.time_cancel; findViewById<TextView>(R.id.order_state).setTextColor(Color.rgb(218,88,89)) }
        }

        findViewById<TextView>(R.id.order_state).text = stateName

        // TH_PACAMT must parse as a number; a missing or non-numeric value throws here. A positive
        // fee shows the delivery row formatted with doubleFormat, for example 3.5 formatted by
        // ConvertFormat.numberToComma. Zero or a negative fee hides the row and sets its text to
        // "0.00".
        val delAmount = contentValues.getAsString("TH_PACAMT").toDouble()
        if(delAmount > 0) {
            findViewById<TextView>(R.id.tv_order_del_1).text = lang.dlv_pay
            findViewById<LinearLayout>(R.id.order_del_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_del_2).text = ConvertFormat.numberToComma(delAmount, doubleFormat)
        }
        else{
            findViewById<LinearLayout>(R.id.order_del_layout).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_del_2).text = "0.00"
        }

    }

    /**
     * Starts the delivery-info request for orders in state N3. The single query value concatenates
     * brand, store, date and order number with no separator, so "B", "S", "D", "7" are sent as
     * "BSD7". The parameter name is used as it stands. The response goes to the closure together
     * with a fresh CommandHandler. A synchronous exception from sendGet is only printed.
     */
    fun setDlvData(){
        progressON(this)
        Log.d("TEST","setDlvData in ")
        val brand = contentValues.getAsString("TH_BRAND")
        val store = contentValues.getAsString("TH_STORE")
        val date = contentValues.getAsString("TH_DATE")
        val orderno = contentValues.getAsString("TH_ORDERNO")

        val URL = SharedPrefUtil.getHttpUrl(pref)+ "getReceiptByOrder.data?oerderno=${brand + store + date + orderno}"
        Log.d("TEST","setDlvData(): 체크URL $URL")
        try {
            val handler = CommandHandler()
            HttpManager().sendGet(URL, ActivityMainStoreOrderDetailPopupSetDlvDataClosure(this, handler))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requests the order's line items, sending brand, store, date, orderno and pid as separate
     * query parameters inserted into the URL without encoding. The closure receives the response.
     * If sending throws synchronously, the user sees data_not_found and the popup closes.
     */
    fun getOrderDData(){
        progressON(this)
        val brand = contentValues.getAsString("TH_BRAND")
        val store = contentValues.getAsString("TH_STORE")
        val date = contentValues.getAsString("TH_DATE")
        val orderno = contentValues.getAsString("TH_ORDERNO")
        val pid = contentValues.getAsString("TH_PID")
        val URL = SharedPrefUtil.getHttpUrl(pref)+ "getStoreOrderDData.data?brand=${brand}&store=${store}&date=${date}&orderno=${orderno}&pid=$pid"

        try {
            val handler = CommandHandler()
            HttpManager().sendGet(URL, ActivityMainStoreOrderDetailPopupGetOrderDDataClosure(this, handler))
        } catch (e: Exception) {
            toast(lang.data_not_found)
            customFinish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Wires the touch and click handlers. Tapping the background hides the keyboard, the close
     * area finishes the popup, and the cancel button starts the cancellation check.
     */
    override fun setEvent() {

        findViewById<LinearLayout>(R.id.od_main_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                keyboardHide()
            }
        })

        // Tints the close image red while pressed and back to white on release.
        findViewById<LinearLayout>(R.id.od_close_layout).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageView>(R.id.es_close_img).setColorFilter(Color.rgb(218,88,89))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ImageView>(R.id.es_close_img).setColorFilter(Color.rgb(255,255,255))
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still fires and customFinish runs.
                return false
            }

        })

        findViewById<LinearLayout>(R.id.od_close_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                customFinish()
            }
        })


        // Switches the cancel button to an outlined style with red text while pressed and restores
        // the filled style with white text on release. It returns false for the same reason as the
        // close area.
        findViewById<Button>(R.id.od_cancel_btn).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<Button>(R.id.od_cancel_btn).setBackgroundResource(R.drawable.background_theme_1_btn_line)
                        findViewById<Button>(R.id.od_cancel_btn).setTextColor(Color.rgb(218,88,88))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<Button>(R.id.od_cancel_btn).setBackgroundResource(R.drawable.background_theme_1_btn_fill)
                        findViewById<Button>(R.id.od_cancel_btn).setTextColor(Color.WHITE)
                    }
                }
                return false
            }
        })

        findViewById<Button>(R.id.od_cancel_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                cancelCheck()
            }
        })


    }

    /**
     * Orders with TH_PAYMENTTYPE "1" cannot be cancelled from here; the user is offered a call to
     * the store instead. Every other payment type gets the cancel confirmation.
     */
    fun cancelCheck() {
        if (contentValues.get("TH_PAYMENTTYPE") == "1")
            unableMessageAlert()
        else
            cancelMessageAlert()
    }

    /**
     * On confirm, opens the dialer pre-filled with "tel:" plus MS_TEL, but only when the number is
     * non-empty. ACTION_DIAL shows the dialer without placing the call. Dismissing the alert does
     * nothing.
     */
    fun unableMessageAlert() {
        customAlert(lang.unable_to_cancel_message, "", false, object : CustomAlertCallback {
            override fun confirm() {
                if(!contentValues.getAsString("MS_TEL").equals("")) {
                    val number =  "tel:"+ contentValues.getAsString("MS_TEL")
                    val call = Intent(Intent.ACTION_DIAL, Uri.parse(number))
                    startActivity(call)
                }
            }

            override fun cancel() {

            }
        })
    }

    /**
     * Confirming sends the cancellation through onCancelClick; dismissing leaves the order
     * untouched.
     */
    fun cancelMessageAlert() {
        customAlert(lang.are_you_sure_you_want_cancel, lang.cancellation, true, object : CustomAlertCallback {
            override fun confirm() {
                onCancelClick()
            }

            override fun cancel() {

            }
        })
    }

    /**
     * Posts an ORDER_UPDATE that sets prcdiv to C1, the same code setOrderHData labels as
     * cust_cancel. The order is identified by brand, store, date and order number, with the member
     * id from preferences as userid. The progress indicator is switched on before sending, and the
     * closure handles the reply.
     */
    fun onCancelClick() {
        progressON(this)
        val url = SharedPrefUtil.getDataUrl(pref) + "order/proc.data"

        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("div", "ORDER_UPDATE"))
        params.add(Pair("brand", contentValues.getAsString("TH_BRAND")))
        params.add(Pair("store", contentValues.getAsString("TH_STORE")))
        params.add(Pair("date", contentValues.getAsString("TH_DATE")))
        params.add(Pair("orderno",  contentValues.getAsString("TH_ORDERNO")))
        params.add(Pair("prcdiv", "C1"))
        params.add(Pair("userid", SharedPrefUtil.getMemberid(pref)))

        var handler = CommandHandler()

        HttpManager().sendPost(url, params, ActivityMainStoreOrderDetailPopupOnCancelClickClosure(this, handler))

    }

    /**
     * The closeBool check makes this run once: later calls do nothing after the flag is cleared.
     * The open popup level is released in PopupStatus before finish so the shared popup state
     * matches the screen stack.
     */
    fun customFinish() {
        if (closeBool){
            closeBool = false
            keyboardHide()
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    /**
     * Back presses go through the same guarded close path as the close button.
     */
    override fun onBackPressed() {
        customFinish()
    }

    /**
     * All three request codes behave the same way. RESULT_OK is passed on to the caller and the
     * popup closes; any other result, or an unknown code, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ORDER_CANCEL_POPUP) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                customFinish()
            }
        }
        else if (requestCode == ORDER_CONFIRM_POPUP) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                customFinish()
            }
        }
        else if (requestCode == ORDER_CALL_POPUP) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                customFinish()
            }
        }
    }

    /**
     * A null map is ignored. Otherwise the map is stored for later use, and the address lookup
     * runs on a worker thread because Geocoder.getFromLocationName blocks on the network.
     */
    override fun onMapReady(mMap: GoogleMap?) {
        if (mMap != null) {
            googleMap = mMap

            try {
                mMap.uiSettings.setAllGesturesEnabled(true)

                val coder = Geocoder(this,defaultLocale)
                // The geocoder goes to the network: it runs off the main thread, the map work back on it.
                Thread {
                    try {
                        // Asks for up to two matches for TH_ADDR and uses only the first. Lookup
                        // failures, such as an IOException, are printed on the worker thread and
                        // the map stays without a marker.
                        var addressList: List<Address> = coder.getFromLocationName(contentValues.getAsString("TH_ADDR"), 2)

                        // Marker and camera calls must run on the UI thread, so the result is
                        // handed back there.
                        runOnUiThread {
                            if (addressList.isNotEmpty()) {
                                addressList[0].latitude
                                val location = LatLng(addressList[0].latitude, addressList[0].longitude)
                                val cv = ContentValues()
                                cv.put("lat", location.latitude.toString())
                                cv.put("lng", location.longitude.toString())
                                // Labels this entry as the start point within latlngList.
                                cv.put("place", "Starting Point")

                                latlngList.add(cv)

                                setStMarker(mMap, location, "", "")

                                // The view fits both points only when a second entry is present.
                                // With a single point, the camera stays where setStMarker placed
                                // it.
                                if (latlngList.size == 2) {
                                    MapUtil.doCalcMapArea(googleMap!!, latlngList, MAP_PADDING, true)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.start()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Places a draggable marker whose icon resource comes from SharedPrefUtil.getStartMarker. The
     * camera then jumps without animation to that point at zoom level 16. onMapReady passes an
     * empty title and snippet.
     */
    fun setStMarker(mMap: GoogleMap, location: LatLng, markerTitle: String, markerSnippet: String) {
        val options = MarkerOptions()
        options.position(location) // 마커의 포지션 설정
        options.title(markerTitle) // 해당 마커를 누를 경우 나오는 팝업창의 타이틀 메시지
        options.snippet(markerSnippet) // 해당 마커를 누를 경우 나오는 팝업창의 서브 메시지
        options.draggable(true)

        options.icon(BitmapDescriptorFactory.fromResource(SharedPrefUtil.getStartMarker(pref)))

        mMap.addMarker(options)

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f))
    }



    /**
     * Called first by the posted layout Runnable; it does nothing, so the only sizing is the
     * square map height set in onCreate.
     */
    override fun setSize() {

    }


}
