/*
 * Shows one store's detail screen from a JSON payload passed in the launching intent, with a
 * header, an image pager, menu and info tabs, and an order button. onCreate parses the payload
 * into storeOne1, storeOne2 and storeOne3 before any view setup, because the header, image pager
 * and button handlers all read storeOne1. A later refresh posts to the data server and hands the
 * reply to MyHandler. MyHandler replaces the same three fields and then asks the first tab
 * fragment to redraw, and can also rebind the button handlers. The ordered-item badge is rebuilt
 * from the saved order list in preferences, both at creation and whenever the order screen
 * returns.
 */
package com.misano.beyondgogo.activity.screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager.widget.ViewPager

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.ContentsPagerAdapter
import com.misano.beyondgogo.adapter.StoreTouchPagerAdapter
import com.misano.beyondgogo.fragment.StoreTouch01Fragment
import com.misano.beyondgogo.fragment.StoreTouch02Fragment
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.beyondgogo.util.obj.StaticObject
import com.misano.beyondgogo.view.CircleIndicator
import com.misano.common.util.obj.ConvertFormat
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.github.kittinunf.fuel.Fuel
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser

class StoreTouchActivity : CustomActivity(), StoreTouch01Fragment.OnFragmentInteractionListener, StoreTouch02Fragment.OnFragmentInteractionListener {
    /**
     * Receives refresh results as messages and applies them to the activity. It is created in
     * onCreate with the no-argument Handler constructor, so it is bound to the main looper and
     * handleMessage runs on the UI thread.
     */
    class MyHandler(private val activity: StoreTouchActivity) : Handler() {

        override fun handleMessage(msg: Message) {
            // Messages are routed by the "func" string in their data bundle; a missing key becomes
            // "" and an unknown value matches no branch, so the message is ignored.
            when (msg.data.getString("func", "")) {
                "fragmentRefresh" -> {
                    val jsonStr = msg.data.getString("jsonStr")
                    // The reply must have the same shape as the intent payload: an object under
                    // "storeOne1Obj" and arrays under "storeOne2Arr" and "storeOne3Arr". A missing
                    // key fails on the asJsonObject or asJsonArray call.
                    val element = JsonParser().parse(jsonStr)
                    val storeOne1Obj = element.asJsonObject["storeOne1Obj"].asJsonObject
                    val storeOne2Arr = element.asJsonObject["storeOne2Arr"].asJsonArray
                    val storeOne3Arr = element.asJsonObject["storeOne3Arr"].asJsonArray
                    // All three fields are replaced with new objects rather than filled in place,
                    // so anything holding the old list from getGroupList or getItemList keeps
                    // stale data.
                    activity.storeOne1 = EtcUtil.convertJsonObjToCv(storeOne1Obj)
                    activity.storeOne2 = EtcUtil.convertJsonArrToCvList(storeOne2Arr)
                    activity.storeOne3 = EtcUtil.convertJsonArrToCvList(storeOne3Arr)

                    // Handlers are rebound only when asked, because the order button's enabled
                    // state and label depend on MS_STATE and MS_TYPE in the new storeOne1.
                    if (msg.data.getBoolean("changeView")) {
                        activity.refreshTouchInfo()
                    }
                    // Runs after the fields are swapped, so the fragment sees the new data; it
                    // needs the first tab fragment to exist, because refreshTouchData dereferences
                    // it with !!.
                    activity.refreshTouchData()
                }
            }
        }
    }

    /**
     * Evaluates to "StoreTouchActivity" and is used as the Log tag throughout.
     */
    override var tag = this::class.java.simpleName

    //Tools
    private lateinit var pagerAdapter: StoreTouchPagerAdapter

    /**
     * Holds the tab pages; the scroll listener and refreshTouchData reach the first tab's fragment
     * through its storeTouch01Fragment property.
     */
    internal lateinit var mContentPagerAdapter: ContentsPagerAdapter
    /**
     * Assigned in onCreate before any refresh can be requested; refreshStoreTouchView posts its
     * reply through it.
     */
    internal lateinit var mHandler: MyHandler
    //Variable
    private var mLatitude: Double = 0.0
    /**
     * Location passed in with the intent as "lat" and "lon", defaulting to 0.0 when absent, and
     * resent with each refresh request.
     */
    private var mLongitude: Double = 0.0
    /**
     * Status bar height in pixels; it sizes the header spacer and is subtracted from the parallax
     * limit and the tab pager height.
     */
    var statusBarHeight: Int = 0
    /**
     * Image header height minus status bar height, which is the largest top padding the parallax
     * effect gives the image pager.
     */
    var imgMaxPaddingTop: Int = 0
    var pagerEventCount: Int = 0
    var pagerPosition: Int = 0
    var pagerDelayedPosition: Int = 0
    var firstScroll: Boolean = false
    var isScrollOff: Boolean = false
    var scrollOn = true
    /**
     * Pixel height of the image header, taken from the splash_width dimension.
     */
    var imgOHeight: Int = 0
    var headerHeight: Int = 0
    var titleMarginTop: Int = 0


    /**
     * Store record for this screen. It is read with keys such as MS_NAME, MS_STATE, MS_TYPE,
     * MS_BRAND, MD_CODE, MS_MIN_ORDER, MS_PAYMENTDIV, DISTANCEM and IMG_PATHS.
     */
    var storeOne1: ContentValues = ContentValues()
    internal var storeOne2: ArrayList<ContentValues> = ArrayList()
    internal var storeOne3: ArrayList<ContentValues> = ArrayList()

    fun getStoreInfo(): ContentValues {
        return storeOne1
    }

    fun getGroupList(): ArrayList<ContentValues> {
        return storeOne2
    }

    fun getItemList(): ArrayList<ContentValues> {
        return storeOne3
    }
    /**
     * The order of steps matters. setStoreOneData must fill storeOne1 before initData reads it,
     * and the dimensions must be read before setImgPager installs the scroll listener that uses
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_touch)

        mHandler = MyHandler(this)

        statusBarHeight = EtcUtil.getStatusBarHeight(resources)
        imgOHeight = resources.getDimensionPixelSize(R.dimen.splash_width)
        // Example: a 720 px header with a 72 px status bar gives a parallax limit of 648 px.
        imgMaxPaddingTop = imgOHeight - statusBarHeight
        headerHeight = resources.getDimensionPixelSize(R.dimen.header_height)
        titleMarginTop = resources.getDimensionPixelSize(R.dimen.title_margin_top)

        val intent = intent
        mLatitude = intent.getDoubleExtra("lat", 0.0)
        mLongitude = intent.getDoubleExtra("lon", 0.0)

        // Throws if the intent lacks "jsonStr", since setStoreOneData asserts it non-null.
        setStoreOneData()
        initData()
        setOrderCountView()
    }

    /**
     * setTabPager attaches the adapter before setLang puts custom views on tabs 0 and 1, and
     * setEvent needs storeOne1 already set.
     */
    fun initData() {

        setHeader()
        setTabPager()
        setLang()
        setEvent()
        setImgPager()
        setTabContent1()
    }

    /**
     * Clears the existing listeners before setEvent installs new ones for the current storeOne1.
     * It does not reset the order button's background or label; setEvent sets those only in the
     * branches it takes.
     */
    fun refreshTouchInfo() {
        removeEvent()
        setEvent()
    }

    fun refreshTouchData() {
        this.mContentPagerAdapter.storeTouch01Fragment!!.refreshTouchData()
    }

    /**
     * Fills the labels from the current language strings and puts custom views on the two tabs.
     */
    override fun setLang() {
        /*Touch title*/
        findViewById<TextView>(R.id.text_store_touch_title_distance_pre).text = lang.store_distance
        findViewById<TextView>(R.id.text_store_touch_title_distance_pre).typeface = viewFont
        findViewById<TextView>(R.id.text_store_touch_title_dlv_fee_pre).text = lang.delivery_charge
        findViewById<TextView>(R.id.text_store_touch_title_dlv_fee_pre).typeface = viewFont
        findViewById<TextView>(R.id.text_store_touch_title_min_order_amt).text = lang.min_order_amt
        findViewById<TextView>(R.id.text_store_touch_title_min_order_amt).typeface = viewFont
        findViewById<TextView>(R.id.text_store_touch_title_distance).typeface = viewFont
        findViewById<TextView>(R.id.text_store_row_distancem_sub).typeface = viewFont
        findViewById<TextView>(R.id.text_store_row_fee_sub).typeface = viewFont
        findViewById<TextView>(R.id.text_store_touch_title_dlv_fee).typeface = viewFont
        findViewById<TextView>(R.id.text_store_row_amt_sub).typeface = viewFont
        findViewById<TextView>(R.id.text_store_touch_title_amt).typeface = viewFont

        /*Tab Text*/
        var tab1: TextView = LayoutInflater.from(this@StoreTouchActivity).inflate(R.layout.custom_tab, null) as TextView
        // The first tab starts in the accent colour and the second in the sub-text colour,
        // matching tab 0 being selected initially; the tab listener switches these colours
        // afterwards.
        tab1.text = lang.tab_menu
        tab1.typeface = viewFont
        tab1.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
        findViewById<TabLayout>(R.id.layout_store_touch_tab).getTabAt(0)?.setCustomView(tab1)

        var tab2: TextView = LayoutInflater.from(this@StoreTouchActivity).inflate(R.layout.custom_tab, null) as TextView
        tab2.text = lang.tab_info
        tab2.typeface = viewFont
        tab2.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorSubText))
        findViewById<TabLayout>(R.id.layout_store_touch_tab).getTabAt(1)?.setCustomView(tab2)
    }

    /**
     * Detaches the back, contact and order handlers, so a rebind in refreshTouchInfo does not
     * leave a listener from a store state that no longer applies.
     */
    fun removeEvent() {
        findViewById<ImageView>(R.id.text_store_touch_header_back).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.contact_btn).setOnTouchListener(null)
        findViewById<LinearLayout>(R.id.contact_btn).setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.btn_store_order).setOnTouchListener(null)
        findViewById<RelativeLayout>(R.id.btn_store_order).setOnClickListener(null)
    }

    /**
     * Wires the back button, the contact button and the order button. The order button is live
     * only for an open store of a matching type.
     */
    override fun setEvent() {
        findViewById<ImageView>(R.id.text_store_touch_header_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                customFinish()
            }
        })

        // Gives visual press feedback only: outline style on press, filled style on release. It
        // returns false so the click listener below still receives the tap.
        findViewById<LinearLayout>(R.id.contact_btn).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<LinearLayout>(R.id.contact_btn).setBackgroundResource(R.drawable.background_theme_1_btn_line_oval)
                        (findViewById<View>(R.id.contact_btn_img) as ImageView).setColorFilter(Color.rgb(218, 88, 88))
                        (findViewById<View>(R.id.contactbtn_text) as TextView).setTextColor(Color.rgb(218, 88, 88))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<LinearLayout>(R.id.contact_btn).setBackgroundResource(R.drawable.background_theme_1_btn_fill_oval)
                        (findViewById<View>(R.id.contact_btn_img) as ImageView).setColorFilter(Color.WHITE)
                        (findViewById<View>(R.id.contactbtn_text) as TextView).setTextColor(Color.WHITE)
                    }
                    else -> {
                    }
                }
                return false
            }
        })

        findViewById<LinearLayout>(R.id.contact_btn).setOnClickListener(StoreTouchActivitySetEventContactClosure(this@StoreTouchActivity))

        findViewById<TextView>(R.id.btn_store_order_text).typeface = viewFont
        // A missing key gives the string "null" here, which is not "1", so such a store falls to
        // the unable-to-order branch.
        if (storeOne1["MS_STATE"].toString() == "1") {
            // Only store types "1" and "3" get an active order button; every other type shows the
            // disabled styling.
            if (storeOne1["MS_TYPE"].toString() == "1" || storeOne1["MS_TYPE"].toString() == "3") {
                findViewById<TextView>(R.id.btn_store_order_text).text = lang.to_order
                // Swaps between the theme's line and fill button styles on press and release.
                // ACTION_CANCEL is handled too, so a drag off the button restores the filled look;
                // returning false lets the click through.
                findViewById<RelativeLayout>(R.id.btn_store_order).setOnTouchListener(@SuppressLint("ClickableViewAccessibility")
                object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                findViewById<RelativeLayout>(R.id.btn_store_order).setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                                findViewById<TextView>(R.id.btn_store_order_text).setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                findViewById<RelativeLayout>(R.id.btn_store_order).setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                                findViewById<TextView>(R.id.btn_store_order_text).setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                            }
                        }
                        return false
                    }
                })

                findViewById<RelativeLayout>(R.id.btn_store_order).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The service-area check uses the coordinates held by the map activity,
                        // not this screen's lat and lon. With no map activity alive, ordering is
                        // always refused.
                        if (StaticObject.storeMapActivity == null || !BrandArea.checkArea(storeOne1.getAsString("MS_BRAND"), StaticObject.storeMapActivity!!.mLatitude, StaticObject.storeMapActivity!!.mLongitude)) {
                            customAlert(lang.this_is_not_a_serviceable_area, "", false, StoreTouchActivitySetEventAreaAlertClosure())
                            return
                        }
                        // Compares against the badge text set by setOrderCountView, so a cart
                        // count of 0 blocks ordering.
                        if ((findViewById<View>(R.id.btn_store_order_count) as TextView).text == "0") {
                            toast(lang.select_menu)
                            return
                        }
                        // With no minimum order on the store, the limit is treated as "0"; with no
                        // payment type, "2" is used.
                        var minOrderStr = "0"
                        if (storeOne1.getAsString("MS_MIN_ORDER") != null) {
                            minOrderStr = storeOne1.getAsString("MS_MIN_ORDER")
                        }
                        val paymentTypeStr: String
                        if (storeOne1.getAsString("MS_PAYMENTDIV") != null) {
                            paymentTypeStr = storeOne1.getAsString("MS_PAYMENTDIV")
                        } else {
                            paymentTypeStr = "2"
                        }
                        // If EtcUtil.getCanOrder rejects the minimum against the stored cart, a
                        // message quoting the minimum amount is shown.
                        if (!EtcUtil.getCanOrder(minOrderStr, pref)) {
                            toast(lang.min_order_start1 + minOrderStr + lang.min_order_start2)
                        } else {
                            // The order list opens only when PopupStatus grants the next popup
                            // level. The result returns to onActivityResult under
                            // What.storeTouchRequest.
                            if (PopupStatus.open(nextPopupLevel)) {
                                val intent = Intent(this@StoreTouchActivity, OrderListActivity::class.java)
                                intent.putExtra("minOrderStr", minOrderStr)
                                intent.putExtra("paymentTypeStr", paymentTypeStr)
                                startActivityForResult(intent, What.storeTouchRequest)
                            }
                        }
                    }
                })
            } else {
                // Disabled look for an open store whose type cannot take orders; no touch or click
                // listener is attached.
                findViewById<RelativeLayout>(R.id.btn_store_order).setBackgroundResource(SharedPrefUtil.getNavyBtnFill(pref))
                findViewById<TextView>(R.id.btn_store_order_text).text = lang.unable_to_order
            }

        } else {
            // Same disabled look for a store whose MS_STATE is not "1".
            findViewById<RelativeLayout>(R.id.btn_store_order).setBackgroundResource(SharedPrefUtil.getNavyBtnFill(pref))
            findViewById<TextView>(R.id.btn_store_order_text).text = lang.unable_to_order
        }
    }

    /**
     * Sets the tab pager height to what remains of the screen after three header heights, the
     * status bar and a divider line.
     */
    private fun setTabContent1() {
        val contentPager = findViewById<ViewPager>(R.id.pager_store_touch_tab)
        // Example: a 1920 px screen with a 150 px header, 72 px status bar and 2 px line gives
        // 1920 - 450 - 72 - 2 = 1396 px.
        val contentPagerHeight = getScreenSize().y - (headerHeight * 3) - statusBarHeight - resources.getDimensionPixelSize(R.dimen.line_height)
        val layoutParams = contentPager.getLayoutParams()
        layoutParams.height = contentPagerHeight
    }

    /**
     * Returns the display size in pixels from the window manager's default display.
     */
    private fun getScreenSize(): Point {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return size
    }

    /**
     * Reads the intent's "jsonStr" payload into the three store fields and shows the store name in
     * the title.
     */
    private fun setStoreOneData() {
        val intent = intent

        val jsonStr = intent.getStringExtra("jsonStr")!!
        Log.d(tag, jsonStr)
        val element = JsonParser().parse(jsonStr)
        val storeOne1Obj = element.asJsonObject["storeOne1Obj"].asJsonObject
        val storeOne2Arr = element.asJsonObject["storeOne2Arr"].asJsonArray
        val storeOne3Arr = element.asJsonObject["storeOne3Arr"].asJsonArray
        storeOne1 = EtcUtil.convertJsonObjToCv(storeOne1Obj)
        storeOne2 = EtcUtil.convertJsonArrToCvList(storeOne2Arr)
        storeOne3 = EtcUtil.convertJsonArrToCvList(storeOne3Arr)

        Log.d(tag, "storeOne1: " + storeOne1)
        Log.d(tag, "storeOne2: " + storeOne2)
        Log.d(tag, "storeOne3: " + storeOne3)

        findViewById<TextView>(R.id.text_store_touch_title_name).text = storeOne1["MS_NAME"].toString()
        findViewById<TextView>(R.id.text_store_touch_title_name).typeface = viewFont
    }

    /**
     * Sets up the header: a spacer the height of the status bar, the store name, distance,
     * delivery fee, minimum order, description and brand marker icon.
     */
    private fun setHeader() {
        val blankText = findViewById<TextView>(R.id.text_store_touch_header_blank)
        val layoutParams = blankText.getLayoutParams()
        // Making the spacer exactly as tall as the status bar pushes the header content below it.
        layoutParams.height = statusBarHeight
        findViewById<TextView>(R.id.text_store_touch_header_blank).setLayoutParams(layoutParams)

        findViewById<TextView>(R.id.text_store_list_header_title).text = storeOne1["MS_NAME"].toString()
        findViewById<TextView>(R.id.text_store_list_header_title).typeface = viewFont


        // Distance in metres shown in km with one decimal
        val distancemStr = storeOne1.getAsString("DISTANCEM")
        // DISTANCEM must be an integer string. For example, 1234 m gives 12.34, which rounds to
        // 12, then 1.2 km; 1250 gives 12.5, which rounds to 13, then 1.3.
        val distancemFloat = Math.round(distancemStr.toInt() / 100.0) / 10.0f
        findViewById<TextView>(R.id.text_store_touch_title_distance).text = ConvertFormat.numberToComma(distancemFloat, "#,##0.0")
        // An empty delivery fee is shown as "0".
        findViewById<TextView>(R.id.text_store_touch_title_dlv_fee).text = if (storeOne1.getAsString("MS_DLV_FEE") == "") "0" else storeOne1.getAsString("MS_DLV_FEE").toString()

        val amt: String
        // A missing minimum order becomes "", which hides both the amount row and its label below.
        if(storeOne1.getAsString("MS_MIN_ORDER") != null){
            amt = storeOne1.getAsString("MS_MIN_ORDER")
        }else{
            amt = ""
        }
        Log.d(tag,"MS_MIN_ORDER: " + amt)

        if(amt == ""){
            (findViewById<View>(R.id.ll_store_touch_title_amt) as LinearLayout).visibility = View.GONE
            findViewById<TextView>(R.id.text_store_touch_title_min_order_amt).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.text_store_touch_title_amt).text = amt
        }
        // A missing or empty description is shown as an empty string.
        findViewById<TextView>(R.id.text_store_touch_doc).text =
                if (storeOne1.getAsString("MS_DOC") == null || storeOne1.getAsString("MS_DOC").toString() == "") "" else storeOne1.getAsString("MS_DOC").toString()
        findViewById<TextView>(R.id.text_store_touch_doc).typeface = viewFont

        // Marker image cached in preferences as Base64; otherwise loaded from the marker server
        var brand = storeOne1.getAsString("MS_BRAND")
        var mdCode = storeOne1.getAsString("MD_CODE")
        // The preference key is built from the brand and MD_CODE, for example "marker_simple_" +
        // brand + "_" + mdCode; an empty value means no cached marker.
        val markerStr = pref.getString("marker_simple_" + brand + "_" + mdCode, "")

        if (markerStr != ""){
            val dm = resources.displayMetrics
            var dens = dm.density
            // Flag 0 is Base64.DEFAULT. The bitmap is then scaled by screen density, so a 40 px
            // marker becomes 120 px at density 3.0.
            val bytes = Base64.decode(markerStr, 0)
            val marker = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            var scaledMarker = Bitmap.createScaledBitmap(marker,(marker.width * dens).toInt(),(marker.height * dens).toInt(),true)

            // Both branches bypass Glide's memory and disk caches and sign the request with the
            // app version name.
            Glide.with(this)
                    .load(scaledMarker)
                    .signature(ObjectKey(SharedPrefUtil.getVersionName(pref)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.home_simple)
                    .into(findViewById<View>(R.id.img_store_touch_title_icon) as ImageView)
        }else {
            // Without a cached marker, the icon is loaded from the marker base URL under /simple/
            // as brand_mdCode.png.
            Glide.with(this)
                    .load(SharedPrefUtil.getMarkerImgUrl(pref) + "/simple/" + brand + "_" + mdCode + ".png")
                    .signature(ObjectKey(SharedPrefUtil.getVersionName(pref)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.home_simple)
                    .into(findViewById<View>(R.id.img_store_touch_title_icon) as ImageView)
        }
    }

    /**
     * Builds the image pager and wires the body scroll effects: parallax padding, header fade-in,
     * nested-scroll hand-off and an initial offset.
     */
    private fun setImgPager() {

        val imgsRawStr = storeOne1.getAsString("IMG_PATHS")

        val imgs = ArrayList<ContentValues>()
        // With no IMG_PATHS, a single page shows the store logo. Otherwise each comma-separated
        // path becomes one page, so "a.jpg,b.jpg" gives two pages.
        if (imgsRawStr == null || imgsRawStr == "") {
            val item = ContentValues()
            item.put("detailimg",storeOne1.getAsString("MS_LOGOIMG"))
            imgs.add(item)
        } else {
            var splitStr: List<String> = imgsRawStr.split(",")
            for (i in splitStr){
                val item = ContentValues()
                item.put("detailimg",i)
                imgs.add(item)
            }
        }

        pagerAdapter = StoreTouchPagerAdapter(this@StoreTouchActivity, imgs)
        val imgPager = findViewById<ViewPager>(R.id.pager_store_touch_img)
        imgPager.adapter = pagerAdapter

        if (imgs.size > 0) {
            findViewById<ViewPager>(R.id.pager_store_touch_img).addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps the dot indicator in step with the visible image.
                    findViewById<CircleIndicator>(R.id.ciMainActivity).selectDot(position)

                }
            })

            // One dot is created per image, using off and on drawables, with dot 0 selected first.
            findViewById<CircleIndicator>(R.id.ciMainActivity).createDotPanel(imgs.size, R.drawable.indicator_dot_off, R.drawable.indicator_dot_on, 0)
        }

        findViewById<ScrollView>(R.id.scroll_store_touch_body).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (!scrollOn) {
                    event.action
                }
                return false
            }
        })

        findViewById<ScrollView>(R.id.scroll_store_touch_body).setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                // Once the scroll view's bottom plus scrollY reaches the body height, inner
                // scrolling in the first tab's view is turned on so it can take over. Below that
                // point it is turned off. At exact equality the first branch wins.
                if ((v.getBottom() + scrollY) >= findViewById<RelativeLayout>(R.id.layout_store_touch_body).getHeight()) {
                    if (mContentPagerAdapter.storeTouch01Fragment != null) {
                        mContentPagerAdapter.storeTouch01Fragment!!.view_store_touch01_ex.setNestedScrollingEnabled(true)
                    }
                } else if ((v.getBottom() + scrollY) <= findViewById<RelativeLayout>(R.id.layout_store_touch_body).getHeight()) {
                    if (mContentPagerAdapter.storeTouch01Fragment != null) {
                        mContentPagerAdapter.storeTouch01Fragment!!.view_store_touch01_ex.setNestedScrollingEnabled(false)
                    }
                }

                // Clamps the scroll to the parallax limit, and the image is padded by half of it.
                // Example: with a 648 px limit, scrollY 300 gives 150 px of padding, and scrollY
                // 900 clamps to 648, giving 324 px.
                val paddingScrollY = if (scrollY > imgMaxPaddingTop) imgMaxPaddingTop else scrollY

                findViewById<ViewPager>(R.id.pager_store_touch_img).setPadding(0, paddingScrollY / 2, 0, 0)

                // The header turns opaque and shows the title once the scroll passes the limit
                // minus the header height and title margin. Example: 648 - 150 - 100 = 398 px.
                if (scrollY > imgMaxPaddingTop - headerHeight - titleMarginTop) {
                    findViewById<RelativeLayout>(R.id.layout_store_touch_header).setBackgroundResource(R.color.colorBackground)
                    findViewById<TextView>(R.id.text_store_touch_header_blank).setBackgroundResource(R.color.colorBackground)
                    findViewById<TextView>(R.id.text_store_list_header_title).visibility = View.VISIBLE

                    ImageViewCompat.setImageTintList(findViewById<View>(R.id.text_store_touch_header_back) as ImageView, ContextCompat.getColorStateList(this@StoreTouchActivity, R.color.colorNormalText))
                } else {
                    findViewById<RelativeLayout>(R.id.layout_store_touch_header).setBackgroundResource(android.R.color.transparent)
                    findViewById<TextView>(R.id.text_store_touch_header_blank).setBackgroundResource(android.R.color.transparent)
                    findViewById<TextView>(R.id.text_store_list_header_title).visibility = View.INVISIBLE

                    ImageViewCompat.setImageTintList(findViewById<View>(R.id.text_store_touch_header_back) as ImageView, ContextCompat.getColorStateList(this@StoreTouchActivity, R.color.colorTitleText))
                }
            }
        })

        val vto = findViewById<ScrollView>(R.id.scroll_store_touch_body).getViewTreeObserver()
        // Scrolls the body down by a quarter of the image header height once, on the first
        // pre-draw. firstScroll keeps later draws from repeating it. The listener returns true so
        // drawing continues.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                if (!firstScroll) {
                    firstScroll = true
                    findViewById<ScrollView>(R.id.scroll_store_touch_body).scrollTo(0, resources.getDimensionPixelSize(R.dimen.splash_width) / 4)
                }
                return true
            }
        })
    }

    /**
     * Links the tab pager and the tab strip both ways. Page swipes update the selected tab through
     * TabLayoutOnPageChangeListener, and tab taps set the pager's current item.
     */
    private fun setTabPager() {
        val contentPager = findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager_store_touch_tab)

        val tabLayout = findViewById<TabLayout>(R.id.layout_store_touch_tab)
        val tabCount = tabLayout.getTabCount()

        // The adapter is given as many pages as the layout declares tabs.
        this.mContentPagerAdapter = ContentsPagerAdapter(supportFragmentManager, tabCount)
        contentPager.adapter = mContentPagerAdapter
        contentPager.addOnPageChangeListener(StoreTouchActivitySetTabPagerClosure(this@StoreTouchActivity))
        contentPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.layout_store_touch_tab)))
        findViewById<TabLayout>(R.id.layout_store_touch_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Besides switching pages, selection recolours the tab's custom text view: accent when
            // selected, sub-text when not.
            override fun onTabSelected(tab: TabLayout.Tab) {
                contentPager.currentItem = tab.position
                if (tab.customView != null) {
                    val customView = tab.customView
                    (customView!!.findViewById<TextView>(R.id.tab)).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val customView = tab.customView
                    (customView!!.findViewById<TextView>(R.id.tab)).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorSubText))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Reports whether the given tab's content (index 1 is the info tab, any other index is the
     * menu tab) is shorter than the scroll view minus the sticky header, header and status bar
     * heights.
     */
    private fun isHeightMin(pos: Int): Boolean {
        val fragmentHeight: Int
        if (pos == 1) {
            fragmentHeight = findViewById<RelativeLayout>(R.id.layout_store_touch02_root).height
        } else {
            fragmentHeight = findViewById<LinearLayout>(R.id.layout_store_touch01_text).height
        }

        val scrollViewHeight = findViewById<ScrollView>(R.id.scroll_store_touch_body).height

        if (fragmentHeight < scrollViewHeight - findViewById<RelativeLayout>(R.id.layout_store_touch_sticky_header).height - headerHeight - statusBarHeight) {
            return true
        } else {
            return false
        }
    }

    /**
     * closeBool prevents the popup level from being closed twice when back, the header button and
     * a successful order all try to close the screen.
     */
    private fun customFinish() {
        if (! closeBool) {
            return
        }
        closeBool = false
        // Releases the popup level this screen holds before finishing.
        PopupStatus.close(PopupStatus.getOpenLevel())
        finish()
    }

    /**
     * Back press goes through the same guarded close as the header back button.
     */
    override fun onBackPressed() {
        customFinish()
    }

    override fun onFragmentInteraction(uri: Uri?) {
    }

    /**
     * Sums the "cont" counts of the saved order list, but only when the current brand and store
     * match the ones the order list belongs to; otherwise the count is 0.
     */
    fun setOrderCountView() {
        val brandId = SharedPrefUtil.getBrand(pref)
        val storeId = SharedPrefUtil.getStore(pref)
        val orderBrandId = SharedPrefUtil.getOrderBrand(pref)
        val orderStoreId = SharedPrefUtil.getOrderStore(pref)
        var countInt = 0
        if (brandId == orderBrandId && storeId == orderStoreId) {
            val orderListJsonStr = SharedPrefUtil.getOrderList(pref)
            val jelement = JsonParser().parse(orderListJsonStr)
            val jarray = jelement.asJsonArray
            for (i in jarray) {
                // Each "cont" must be an integer string. For example, entries with "2" and "3"
                // give a badge of 5.
                val cont = Integer.parseInt(i.asJsonObject.get("cont").asString)
                countInt = countInt + cont
            }
        }
        findViewById<TextView>(R.id.btn_store_order_count).text = countInt.toString()
        // A zero count hides the badge, and the order button then refuses to proceed.
        if (countInt == 0) {
            (findViewById<View>(R.id.btn_store_order_count_back) as RelativeLayout).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.btn_store_order_count_back) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Requests fresh store data for the current brand, store, location and language. On HTTP 200,
     * the body is passed to mHandler so the fields and views are updated on the UI thread.
     * isChangeView also rebinds the button handlers.
     */
    fun refreshStoreTouchView(isChangeView: Boolean = false) {
        val parameters = ArrayList<Pair<String, Any>>()
        parameters.add(Pair("div", "storeOneForMember"))
        parameters.add(Pair("brand", SharedPrefUtil.getBrand(pref)))
        parameters.add(Pair("store", SharedPrefUtil.getStore(pref)))
        parameters.add(Pair("lat", mLatitude))
        parameters.add(Pair("lon", mLongitude))
        parameters.add(Pair("lang", lang.lang))

        val cb = Fuel.post(SharedPrefUtil.getDataUrl(pref) + "order/select.data", parameters)
        cb.response { request, response, result ->
            when (response.statusCode) {
                200 -> {
                    // The message carries the refresh command, the rebind flag and the raw JSON,
                    // which MyHandler reads back by the same keys.
                    val jsonStr = String(result.get())
                    val msg = mHandler.obtainMessage()
                    msg.data.putString("func", "fragmentRefresh")
                    msg.data.putBoolean("changeView", isChangeView)
                    msg.data.putString("jsonStr", jsonStr)
                    mHandler.sendMessage(msg)
                }
                else -> {
                    // Any status other than 200 only shows a failure message with the code; the
                    // data is left unchanged.
                    toast(lang.fail_to_contact+"["+response.statusCode+"]")
                }
            }
        }
    }

    /**
     * Handles the return from the order list started by the order button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d(tag, "onActivityResult")
        // RESULT_OK closes this screen as well.
        if (requestCode == What.storeTouchRequest && resultCode == Activity.RESULT_OK) {
            customFinish()
        } else if (requestCode == What.storeTouchRequest){
            // Any other result first recounts the cart. What.orderRequestChange then reloads the
            // data without rebinding, and What.storeRequestChange reloads it and also rebinds the
            // button handlers.
            setOrderCountView()
            if(resultCode == What.orderRequestChange){
                refreshStoreTouchView()
            }else if(resultCode == What.storeRequestChange){
                refreshStoreTouchView(true)
            }
        }
    }
}
