/*
 * Shows a Google map centred on the user's position with a pulsing circle around it, marks nearby
 * stores fetched from the server, and overlays an ad banner pager, an ad popup and a store popup.
 * The first location fix from the fused provider goes to setCurrentLocation, which places the
 * current marker, and then triggers the store request, the brand area outline and the ad request.
 * Network callbacks do no UI work themselves; they post Bundles to MyHandler, which picks a branch
 * by the "func" key on the main thread. Two one-second timers throttle store refreshes and rotate
 * the bottom ad pager. Tapping a store marker opens a store popup whose buttons lead to the store
 * detail screen or a contact room. PopupStatus levels gate every screen this activity opens.
 */
package com.misano.beyondgogo.activity.screen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.AddPagerAdapter
import com.misano.beyondgogo.adapter.LayoutFilter
import com.misano.beyondgogo.adapter.StoreImgAdapter
import com.misano.beyondgogo.adapter.StoreMapBottomPagerAdapter
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.beyondgogo.util.obj.DateFormat
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.beyondgogo.util.obj.StaticObject
import com.misano.beyondgogo.view.CircleIndicator
import com.misano.common.handler.BackPressCloseHandler
import com.misano.common.util.callback.CustomAlertCallback
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.JsonStr
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.github.kittinunf.fuel.Fuel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.maps.android.SphericalUtil
import com.google.maps.android.ui.IconGenerator
import kotlinx.android.synthetic.main.activity_store_map.*

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.pow

/**
 * Registers itself for map readiness and marker taps; the marker listener is attached in
 * onMapReady.
 */
class StoreMapActivity : CustomActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Set in onCreate before any request can complete; every network callback routes its UI work
     * through it.
     */
    internal lateinit var mHandler: MyHandler
    private lateinit var backPressCloseHandler: BackPressCloseHandler
    /**
     * Both timers are created and scheduled in onCreate and cancelled in onDestroy.
     */
    private lateinit var mTimer: Timer
    private lateinit var mTimer2: Timer
    /**
     * Returns the backing tag field, which defaults to the class's simple name and serves as the
     * log tag.
     */
    override var tag: String = StoreMapActivity::class.java.simpleName

    /**
     * Null until onMapReady delivers a map; marker, camera and circle code checks it or uses safe
     * calls.
     */
    internal var mMap: GoogleMap? = null
    /**
     * zoomIn is the zoom used when jumping to a marker; firstZoomIn only sizes the initial pulse
     * radius.
     */
    private var zoomIn: Float = 13.5f
    internal var firstZoomIn: Float = 13f
    /**
     * Marker for the user's own position, replaced on each fix; it is the pulse centre, part of
     * the zoomMap bounds and the origin of the distance text.
     */
    private var currentMarker: Marker? = null
    /**
     * Outline of the selected brand's area, removed before a new one is drawn.
     */
    var areaLine: Polyline? = null
    /**
     * 0.0 in either coordinate means no fix yet; setAddress and zoomMap return early on it.
     */
    var mLatitude: Double = 0.0
    var mLongitude: Double = 0.0
    /**
     * Acts as a 0/1 flag for whether the previous gpsCheck found GPS off, so the alert appears
     * once per off period rather than every 5 seconds.
     */
    var gpsCheckFailCnt = 0
    /**
     * Set when GPS comes back on after being off.
     */
    var gpsReset = false

    lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * One ContentValues per store in server order; index 0 is the store used for the distance
     * text, and the whole list is handed to StoreListActivity.
     */
    private val storeList = ArrayList<ContentValues>()
    /**
     * Store icon markers; each one's tag is its ContentValues, which onMarkerClick and
     * findAndShowInfo cast back.
     */
    private val markerList = ArrayList<Marker>()

    /**
     * Name label markers, drawn under the icon markers and carrying no tag.
     */
    private val textMarkerList = ArrayList<Marker>()
    /**
     * Markers from markerList whose brand equals BrandArea.selectBrand; zoomMap frames these when
     * any exist.
     */
    private val brandMarkerList = ArrayList<Marker>()

    /**
     * Throttle for getStoreList: the counter starts at maxSec so the first call passes, a request
     * resets it to 0, and the one-second timer climbs it back, so calls within 10 seconds of a
     * request are dropped.
     */
    val maxSec = 10
    var secForStoreList = maxSec

    /**
     * Created in setBottomAdPager once the ad list is non-empty.
     */
    private lateinit var bottomPagerAdapter: StoreMapBottomPagerAdapter

    /**
     * Read from the "openContact" intent extra; consumed once when the matching store's marker is
     * created.
     */
    private var openContactBool: Boolean = false

    /**
     * Pulse state: the animator drives the radius and alpha of mPulseCircle, and the colour
     * elements cache the RGB of markerSet so alpha can vary alone.
     */
    private var mPulseEffectAnimator: ValueAnimator? = null
    private var mPulseEffectColor: Int = 0
    private var mPulseEffectColorElements: Array<Int>? = null
    private var mPulseCircle: Circle? = null

    /**
     * Created in onCreate with the no-argument Handler constructor, so it runs on the main looper,
     * and UI work from network callbacks happens there. It picks a branch by the "func" string,
     * and an unknown or missing value does nothing.
     */
    class MyHandler(private val activity: StoreMapActivity) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.data.getString("func", "")) {
                "showToast" -> {
                    val message = msg.data.getString("message")!!
                    activity.toast(message)
                }
                "openContactRoom" -> {
                    val brand = msg.data.getString("brand")!!
                    val store = msg.data.getString("store")!!
                    val bhSeq = msg.data.getString("seq")!!
                    val name = msg.data.getString("name")!!
                    val type = msg.data.getString("type")!!

                    // Closes the store popup and stores brand and store in preferences before
                    // ContactRoomActivity starts; the room data travels as a HashMap keyed BH_SEQ,
                    // BH_TITLE, BRAND and STORE.
                    activity.closePopupStore()

                    val editor = activity.pref.edit()
                    editor.putString("brand", brand)
                    editor.putString("store", store)
                    // commit writes synchronously, so the values are in preferences before the
                    // next activity reads them.
                    editor.commit()

                    val storeData = HashMap<String, String>()
                    storeData.put("BH_SEQ", bhSeq)
                    storeData.put("BH_TITLE", name)
                    storeData.put("BRAND", brand)
                    storeData.put("STORE", store)

                    val intent = Intent(activity, ContactRoomActivity::class.java)

                    intent.putExtra("selectdata", storeData)
                    intent.putExtra("type", type)
                    activity.startActivityForResult(intent, What.storeMapRequest)
                }
                "hideDistanceText" -> {
                    // Hides the distance text 5 seconds after it was shown;
                    // setVisibleDistanceText(false) plays the hide animation.
                    val runnable = Runnable { activity.setVisibleDistanceText(false) }
                    postDelayed(runnable, 5000)
                }
                "setBottomAdPager" -> activity.setBottomAdPager()
                "setStoreMarker" -> {
                    try {
                        // The response must hold a "store1Arr" array; a parse failure or a missing
                        // key is logged and skips both the markers and the zoom.
                        val jparse = JsonParser().parse(msg.data.getString("jsonStr"))
                        val store1Arr = jparse.asJsonObject.get("store1Arr").asJsonArray
                        activity.setStoreMarker(store1Arr)

                        val isFirst = msg.data.getBoolean("isFirst", false)
                        // Only the first load after a location fix frames the markers; later
                        // refreshes leave the camera alone.
                        if (isFirst) {
                            activity.zoomMap()
                        }
                    } catch (e: Exception) {
                        Log.e("StoreMapActivity", e.toString())
                    }
                }
                "openStoreTouch" -> {
                    val brand = msg.data.getString("brand")
                    val store = msg.data.getString("store")
                    val storeName = msg.data.getString("name")
                    val jStr = msg.data.getString("jsonStr")

                    // Mirrors openContactRoom: closes the popup, stores brand, store and
                    // storeName, and passes the user's coordinates to StoreTouchActivity.
                    activity.closePopupStore()

                    val editor = activity.pref.edit()
                    editor.putString("brand", brand)
                    editor.putString("store", store)
                    editor.putString("storeName", storeName)

                    editor.commit()

                    val intent = Intent(activity, StoreTouchActivity::class.java)
                    intent.putExtra("jsonStr", jStr)
                    intent.putExtra("lat", activity.mLatitude)
                    intent.putExtra("lon", activity.mLongitude)
                    activity.startActivityForResult(intent, What.storeMapRequest)

                    // Hides the progress indicator that the popup's detail button showed, 500 ms
                    // after the next screen launches.
                    val runnable = Runnable { activity.progressOFF() }
                    postDelayed(runnable, 500)
                }
                "actPopupOpenFail" -> {
                    activity.progressOFF()

                    val message = msg.data.getString("message")!!
                    // Releases the popup level opened by openContactRoom, so later screens can
                    // still claim a level.
                    PopupStatus.close(PopupStatus.getOpenLevel())
                    activity.toast(message)
                }
                "retryGetStore" -> {
                    val message = msg.data.getString("message")!!
                    activity.toast(message)

                    // Retries after maxSec seconds, the same length as the throttle window, so the
                    // one-second timer has had maxSec ticks to bring secForStoreList back to
                    // maxSec and the retry is not dropped.
                    val runnable = Runnable { activity.getStoreList() }
                    postDelayed(runnable, (activity.maxSec * 1000).toLong())
                }
                "setAdPopup" -> {
                    activity.setAdPopup()
                }
                "showDistanceText" -> {
                    // Posted when there is no current marker or no store yet, so the distance text
                    // keeps retrying every 500 ms until both exist.
                    val runnable = Runnable { activity.setVisibleDistanceText(true) }
                    postDelayed(runnable, 500)
                }

            }
        }
    }

    /**
     * Does nothing unless PopupStatus grants the next level. It posts a CONTACT_CREATE_2 request
     * for the store in cv. On a 200 response with the expected return code, it takes "seq" from
     * the first result element and passes it, with the store fields of cv, to the handler's
     * openContactRoom branch. Any other return code or status posts actPopupOpenFail with the
     * status code in brackets, which releases the level.
     */
    fun openContactRoom(cv: ContentValues) {
        if (PopupStatus.open(nextPopupLevel)) {
            val params = ArrayList<Pair<String, Any?>>()
            params.add(Pair("div", "CONTACT_CREATE_2"))
            params.add(Pair("brand", cv.getAsString("brand")))
            params.add(Pair("store", cv.getAsString("store")))
            params.add(Pair("userid", SharedPrefUtil.getMemberid(pref)))
            // The member id is sent as both userid and titleid.
            params.add(Pair("titleid", SharedPrefUtil.getMemberid(pref)))
            params.add(Pair("sendid", "#####"))
            params.add(Pair("chatdiv", "1"))

            Fuel.post(SharedPrefUtil.getDataUrl(pref) + "order/proc.data", params)
                .response { request, response, result ->
                    if (response.statusCode == 200) {
                        val jparse = JsonParser()
                        val jObj = jparse.parse(String(result.get())).asJsonObject
                        // "return" is an array; only its first element's return_cd is checked.
                        val returnCd = jObj.get("return").asJsonArray[0].asJsonObject.get("return_cd").asString
                        if (returnCd == "00000000") {
                            val resultArr = jObj.get("result").asJsonArray
                            val bhSeq = resultArr[0].asJsonObject.get("seq").asString

                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "openContactRoom")
                            msg.data.putString("brand", cv.getAsString("brand"))
                            msg.data.putString("store", cv.getAsString("store"))
                            msg.data.putString("name", cv.getAsString("name"))
                            msg.data.putString("seq", bhSeq)
                            msg.data.putString("type", cv.getAsString("type"))

                            mHandler.sendMessage(msg)
                        } else {
                            val msg = mHandler.obtainMessage()
                            msg.data.putString("func", "actPopupOpenFail")
                            msg.data.putString("message", lang.fail_to_contact+"["+response.statusCode+"]")
                            mHandler.sendMessage(msg)
                        }
                    } else {
                        val msg = mHandler.obtainMessage()
                        msg.data.putString("func", "actPopupOpenFail")
                        msg.data.putString("message", lang.check_network+"["+response.statusCode+"]")
                        mHandler.sendMessage(msg)
                    }
                }
        }
    }

    /**
     * Advances the ad pager one page and wraps to the first. With 3 pages: from page 1, currPos is
     * 2 and 2+1 > 3 is false, so it shows page 2; from page 2, currPos is 3 and 4 > 3, so it shows
     * page 0.
     */
    fun changeBottomAd() {
        var currPos = pager_bottom_ad.currentItem + 1
        if ((currPos + 1) > pager_bottom_ad.adapter!!.count)
            currPos = 0

        pager_bottom_ad.setCurrentItem(currPos)
    }

    /**
     * Prepares the animator once in onCreate: from 0 to the radius for firstZoomIn (160·2³ = 1280
     * m at zoom 13), 750 ms long, with a 1 s delay before the first run. startPulseAnimation
     * attaches the listeners later.
     */
    private fun initPulseEffect() {
        mPulseEffectColor = ContextCompat.getColor(this, R.color.markerSet)
        mPulseEffectColorElements = arrayOf(
            Color.red(mPulseEffectColor),
            Color.green(mPulseEffectColor),
            Color.blue(mPulseEffectColor)
        )
        mPulseEffectAnimator = ValueAnimator.ofFloat(0f, calculatePulseRadius(firstZoomIn))
        mPulseEffectAnimator?.setStartDelay(1000)
        mPulseEffectAnimator?.apply {
            duration = 750
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Circle radius in metres, doubling for each zoom level out, so the ring keeps a similar size
     * on screen. Zoom 16 gives 160 m, zoom 13 gives 1280 m, and zoom 13.5 gives about 905 m.
     */
    private fun calculatePulseRadius(zoomLevel: Float): Float {
        return (160 * 2.0.pow((16 - zoomLevel).toDouble())).toFloat();
    }

    private fun startPulseAnimation() {
        // Removes the old circle, then detaches the old listeners before end(), so the old
        // onAnimationEnd does not restart the loop. Without this, each new fix would stack another
        // set of listeners.
        mPulseCircle?.remove()
        mPulseEffectAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.end()
        }

        // Needs a map, a current marker and an initialised animator; without them no circle is
        // drawn.
        if (mMap == null || currentMarker == null || mPulseEffectAnimator == null) return
        mPulseCircle = mMap?.addCircle(
            CircleOptions()
                .center(currentMarker?.position)
                .radius(0.0)
                .strokeWidth(0f)
                .fillColor(mPulseEffectColor)
        )

        mPulseEffectAnimator?.addUpdateListener { valueAnimator ->
            if (mPulseCircle == null || mPulseEffectColorElements == null) return@addUpdateListener
            val fraction = valueAnimator.animatedFraction
            // Alpha fades from 128 to 0 as the ring grows; at fraction 0.5 it is 64.
            val alpha = (128 * (1 - fraction)).toInt()

            mPulseCircle?.fillColor = Color.argb(
                alpha,
                mPulseEffectColorElements!![0],
                mPulseEffectColorElements!![1],
                mPulseEffectColorElements!![2]
            )

            mPulseCircle?.radius = (valueAnimator.animatedValue as Float).toDouble()
        }

        // Restarts the pulse 400 ms after each run ends, so it loops until startPulseAnimation
        // or onDestroy tears it down again.
        mPulseEffectAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                mPulseEffectAnimator?.setStartDelay(400)
                mPulseEffectAnimator?.start()
            }
        })
        mPulseEffectAnimator?.start()
    }

    /**
     * mHandler is created before anything can post to it. The map arrives later through
     * onMapReady, which starts the location flow, so initPulseEffect, though called after
     * getMapAsync, is ready before startPulseAnimation first runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_map)

        mHandler = MyHandler(this)
        backPressCloseHandler = BackPressCloseHandler(this)

        setEvent()
        showGuide()

        openContactBool = intent.getBooleanExtra("openContact", false)

        val mapFragment = fragmentManager.findFragmentById(R.id.map) as MapFragment
        mapFragment.getMapAsync(this)

        // Publishes this instance for use elsewhere; onDestroy clears it.
        StaticObject.storeMapActivity = this

        openActivityCheck()

        val mt = MainTimerTask()
        mTimer = Timer()
        // Ticks every second after a 1 s delay; each tick posts back to the main thread, see
        // MainTimerTask.
        mTimer.schedule(mt, 1000, 1000)

        val mt2 = MainTimerTask2()
        mTimer2 = Timer()
        mTimer2.schedule(mt2, 1000, 1000)

        initPulseEffect()

        setLang()
    }

    override fun setLang() {
        // Menu indices 0–2 follow the item order of the navigation menu resource.
        nv_main.menu.getItem(0).title = lang.store_list
        nv_main.menu.getItem(1).title = lang.order_history
        nv_main.menu.getItem(2).title = lang.setting

        when (lang.lang) {
            "JPN" -> nv_main.setItemTextAppearance(R.style.TextStyleJpn)
            "KHM" -> nv_main.setItemTextAppearance(R.style.TextStyleKhm)
            "KOR" -> nv_main.setItemTextAppearance(R.style.TextStyleKor)
            "THA" -> nv_main.setItemTextAppearance(R.style.TextStyleTha)
            else -> nv_main.setItemTextAppearance(R.style.TextStyleEng)
        }

        text_map_guide_arrow1.text = lang.map_guide_arrow1
        text_map_guide_arrow1_1.text = lang.map_guide_arrow1_1
        text_map_guide_arrow2.text = lang.map_guide_arrow2

        // Guide texts for languages other than KOR and ENG get viewFont and a fixed 30sp size.
        if (lang.lang != "KOR" && lang.lang != "ENG") {
            text_map_guide_arrow1.setTypeface(viewFont)
            text_map_guide_arrow1_1.setTypeface(viewFont)
            text_map_guide_arrow2.setTypeface(viewFont)

            text_map_guide_arrow1.setTextSize(30f)
            text_map_guide_arrow1_1.setTextSize(30f)
            text_map_guide_arrow2.setTextSize(30f)
        }
    }

    fun openActivityCheck() {
        // An "openActivity" extra of 1 opens the order list right away; any other value does
        // nothing.
        val openActivity = intent.getIntExtra("openActivity", 0)
        if (openActivity == 1) {// 주문리스트 열기
            openUserOrderList()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showGuide() {
        // While the first-visit guide shows, it swallows touches so the map underneath gets none,
        // and the drawer is locked closed; the guide's close button in setEvent unlocks it.
        if (SharedPrefUtil.getShowGuide(pref)) {
            // 안내 화면 뒤의 지도로 터치가 전달되지 않게 막는다
            layout_map_guide.setOnTouchListener(StoreMapActivityShowGuideClosure)
            layout_map_guide.visibility = View.VISIBLE

            drawer_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    internal fun getAdvertisementListData() {
        // The selected brand goes in the query string; a non-200 response is dropped with no retry
        // and no message.
        Fuel.post(SharedPrefUtil.getHttpUrl(pref) + "getAdvertisementList.data?brand=" + BrandArea.selectBrand)
            .response{ request, response, result ->
                if (response.statusCode == 200) {
                    getAdvertisementList(String(result.get()))
                }
            }
    }

    private var adJsonArr: JsonArray? = null

    /**
     * An empty body skips the banner pager. A parse failure leaves adJsonArr unchanged but still
     * posts setBottomAdPager. The ad popup is posted only once the guide has been dismissed; while
     * the guide is up, its close button calls setAdPopup instead.
     */
    private fun getAdvertisementList(jsonStr: String) {
        if (jsonStr != "") {
            try {
                val jElem = JsonParser().parse(jsonStr)
                adJsonArr = jElem.asJsonObject.get(JsonStr.result).asJsonArray
            } catch (e: Exception) {
                Log.e(tag, e.toString())
            }
            val msg = mHandler.obtainMessage()
            msg.data.putString("func", "setBottomAdPager")
            mHandler.sendMessage(msg)
        }

        if (!SharedPrefUtil.getShowGuide(pref)) { // 첫 방문시 안내팝업 이후 실행
            val msg = mHandler.obtainMessage()
            msg.data.putString("func", "setAdPopup")
            mHandler.sendMessage(msg)
        }
    }

    /**
     * Skipped for the rest of the day when the stored cancel day equals today's yyyyMMdd. Only "P"
     * entries become popup pages. When there are none, the distance text shows now; otherwise it
     * waits until the popup's cancel buttons close the popup.
     */
    private fun setAdPopup() {
        if (SharedPrefUtil.getAdPopupCancelDay(pref) != DateFormat.getSysdate("yyyyMMdd")) {

            val adDataList: ArrayList<ContentValues> = ArrayList()
            adJsonArr?.let {
                for (ele in it) {
                    val subObj = ele.asJsonObject
                    if (subObj.get("MA_DIV").asString == "P") {
                        val cv = ContentValues()
                        cv.put("MA_URL", subObj.get("MA_URL").asString)
                        cv.put("MA_TYPE", subObj.get("MA_TYPE").asString)
                        cv.put("MA_LINK", subObj.get("MA_LINK").asString)

                        adDataList.add(cv)
                    }
                }
            }

            if (adDataList.size > 0) {
                openAddPopup(adDataList)
                return
            }
        }

        setVisibleDistanceText(true)
    }

    /**
     * Does nothing when addPopupView is already set, so a second call cannot stack a second popup.
     */
    fun openAddPopup(datalist: ArrayList<ContentValues>) {
        if (addPopupView == null) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            addPopupView = inflater.inflate(R.layout.add_popup, null)

            if (addPopupView != null) {
                val addPopupView = addPopupView!!

                val blank = addPopupView.findViewById<RelativeLayout>(R.id.blank)
                val listPager = addPopupView.findViewById<ViewPager>(R.id.list_pager)
                val cancel = addPopupView.findViewById<ImageView>(R.id.cancel)
                val dayCancel = addPopupView.findViewById<TextView>(R.id.day_cancel)
                val detailBtn = addPopupView.findViewById<TextView>(R.id.detail_btn)
                val dotList = addPopupView.findViewById<CircleIndicator>(R.id.dot_list)

                dayCancel.typeface = viewFont
                dayCancel.text = lang.day_cancel

                detailBtn.typeface = viewFont
                detailBtn.text = lang.detail_search

                val adapter = AddPagerAdapter(this, datalist)
                listPager.adapter = adapter

                // 팝업 바깥 영역의 클릭을 소비한다
                blank.setOnClickListener(StoreMapActivityOpenAddPopupClosure)
                // The pager index maps straight into datalist because the adapter was built from
                // the same list.
                detailBtn.setOnClickListener{ this.doLink(datalist.get(listPager!!.currentItem)) }
                listPager.addOnPageChangeListener(StoreMapActivityOpenAddPopupPageClosure(AtomicReference(dotList)))

                // One dot per page, matching datalist.size.
                dotList.createDotPanel(datalist.size, R.drawable.indicator_dot_off, R.drawable.indicator_dot_on, 0)

                cancel.setOnClickListener{
                    closeAddPopup()
                    setVisibleDistanceText(true)
                }
                dayCancel.setOnClickListener{
                    // Stores today's date in the key that setAdPopup compares, which hides the
                    // popup until the date changes.
                    val editor = pref.edit()
                    editor.putString("adPopupCancelDay", DateFormat.getSysdate("yyyyMMdd"))
                    editor.commit()

                    closeAddPopup()
                    setVisibleDistanceText(true)
                }

                addContentView(addPopupView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * An empty type or link does nothing. For type "S", a 16-character link splits into an
     * 8-character brand and an 8-character store, for example "AAAAAAAABBBBBBBB" gives "AAAAAAAA"
     * and "BBBBBBBB", and that store's popup opens with animation; other lengths are ignored. Type
     * "U" opens the link with an ACTION_VIEW intent, and other types do nothing.
     */
    fun doLink(data: ContentValues) {
        val adType = data.getAsString("MA_TYPE")
        val adLink = data.getAsString("MA_LINK")

        if (adType.trim() == "") return
        if (adLink.trim() == "") return

        when (adType) {
            "S" -> {
                if (adLink.length == 16) {
                    val brand = adLink.substring(0, 8)
                    val store = adLink.substring(8)
                    closeAddPopup()
                    findAndShowInfo(brand, store, true)
                }
            }
            "U" -> {
                val uri = Uri.parse(adLink)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    /**
     * Builds banner pages from the "A" entries. The adapter is assigned whenever the array is
     * non-empty, but the pager is made visible only when at least one "A" entry exists.
     */
    private fun setBottomAdPager() {
        val adDataList: ArrayList<ContentValues> = ArrayList()
        adJsonArr?.let {
            if (it.size() > 0) {
                for (ele in it) {
                    val subObj = ele.asJsonObject
                    if (subObj.get("MA_DIV").asString == "A") {
                        val cv = ContentValues()
                        cv.put("MA_URL", subObj.get("MA_URL").asString)
                        cv.put("MA_TYPE", subObj.get("MA_TYPE").asString)
                        cv.put("MA_LINK", subObj.get("MA_LINK").asString)

                        adDataList.add(cv)
                    }
                }

                bottomPagerAdapter = StoreMapBottomPagerAdapter(this, adDataList)
                pager_bottom_ad.adapter = bottomPagerAdapter
            }
        }

        if (adDataList.size > 0) {
            pager_bottom_ad.visibility = View.VISIBLE

            val p = Point()
            windowManager.defaultDisplay.getRealSize(p)
            // The guide's bottom spacer is made one sixth of the screen width, the same as the
            // banner height set below. On a 1080-pixel-wide screen that is 180 px.
            view_map_guide_bottom_blank.layoutParams.height = p.x / 6
            // Assigning layoutParams back to the view makes it apply the changed height.
            view_map_guide_bottom_blank.layoutParams = view_map_guide_bottom_blank.layoutParams

            pager_bottom_ad.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the resize runs once, after the pager
                    // has a measured width.
                    pager_bottom_ad.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val width: Int = pager_bottom_ad.width
                    val height: Int = width / 6
                    pager_bottom_ad.layoutParams = RelativeLayout.LayoutParams(width, height)
                }
            })
        }
    }

    override fun setEvent() {
        // Records that the guide was seen, then shows the ad popup that getAdvertisementList
        // skipped while the guide was up, and unlocks the drawer.
        img_map_guide_close.setOnClickListener{
            val editor = pref.edit()
            editor.putBoolean("showGuide", false)
            editor.commit()

            layout_map_guide.visibility = View.GONE

            setAdPopup()

            drawer_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        btn_store_list.setOnClickListener{
            openStoreList()
        }

        btn_menu.setOnClickListener{
            if (drawer_main.isDrawerOpen(Gravity.LEFT) == false) {
                drawer_main.openDrawer(Gravity.LEFT)
            }
        }

        // Returning true marks the tapped item as selected; the else branch does nothing.
        nv_main.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.mgi_store -> {
                    openStoreList()
                }
                R.id.mgi_orderlist -> {
                    openUserOrderList()
                }
                R.id.mgi_setting -> {
                    openSettingPage()
                }
                else -> 0
            }

            true
        }

        btn_order_list.setOnClickListener{
            openUserOrderList()
        }

        // Centres the camera on the last fix and restores the button's tint when it arrives.
        btn_gps.setOnClickListener(StoreMapActivitySetEventGpsClosure(this))
    }

    /**
     * Like the other screen openers, it closes the drawer, then opens the screen only if
     * PopupStatus grants the next level.
     */
    fun openSettingPage() {
        if (drawer_main.isDrawerOpen(Gravity.START)) {
            drawer_main.closeDrawer(Gravity.START)
        }

        if (PopupStatus.open(nextPopupLevel)) {
            val intent = Intent(this, ActivitySetting::class.java)
            startActivityForResult(intent, What.SETTING_ACTIVITY)
        }
    }

    /**
     * Closes any store popup and passes the current store list, in server order, to
     * StoreListActivity.
     */
    fun openStoreList() {
        if (drawer_main.isDrawerOpen(Gravity.START)) {
            drawer_main.closeDrawer(Gravity.START)
        }

        if (PopupStatus.open(nextPopupLevel)) {
            closePopupStore()

            val intent = Intent(this, StoreListActivity::class.java)
            intent.putExtra("storeList", storeList)
            startActivityForResult(intent, What.storeMapRequest)
        }
    }

    fun openUserOrderList() {
        if (drawer_main.isDrawerOpen(Gravity.START)) {
            drawer_main.closeDrawer(Gravity.START)
        }

        if (PopupStatus.open(nextPopupLevel)) {
            closePopupStore()
            startActivityForResult(
                Intent(this, UserOrderListActivity::class.java),
                What.userOrderListRequest
            )
        }
    }

    /**
     * A null map is ignored. Starting the location flow here means store and area data arrive only
     * once a map exists to draw them on.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap?.let{
            mMap = it

            mMap!!.setOnMarkerClickListener(this)

            currentLocationZoom()

            mMap?.setOnMapLoadedCallback {
                Log.d(tag, "setOnMapLoadedCallback")
            }

            // Any camera move tints the GPS button icon with the title-text colour.
            mMap?.setOnCameraMoveListener {
                img_gps.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorTitleText
                    )
                )
            }

            // When the camera settles, the pulse's end radius is recomputed for the new zoom,
            // keeping the ring's size on screen roughly steady.
            mMap?.setOnCameraIdleListener {
                val currentCameraPosition = mMap?.cameraPosition
                if (mPulseEffectAnimator != null && currentCameraPosition != null) {
                    mPulseEffectAnimator?.setFloatValues(
                        0f,
                        calculatePulseRadius(currentCameraPosition.zoom)
                    )
                }
            }
        }
    }

    /**
     * Draws the selected brand's area from BrandArea points as a closed red polyline above the
     * markers (zIndex 30). GPS_X is used as latitude and GPS_Y as longitude. Any exception, such
     * as no entry for the brand, is swallowed and leaves the previous line in place.
     */
    fun setAreaLine() {
        try {
            val areaArr = BrandArea.areaObj[BrandArea.selectBrand] as ArrayList<ContentValues>
            if (areaArr.size > 0) {
                val polys = PolylineOptions()
                    .width(5f)
                    .color(Color.rgb(218, 88, 89))
                    .visible(true)
                    .zIndex(30f)

                var points = ArrayList<LatLng>()
                for (cv in areaArr) {
                    var x = cv.getAsDouble("GPS_X")
                    var y = cv.getAsDouble("GPS_Y")

                    points.add(LatLng(x, y))
                    // After the last point is added, the first point is appended again to close
                    // the ring; 4 area points give 5 vertices.
                    if (points.size == areaArr.size) {
                        x = areaArr[0].getAsDouble("GPS_X")
                        y = areaArr[0].getAsDouble("GPS_Y")

                        points.add(LatLng(x, y))
                    }
                }

                polys.addAll(points)
                areaLine?.remove()
                areaLine = mMap?.addPolyline(polys)
            } else {
                areaLine?.remove()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Dropped when the throttle window is still open. It sends the user's coordinates, language
     * and selected brand. Success hands the raw JSON and isFirst to the handler. Failure posts a
     * toast and a retry after maxSec seconds.
     */
    internal fun getStoreList(isFirst: Boolean = false) {
        Log.d(tag, "getStoreList-isFirst: "+isFirst)
        if (secForStoreList >= maxSec) {
            secForStoreList = 0

            val params = ArrayList<Pair<String, Any?>>()
            params.add(Pair("div", "storeForMember"))
            params.add(Pair("lat", mLatitude))
            params.add(Pair("lon", mLongitude))
            params.add(Pair("lang", lang.lang))
            params.add(Pair("brand", BrandArea.selectBrand))

            Fuel.post(SharedPrefUtil.getDataUrl(pref) + "order/select.data", params)
                .response{ request, response, result ->
                    if (response.statusCode == 200) {
                        val msg = mHandler.obtainMessage()
                        msg.data.putString("func", "setStoreMarker")
                        msg.data.putString("jsonStr", String(result.get()))
                        msg.data.putBoolean("isFirst", isFirst)
                        mHandler.sendMessage(msg)
                    } else {
                        val msg = mHandler.obtainMessage()
                        msg.data.putString("func", "retryGetStore")
                        msg.data.putString("message", "Retry to get store["+response.statusCode+"]")
                        mHandler.sendMessage(msg)
                    }
                }
        }
    }

    /**
     * Sets a bundled drawable as the marker icon.
     */
    private fun setLocalMarker(code: String, storeMarkerOpt: MarkerOptions, categoryIcon: Int) {
        storeMarkerOpt.icon(BitmapDescriptorFactory.fromResource(categoryIcon))
    }

    /**
     * Rebuilds every store marker from scratch and returns without a map. brandMarkerList is
     * cleared without removing markers because its markers are also in markerList, which removes
     * them. Each store gets a name label marker (zIndex 0) and an icon marker (zIndex 1) at the
     * same position.
     */
    private fun setStoreMarker(storeArr: JsonArray) {
        if (mMap != null) {
            storeList.clear()

            // For an empty list, 0.rangeTo(-1) is an empty range, so the loop does not run.
            for (i in 0.rangeTo(markerList.size - 1)) {
                markerList[i].remove()
            }
            markerList.clear()

            for (i in 0.rangeTo(textMarkerList.size - 1)) {
                textMarkerList[i].remove()
            }
            textMarkerList.clear()

            brandMarkerList.clear()

            for (i in 0.rangeTo(storeArr.size() - 1)) {
                val subObj = storeArr[i].asJsonObject

                val storeTxtMarkerOpt = MarkerOptions()
                storeTxtMarkerOpt.zIndex(0f)
                storeTxtMarkerOpt.position(
                    LatLng(
                        subObj.get("MS_GPSX").asDouble,
                        subObj.get("MS_GPSY").asDouble
                    )
                )

                val markerView = TextView(this)
                markerView.text = subObj.get("MS_NAME").asString
                markerView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorSubText
                    )
                )
                markerView.typeface = viewFont
                markerView.textSize = 14f
                val iconGen = IconGenerator(this)
                iconGen.setContentView(markerView)

                // Vertical padding depends on the language: 16 for KOR, 0 for KHM, 8 otherwise.
                val addPaddingTop = when (lang.lang) {
                    "KOR" -> 16
                    "KHM" -> 0
                    else -> 8
                }

                iconGen.setContentPadding(10, addPaddingTop, 10, addPaddingTop)

                var bitmap = iconGen.makeIcon()

                val leftMargin = 0
                val bottomMargin = 0

                // The label bitmap is extended by 33dp of empty rows below the text (99 px at
                // density 3). A marker's default anchor is its bottom centre, so the text sits
                // 33dp above the store point, above the icon marker.
                val pushDown = (33 * resources.displayMetrics.density).toInt()

                var resultBitmap: Bitmap = Bitmap.createBitmap(
                    bitmap.width + leftMargin,
                    bitmap.height + pushDown + bottomMargin,
                    bitmap.config
                )
                val canvas = Canvas(resultBitmap)
                // Draws the label at the top-left with an identity matrix; the extra rows below it
                // stay empty.
                canvas.drawBitmap(bitmap, Matrix(), null)

                storeTxtMarkerOpt.icon(BitmapDescriptorFactory.fromBitmap(resultBitmap))

                val storeMarkerOpt = MarkerOptions()
                storeMarkerOpt.zIndex(1f)

                storeMarkerOpt.position(
                    LatLng(
                        subObj.get("MS_GPSX").asDouble,
                        subObj.get("MS_GPSY").asDouble
                    )
                )
                storeMarkerOpt.title(subObj.get("MS_NAME").asString)

                val mdCode = subObj.get("MD_CODE").asString
                val brand = subObj.get("MS_BRAND").asString

                // The preference holds a comma-separated list of "brand_MDCODE" pairs. A store
                // whose pair is listed gets the cached base64 "marker_ios_" image; an empty list,
                // an unlisted pair, an empty cache entry or a decode error all fall back to
                // home_ios.
                val categoryCodeStr = SharedPrefUtil.getCategoryCodeStr(pref)
                if (categoryCodeStr != "") {
                    var isSelectedCat = false
                    for (code in categoryCodeStr.split(",")) {
                        if (code == brand + "_" + subObj.get("MD_CODE").asString) {
                            isSelectedCat = true
                            break
                        }
                    }

                    if (isSelectedCat) {
                        try {
                            val base64Img = pref.getString("marker_ios_"+brand+"_"+mdCode, "")
                            if (base64Img != "") {
                                val density: Float = resources.displayMetrics.density
                                val b64Bytes: ByteArray = Base64.decode(base64Img, Base64.DEFAULT)
                                val decodedBitmap: Bitmap = BitmapFactory.decodeByteArray(b64Bytes, 0, b64Bytes.size)
                                // The cached image is scaled by screen density; a 40×40 image at
                                // density 2.5 becomes 100×100.
                                resultBitmap = Bitmap.createScaledBitmap(decodedBitmap, (decodedBitmap.width * density).toInt(), (decodedBitmap.height * density).toInt(), true)

                                storeMarkerOpt.icon(BitmapDescriptorFactory.fromBitmap(resultBitmap))
                            } else {
                                setLocalMarker(mdCode, storeMarkerOpt, R.drawable.home_ios)
                            }
                        } catch (error: Exception) {
                            Log.e(tag, error.toString())
                            setLocalMarker(mdCode, storeMarkerOpt, R.drawable.home_ios)
                        }
                    } else {
                        setLocalMarker(mdCode, storeMarkerOpt, R.drawable.home_ios)
                    }
                } else {
                    setLocalMarker(mdCode, storeMarkerOpt, R.drawable.home_ios)
                }

                val storeTextMarker = mMap?.addMarker(storeTxtMarkerOpt)
                if (storeTextMarker != null) {
                    textMarkerList.add(storeTextMarker)
                }

                // Only icon markers carry the store's ContentValues as a tag and join markerList
                // and storeList.
                val storeMarker = mMap?.addMarker(storeMarkerOpt)
                if (storeMarker != null) {
                    val storeCv: ContentValues = ContentValues()
                    // getJsonObjValue returns "" for missing keys, so the later string comparisons
                    // and empty checks work without null checks.
                    storeCv.put("brand", getJsonObjValue(subObj, "MS_BRAND"))
                    storeCv.put("store", getJsonObjValue(subObj, "MS_STORE"))
                    storeCv.put("name", getJsonObjValue(subObj, "MS_NAME"))
                    storeCv.put("items", getJsonObjValue(subObj, "MS_ITEMS"))
                    storeCv.put("dlv_fee", getJsonObjValue(subObj, "MS_DLV_FEE"))
                    storeCv.put("type", getJsonObjValue(subObj, "MS_TYPE"))
                    storeCv.put("state", getJsonObjValue(subObj, "MS_STATE"))
                    storeCv.put("time_open", getJsonObjValue(subObj, "MS_TIME_OPEN"))
                    storeCv.put("time_close", getJsonObjValue(subObj, "MS_TIME_CLOSE"))
                    storeCv.put("logoimg", getJsonObjValue(subObj, "MS_LOGOIMG"))
                    storeCv.put("gpsx", getJsonObjValue(subObj, "MS_GPSX"))
                    storeCv.put("gpsy", getJsonObjValue(subObj, "MS_GPSY"))
                    storeCv.put("distancem", getJsonObjValue(subObj, "DISTANCEM"))
                    storeCv.put("category", getJsonObjValue(subObj, "MD_CODE"))
                    storeCv.put("img_paths", getJsonObjValue(subObj, "IMG_PATHS"))

                    storeMarker.setTag(storeCv)

                    markerList.add(storeMarker)

                    if (getJsonObjValue(subObj, "MS_BRAND") == BrandArea.selectBrand) {
                        brandMarkerList.add(storeMarker)
                    }

                    storeList.add(storeCv)

                    // When the activity was opened for a contact, the first store whose brand and
                    // store match the intent extras opens a contact room. The flag is cleared so
                    // later refreshes do not open it again.
                    val contactBrand = intent.getStringExtra("brand")
                    val contactStore = intent.getStringExtra("store")

                    if (openContactBool) {
                        if (storeCv.getAsString("brand") == contactBrand && storeCv.getAsString("store") == contactStore) {
                            openContactBool = false

                            openContactRoom(storeCv)
                        }
                    }
                }
            }
        }
    }

    private var selectedMarker: Marker? = null

    /**
     * Returning true suppresses the map's default info window and camera move. Label and
     * current-location markers have no ContentValues tag, so the cast throws, the exception is
     * swallowed, and no popup opens. openPopupStore also ignores the tap while a popup is already
     * open.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.let{
            try {
                selectedMarker = it
                val cv = it.tag as ContentValues
                this.openPopupStore(cv)
            } catch (e: Exception) {

            }

            return true
        }

        return false
    }

    /**
     * Returns "" when the key is absent.
     */
    private fun getJsonObjValue(jObj: JsonObject, key: String): String {
        var str = ""
        val elem = jObj.get(key)
        elem?.let {
            str = it.asString
        }

        return str
    }

    /**
     * Returns without a fix. That is the case when currentLocationZoom calls it before
     * lastLocation has arrived. It reverse-geocodes with the English locale, asks for one result,
     * off the main thread, and saves the first address line of the last result as "addr1". Any
     * exception retries after 1 second, and keeps retrying for as long as it fails.
     */
    internal fun setAddress() {
        // The geocoder goes to the network: it runs off the main thread.
        Thread {
            try {
                if (mLatitude == 0.0 || mLongitude == 0.0) return@Thread

                // 주소 저장
                val addrList = Geocoder(this, Locale.ENGLISH).getFromLocation(
                    this.mLatitude,
                    this.mLongitude,
                    1
                )

                Log.d(tag, "addrList: " + addrList)

                if (addrList.size > 0) {
                    val editor = pref.edit()
                    editor.putString("addr1", addrList[addrList.size - 1].getAddressLine(0))

                    val success = editor.commit()
                    if (!success) {
                        runOnUiThread { toast("Failed to save address.(Local Storage)") }
                    }
                }

                Log.d(tag, "addr1: " + SharedPrefUtil.getAddr1(pref))
            } catch (e: Exception) {
                Log.e(tag, e.toString())

                val runnable = Runnable { setAddress() }
                Handler(Looper.getMainLooper()).postDelayed(runnable, 1000)
            }
        }.start()
    }

    /**
     * Starts the location flow, then tries to save the address; see setAddress for the
     * zero-coordinate case.
     */
    private fun currentLocationZoom() {
        if (mMap != null) {
            // 처음 위치 표시
            startLocationUpdates()

            setAddress()
        }
    }

    /**
     * Needs a fix. It frames the selected brand's markers when there are any, otherwise every
     * store marker, plus the user's marker, with 200 px of padding.
     */
    fun zoomMap() {
        if (mLatitude == 0.0 || mLongitude == 0.0) return

        val markers: ArrayList<Marker> = ArrayList()

        Log.d(tag, "brandMarkerList: " + brandMarkerList)

        if (brandMarkerList.size > 0) {
            for (marker in brandMarkerList)
                markers.add(marker)
        } else {
            for (marker in markerList)
                markers.add(marker)
        }

        if (currentMarker != null) markers.add(currentMarker!!)

        val boundBuilder = LatLngBounds.Builder()
        for (marker in markers) boundBuilder.include(marker.position)
        val bounds = boundBuilder.build()
        val updates = CameraUpdateFactory.newLatLngBounds(bounds, 200)

        if (mMap != null)
            mMap!!.animateCamera(updates)
    }

    private var isClickedDistanceText = false
    /**
     * Passing true shows the distance to the first store in server order. Whole kilometres are
     * truncated: 2500 m shows 2, and under 1000 m it uses the second string pair with "1" at a
     * smaller 22sp. A hide is posted, which runs 5 s later. Without a marker or stores it retries
     * through the handler every 500 ms. Passing false plays the hide animation, and
     * isClickedDistanceText, when set, blocks both.
     */
    private fun setVisibleDistanceText(visible: Boolean) {
        if (isClickedDistanceText) return

        if (visible) {
            if (this.currentMarker != null && this.storeList.size > 0) {
                val firstStoreGpsx = this.storeList[0].getAsString("gpsx")
                val firstStoreGpsy = this.storeList[0].getAsString("gpsy")

                var firstStore: LatLng
                if (firstStoreGpsx == "" || firstStoreGpsy == "") {
                    // Fallback coordinate used when the first store has empty gpsx or gpsy.
                    firstStore = LatLng(11.579666900, 104.750102300)
                } else {
                    firstStore = LatLng(
                        firstStoreGpsx.toDouble(),
                        firstStoreGpsy.toDouble()
                    )
                }

                val distance = SphericalUtil.computeDistanceBetween(firstStore, currentMarker!!.position)
                val distanceKm = (distance / 1000).toInt()

                var textSize = 26f
                var textDistance = ""
                if (distanceKm > 0) {
                    textDistance = lang.km_text_pre + distanceKm.toString() + lang.km_text_sub
                } else {
                    textSize = 22f
                    textDistance = lang.km_text_pre2 + "1" + lang.km_text_sub2
                }

                val distanceText = this.findViewById<TextView>(R.id.text_distance_km)
                distanceText.text = textDistance
                distanceText.textSize = textSize
                distanceText.typeface = viewFont
                distanceText.visibility = View.VISIBLE
                distanceText.animation = AnimationUtils.loadAnimation(this, R.anim.blink_km_text)

                val msg = mHandler.obtainMessage()
                msg.data.putString("func", "hideDistanceText")
                mHandler.sendMessage(msg)
            } else {
                val msg = mHandler.obtainMessage()
                msg.data.putString("func", "showDistanceText")
                mHandler.sendMessage(msg)
            }
        } else {
            val distanceText = this.findViewById<TextView>(R.id.text_distance_km)
            distanceText.animation = AnimationUtils.loadAnimation(this, R.anim.sm_layout_hide)
            distanceText.visibility = View.GONE
        }
    }

    /**
     * Saves the coordinates for the store request, the address and the intents, then redraws the
     * user's marker with the localised title.
     */
    internal fun setCurrentLocation(location: Location) {
        mLatitude = location.latitude
        mLongitude = location.longitude

        Log.d("TEST", "mLatitude : $mLatitude")
        Log.d("TEST", "mLongitude : $mLongitude")

        val mylocation = Location("")
        mylocation.latitude = mLatitude
        mylocation.longitude = mLongitude

        setCurrentMarker(mylocation, lang.my_location)
    }

    /**
     * Needs fine or coarse location permission; without either it returns before starting the
     * gpsCheck loop. A non-null last location runs setCurrentLocation before the brand areas load
     * and getStoreList runs, so the request carries real coordinates; isFirst makes the first
     * result frame the markers. A null location waits for updates, and a failure shows the GPS
     * alert.
     */
    private fun startLocationUpdates() {
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        fusedLocationClient.lastLocation
                .addOnSuccessListener(StoreMapActivityStartLocationUpdatesClosure(this))
                .addOnFailureListener{
                    // GPS 환경불일치로 위치정보가 없을 경우
                    gpsErrAlert()
                }

        gpsCheck()
    }

    /**
     * The user's marker is drawn at zIndex 5, above the store labels (0) and icons (1). Redrawing
     * restarts the pulse at the new position.
     */
    private fun setCurrentMarker(location: Location, markerTitle: String) {
        if (mMap != null) {
            if (currentMarker != null) currentMarker!!.remove()

            val currentLocation = LatLng(location.latitude, location.longitude)

            val markerOptions = MarkerOptions()
            markerOptions.position(currentLocation)
            markerOptions.title(markerTitle)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.c_marker))
            markerOptions.zIndex(5f)

            currentMarker = mMap?.addMarker(markerOptions)

            startPulseAnimation()
        }
    }

    private var storeView: View? = null
    /**
     * Detaching the popup and clearing storeView is what lets openPopupStore open another popup;
     * the selected marker is cleared with it.
     */
    private fun closePopupStore() {
        if (storeView != null) {
            val parent = storeView!!.parent as ViewGroup
            parent?.let {
                it.removeView(storeView)
                storeView = null

                if (selectedMarker != null) {
                    selectedMarker = null
                }
            }
        }
    }

    /**
     * Returns at once if a popup is open, so only one exists at a time. A tap on the full-screen
     * root closes the popup, while the empty click listener on the inner layout keeps taps inside
     * it from closing it. doAnimation controls the rise-up animation.
     */
    private fun openPopupStore(cv: ContentValues, doAnimation: Boolean = true) {
        if (storeView != null) return

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        storeView = inflater.inflate(R.layout.popup_store, null)

        storeView?.let {
            it.setOnClickListener{ closePopupStore() }

            val storeLayout = storeView?.findViewById<RelativeLayout>(R.id.layout_store_root)
            // 팝업 내부 클릭이 바깥 닫기로 전달되지 않게 한다
            storeLayout?.setOnClickListener(StoreMapActivityOpenPopupStoreBodyClosure)

            val storeDetail = storeView?.findViewById<TextView>(R.id.btn_store_footer_confirm)
            storeDetail?.let{
                it.text = lang.to_detail
                it.typeface = viewFont
                // Swaps to the outline style while pressed and back to the filled style on release
                // or cancel. Returning false lets the click listener still fire.
                it.setOnTouchListener{ v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            it.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_UP -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            it.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            it.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                    }

                    false
                }
                // Fetches the store and shows progress until the handler's openStoreTouch branch
                // hides it 500 ms after launching the detail screen.
                it.setOnClickListener(StoreMapActivityOpenPopupStoreDetailClosure(this, cv))
            }

            val storeChat = storeView?.findViewById<TextView>(R.id.btn_store_footer_chat)
            storeChat?.let{
                it.text = lang.to_contact
                it.typeface = viewFont
                it.setOnTouchListener{ v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            it.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_UP -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            it.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            it.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                    }

                    false
                }
                // Contact creation, like openContactRoom, needs its own free PopupStatus level.
                it.setOnClickListener(StoreMapActivityOpenPopupStoreContactClosure(this, cv))
            }

            val imgLogo = storeView?.findViewById<ImageView>(R.id.img_store_header_icon)
            val textTitle = storeView?.findViewById<TextView>(R.id.text_store_header_title)
            val imgList = storeView?.findViewById<RecyclerView>(R.id.view_store_img_list_recycler)

            if (imgLogo != null && textTitle != null && imgList != null) {
                textTitle.text = cv.getAsString("name")
                textTitle.typeface = viewFont

                val category = cv.getAsString("category")
                val brand = cv.getAsString("brand")
                var bmp: Bitmap

                // Uses the cached "marker_simple_" image scaled by density when present, otherwise
                // the remote "/simple/brand_category.png". Caching is disabled, the version name
                // is the signature, and home_simple shows while loading.
                val base64Img = pref.getString("marker_simple_"+brand+"_"+category, "")
                if (base64Img != "") {
                    val density: Float = resources.displayMetrics.density
                    val b64Bytes: ByteArray = Base64.decode(base64Img, Base64.DEFAULT)
                    val decodedBitmap: Bitmap = BitmapFactory.decodeByteArray(b64Bytes, 0, b64Bytes.size)
                    bmp = Bitmap.createScaledBitmap(decodedBitmap, (decodedBitmap.width * density).toInt(), (decodedBitmap.height * density).toInt(), true)

                    Glide.with(this)
                        .load(bmp)
                        .signature(ObjectKey(SharedPrefUtil.getVersionName(pref)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.home_simple)
                        .into(imgLogo)
                } else {
                    val markerImg = SharedPrefUtil.getMarkerImgUrl(pref) + "/simple/$brand" + "_" + category + ".png"
                    Glide.with(this)
                        .load(markerImg)
                        .signature(ObjectKey(SharedPrefUtil.getVersionName(pref)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.home_simple)
                        .into(imgLogo)
                }

                // Each comma-separated path becomes one gallery entry; an empty value gives a
                // single entry holding the logo image.
                val imgPaths = cv.getAsString("img_paths")
                val arrList = ArrayList<ContentValues>()
                if (imgPaths != "") {
                    val arr = imgPaths.split(",")
                    for (path in arr) {
                        val subCv = ContentValues()
                        subCv.put("detailimg", path)

                        arrList.add(subCv)
                    }
                } else {
                    val subCv = ContentValues()
                    subCv.put("detailimg", cv.getAsString("logoimg"))

                    arrList.add(subCv)
                }

                val stateText = storeView?.findViewById<TextView>(R.id.text_store_footer_state)
                stateText?.let{
                    it.text = EtcUtil.getStoreStateText(cv)
                }
                val timeText = storeView?.findViewById<TextView>(R.id.text_store_footer_time)
                timeText?.let{
                    it.text = EtcUtil.getStoreTimeText(cv)
                }

                when (arrList.size) {
                    1 -> {
                        imgList.layoutManager = LayoutFilter(this, 0, false)
                    }
                    2 -> {
                        imgList.layoutManager = LayoutFilter(this, 0, false)
                    }
                    else -> {
                        imgList.layoutManager = LayoutFilter(this, 0, false)
                    }
                }

                val imgListAdapter = StoreImgAdapter(this, arrList)
                imgList.setHasFixedSize(true)
                imgList.adapter = imgListAdapter
            }

            // The popup covers the whole activity. Only the inner layout animates in, so the
            // dimmed root appears at once.
            addContentView(storeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            if (doAnimation) {
                val anim = AnimationUtils.loadAnimation(this, R.anim.riseup)
                storeLayout?.startAnimation(anim)
            }
        }
    }

    private fun hideView(view: TextView?) {
        view?.let{
            it.visibility = View.GONE
        }
    }

    /**
     * The location client is initialised only after the permission check passes, hence the
     * isInitialized guard before removing the callback.
     */
    override fun onDestroy() {
        StaticObject.storeMapActivity = null

        if (::fusedLocationClient.isInitialized) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
        mTimer.cancel()
        mTimer2.cancel()
        mHandler.removeCallbacksAndMessages(null)
        mPulseEffectAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }

        super.onDestroy()
    }

    /**
     * An open drawer is closed first; otherwise the back press goes to backPressCloseHandler.
     */
    override fun onBackPressed() {
        if (drawer_main.isDrawerOpen(Gravity.START)) {
            drawer_main.closeDrawer(Gravity.START)
        } else {
            backPressCloseHandler.onBackPressed()
        }
    }

    /**
     * Searches markerList linearly by brand and store; empty ids or no match do nothing. The
     * camera moves or animates to zoomIn before the popup opens, and doAnimation controls both.
     * The ad link passes true; a store-list result uses the default, false.
     */
    fun findAndShowInfo(brand: String, store: String, doAnimation: Boolean = false) {
        var marker: Marker? = null

        if(brand != "" && store != "") {
            for (m in markerList) {
                val cv = m.tag as ContentValues
                if (cv.getAsString("brand") == brand && cv.getAsString("store") == store) {
                    marker = m
                    break
                }
            }

            if (marker != null) {
                if (!doAnimation) {
                    if (mMap != null)
                        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.position, zoomIn))
                } else {
                    if (mMap != null)
                        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, zoomIn))
                }

                selectedMarker = marker
                val cv = marker.tag as ContentValues

                this.openPopupStore(cv, doAnimation)

                img_gps.setColorFilter(ContextCompat.getColor(applicationContext, R.color.colorTitleText))
            }
        }
    }

    /**
     * Polls every 5 seconds on mHandler and stops when permission is missing or at onDestroy. The first
     * check that finds GPS off shows the alert, and later off checks stay quiet. When GPS comes
     * back on, it closes the alert, sets gpsReset and shows progress.
     */
    fun gpsCheck() {
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        val locationManager by lazy {
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// GPS OFF 일때 Dialog 표시
            Log.d("TEST", "GPS IS OFF")

            if (gpsCheckFailCnt == 0) {
                gpsErrAlert()
            }
            gpsCheckFailCnt = 1
        } else {
            Log.d("TEST", "GPS IS ON")

            if (gpsCheckFailCnt == 1) {
                closePopupNormalAlert()

                gpsReset = true
                progressON(this)
            }
            gpsCheckFailCnt = 0
        }

        val runnable = Runnable { gpsCheck() }
        mHandler.postDelayed(runnable, 5000)
    }

    /**
     * Confirm leaves the app by moving the task back, finishing and killing the process; cancel
     * does nothing.
     */
    fun gpsErrAlert() {
        customAlert(lang.get_gps_fail_msg, "", false, object : CustomAlertCallback {
            override fun confirm() {
                this@StoreMapActivity.moveTaskToBack(true)
                this@StoreMapActivity.finish()
                android.os.Process.killProcess(android.os.Process.myPid())
            }

            override fun cancel() {

            }
        })
    }

    /**
     * A logout from settings clears memberid, opens login and finishes this screen. A language
     * change recreates it so setLang runs again. A storeListFinish result is checked by result
     * code whatever the request code, and with "end" set it shows that store without animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == What.SETTING_ACTIVITY) {
            if (resultCode == What.SETTING_LOGOUT) {
                val editor = pref.edit()
                editor.putString("memberid", "")
                editor.commit()

                val intent = Intent(this, LoginActivity::class.java)
                startActivityForResult(intent, 0)

                finish()
            } else if (resultCode == What.SETTING_LANG) {
                this@StoreMapActivity.recreate()
            }
        } else if (resultCode == What.storeListFinish) {
            if (data != null) {
                val isEnd = data.getBooleanExtra("end", false)
                if (isEnd) {
                    if (mMap != null) {
                        val brand = data.getStringExtra("brand")!!
                        val store = data.getStringExtra("store")!!
                        findAndShowInfo(brand, store)
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread and only posts to a main-thread handler, so
     * secForStoreList changes on the UI thread.
     */
    inner class MainTimerTask : TimerTask() {

        override fun run() {
            mTimerHandler.post(mUpdateTimeTask)
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper.
     */
    val mTimerHandler = Handler()
    /**
     * Counts up by one per second and stops at maxSec, where getStoreList's throttle opens.
     */
    val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            try {
                if (secForStoreList < maxSec) {
                    secForStoreList++
                }
            } catch (e: Exception) {

            }

        }
    }

    /**
     * The page changes when the count exceeds 10: the counter runs 1 to 11 and then resets, so the
     * banner rotates about every 11 seconds.
     */
    private val maxBottomAdSec = 10
    private var bottomAdSec = 0

    inner class MainTimerTask2 : TimerTask() {

        override fun run() {
            mTimerHandler2.post(mUpdateTimeTask2)
        }
    }

    val mTimerHandler2 = Handler()
    /**
     * Exceptions are swallowed, for example when changeBottomAd runs before the pager has an
     * adapter.
     */
    val mUpdateTimeTask2: Runnable = object : Runnable {
        override fun run() {
            try {
                bottomAdSec++

                if (bottomAdSec > maxBottomAdSec) {
                    bottomAdSec = 0

                    changeBottomAd()
                }
            } catch (e: Exception) {

            }

        }
    }

    /**
     * Each location result updates the coordinates and the user's marker, and the first one after
     * GPS came back reloads the brand areas; onDestroy removes this callback.
     */
    val locationCallback: LocationCallback = StoreMapActivityLocationCallbackClosure(this)
}
