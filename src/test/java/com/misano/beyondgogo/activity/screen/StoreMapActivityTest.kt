/*
 * Robolectric tests of the store map screen, each against a backend started before it and stopped
 * after it. startToMap walks from the start screen to the map and waits for store markers. The
 * helpers storeMarkers, shown and text are shared with the other screen tests and read the map and
 * the visible views; a view that is absent or hidden reads as null. The tests cover the map's
 * markers, outline, camera and ad popup, the drawer and back handling, ad links, and the store
 * popup's buttons. They also cover recovery once GPS comes back and the stopping of the pulse and
 * the GPS check when the screen is destroyed.
 */
package com.misano.beyondgogo.activity.screen

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.HostGeocoder
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.MainActivity
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.beyondgogo.view.CircleIndicator
import com.misano.common.util.obj.PopupStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** From the app's start (MainActivity) with a stored member to the map, with its stores drawn. */
internal fun startToMap(server: BackendServer): StoreMapActivity {
    AppHost.pauseFrames()
    PopupStatus.closeAll() // a new process
    // Cleared so that a brand chosen in an earlier test does not carry over; the map's own choice
    // is asserted later.
    BrandArea.selectBrand = ""
    // commit writes synchronously, so the member id is stored before MainActivity is created.
    AppHost.pref.edit().putString("memberid", AppHost.newMember(server)).commit()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    var next: Intent? = null
    // Each frame checks for an activity started by MainActivity. Robolectric only records that
    // start, so the map is built from the kept intent on the next line.
    AppHost.framesUntil("the map", 30000) { next = shadowOf(main).nextStartedActivity; next != null }
    val map = Robolectric.buildActivity(StoreMapActivity::class.java, next).setup().get()
    AppHost.framesUntil("the stores", 30000) { storeMarkers(map).isNotEmpty() }
    return map
}

/**
 * Only store markers carry ContentValues tags, and the name labels have no tag, which is how the
 * tests tell them apart.
 */
internal fun storeMarkers(map: StoreMapActivity) = map.mMap?.markers.orEmpty().filter { it.tag is ContentValues }

/**
 * Searches from the window's decor view and returns null both when no view has the id and when it
 * is hidden, so assertNull(shown(...)) covers either case.
 */
internal fun shown(activity: Activity, id: Int): View? = activity.window.decorView.findViewById<View?>(id)?.takeIf { it.isShown }

internal fun text(activity: Activity, id: Int) = (shown(activity, id) as TextView?)?.text?.toString()

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class StoreMapActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppHost.start()
    }

    @After
    fun stop() = server.stop()

    private fun tapStore(map: StoreMapActivity, name: String) {
        // first throws if no store marker has this title, so a wrong name fails here rather than
        // timing out in the wait.
        map.mMap!!.clickMarker(storeMarkers(map).first { it.title == name })
        AppHost.framesUntil("the store popup") { text(map, R.id.text_store_header_title) == name }
    }

    /** Back on a screen the map opened, once it has loaded, which gives its popup level back. */
    private fun leave(screen: Activity) = AppHost.framesUntil("back from $screen") { screen.onBackPressed(); screen.isFinishing }

    private fun tint(map: StoreMapActivity, color: Int) =
        PorterDuffColorFilter(ContextCompat.getColor(map, color), PorterDuff.Mode.SRC_ATOP)

    @Test
    fun mapShowsTheBrandsStoresAroundTheUser() {
        val map = startToMap(server)
        val gmap = map.mMap!!
        assertEquals("00000002", BrandArea.selectBrand)
        assertEquals(7, storeMarkers(map).size) // every store of the seed
        // With 7 stores this is 2 × 7 + 1 = 15 markers: a store marker and a label for each store,
        // plus the user.
        assertEquals(2 * storeMarkers(map).size + 1, gmap.markers.size) // a name label per store, and the user
        val me = gmap.markers.single { it.title == "My location" }
        assertEquals(LatLng(AppHost.LAT, AppHost.LON), me.position)
        // the fix's address is saved for the checkout, looked up off the main thread
        AppHost.framesUntil("the address") { AppHost.pref.getString("addr1", "") == "Street 51, Phnom Penh" }
        assertEquals(false, HostGeocoder.onMainThread)
        assertEquals(me.position, gmap.circles.single().center) // the pulse
        assertEquals(7, gmap.polylines.single().points.size) // brand 00000002's six corners, closed
        // the camera frames the brand's four stores and the user
        AppHost.framesUntil("the camera") { gmap.cameraPosition.target == LatLng((11.544 + 11.570) / 2, (104.916 + 104.930) / 2) }

        AppHost.framesUntil("the ad popup") { shown(map, R.id.day_cancel) != null }
        // The ad popup is closed through day_cancel. The second map at the end of this test relies
        // on this to show no popup.
        shown(map, R.id.day_cancel)!!.performClick()
        assertNull(shown(map, R.id.list_pager))
        AppHost.framesUntil("the distance") { text(map, R.id.text_distance_km) == "Within 1 km to the nearest place" }

        assertEquals(tint(map, R.color.colorTitleText), map.findViewById<ImageView>(R.id.img_gps).colorFilter)
        // The GPS button moves the camera onto the user's marker and switches the icon tint from
        // colorTitleText to markerSet.
        map.findViewById<View>(R.id.btn_gps).performClick()
        AppHost.framesUntil("the camera on the user") { gmap.cameraPosition.target == me.position }
        assertEquals(tint(map, R.color.markerSet), map.findViewById<ImageView>(R.id.img_gps).colorFilter)

        // opened again the same day, the map shows no ad popup
        val again = Robolectric.buildActivity(StoreMapActivity::class.java, Intent(map, StoreMapActivity::class.java)).setup().get()
        AppHost.framesUntil("the distance") { text(again, R.id.text_distance_km) != null }
        assertNull(shown(again, R.id.list_pager))
    }

    @Test
    fun drawerOpensTheStoreListOrderHistoryAndSettingsAndBackClosesItBeforeLeaving() {
        val map = startToMap(server)
        // Opens the drawer, fires the menu item directly and returns the intent that the map
        // recorded as started.
        fun openFromDrawer(item: Int): Intent {
            map.findViewById<View>(R.id.btn_menu).performClick()
            map.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nv_main).menu.performIdentifierAction(item, 0)
            return shadowOf(map).nextStartedActivity
        }
        val list = openFromDrawer(R.id.mgi_store)
        assertEquals(StoreListActivity::class.java.name, list.component!!.className)
        // The list receives the same store rows that the markers are tagged with, in marker order.
        assertEquals(storeMarkers(map).map { it.tag }, list.getSerializableExtra("storeList"))
        leave(Robolectric.buildActivity(StoreListActivity::class.java, list).setup().get())

        val orders = openFromDrawer(R.id.mgi_orderlist)
        assertEquals(UserOrderListActivity::class.java.name, orders.component!!.className)
        leave(Robolectric.buildActivity(UserOrderListActivity::class.java, orders).setup().get())

        assertEquals(ActivitySetting::class.java.name, openFromDrawer(R.id.mgi_setting).component!!.className)

        // back closes an open drawer first; then two presses within 2 s leave, the first with its toast
        val drawer = map.findViewById<DrawerLayout>(R.id.drawer_main)
        map.findViewById<View>(R.id.btn_menu).performClick()
        // the drawer slides as it is drawn, which Robolectric does not do: computeScroll is that pass
        AppHost.framesUntil("the drawer") { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) }
        val toasts = ShadowToast.shownToastCount()
        map.onBackPressed()
        AppHost.framesUntil("the drawer closed") { drawer.computeScroll(); !drawer.isDrawerOpen(Gravity.START) }
        // An unchanged toast count shows that the press which closed the drawer did not also count
        // toward leaving.
        assertEquals(toasts, ShadowToast.shownToastCount())
        map.onBackPressed()
        assertEquals("Press the back button one more time to exit.", ShadowToast.getTextOfLatestToast())
        assertFalse(map.isFinishing)
        map.onBackPressed()
        assertTrue(map.isFinishing)
    }

    @Test
    fun adsLinkToAStoreOnTheMapOrToTheBrowserAfterTheGuide() {
        // The backend from @Before is replaced by one started with the guide shown.
        server.stop()
        server = AppHost.start(showGuide = true)
        val map = startToMap(server)
        AppHost.framesUntil("the banner") { map.findViewById<ViewPager>(R.id.pager_bottom_ad).isShown }
        assertNull(shown(map, R.id.list_pager)) // not over the guide
        map.findViewById<View>(R.id.img_map_guide_close).performClick()
        assertEquals(1, (shown(map, R.id.dot_list) as CircleIndicator).childCount)

        shown(map, R.id.detail_btn)!!.performClick() // an S ad: GoGo Mart Riverside
        AppHost.framesUntil("the store popup") { text(map, R.id.text_store_header_title) == "GoGo Mart Riverside" }
        assertNull(shown(map, R.id.list_pager))

        val banner = map.findViewById<ViewPager>(R.id.pager_bottom_ad)
        // The pager may have no page views until a frame lays it out, so this wait comes before
        // child 0 is read.
        AppHost.framesUntil("the banner page") { banner.childCount > 0 }
        banner.getChildAt(0).performClick() // a U ad
        val browser = shadowOf(map).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.example.com/gogo-mart", browser.dataString)
    }

    @Test
    fun storePopupOpensTheStoreScreenAndTheContactRoom() {
        val map = startToMap(server)
        // A label marker has neither tag nor title. The always-true wait below only gives the
        // screen a turn to react, and then no store popup may be shown.
        map.mMap!!.clickMarker(map.mMap!!.markers.first { it.tag == null && it.title == null }) // a name label
        AppHost.framesUntil("a turn") { true }
        assertNull(shown(map, R.id.layout_store_root))

        tapStore(map, "GoGo Mart Riverside")
        assertEquals("OPEN", text(map, R.id.text_store_footer_state))
        assertEquals("07:00 ~ 23:00", text(map, R.id.text_store_footer_time))
        assertEquals(2, (shown(map, R.id.view_store_img_list_recycler) as RecyclerView).adapter!!.itemCount)
        shown(map, R.id.btn_store_footer_confirm)!!.performClick()
        var detail: Intent? = null
        AppHost.framesUntil("the store screen") { detail = shadowOf(map).nextStartedActivity; detail != null }
        assertEquals(StoreTouchActivity::class.java.name, detail!!.component!!.className)
        // The store screen gets the backend's answer as a JSON string, and its storeOne1Obj must
        // be the store that was tapped.
        val store = JsonParser().parse(detail!!.getStringExtra("jsonStr")).asJsonObject["storeOne1Obj"].asJsonObject
        assertEquals("00000001", store["MS_STORE"].asString)
        // The zero tolerance demands that the user's position is passed through exactly.
        assertEquals(AppHost.LAT, detail!!.getDoubleExtra("lat", 0.0), 0.0)
        assertEquals(AppHost.LON, detail!!.getDoubleExtra("lon", 0.0), 0.0)
        // Opening the store screen also closes the store popup on the map.
        assertNull(shown(map, R.id.layout_store_root))
        leave(Robolectric.buildActivity(StoreTouchActivity::class.java, detail).setup().get())

        tapStore(map, "GoGo Mart Tuol Tom Poung")
        shown(map, R.id.btn_store_footer_chat)!!.performClick()
        var room: Intent? = null
        AppHost.framesUntil("the contact room") { room = shadowOf(map).nextStartedActivity; room != null }
        assertEquals(ContactRoomActivity::class.java.name, room!!.component!!.className)
        assertEquals("2", room!!.getStringExtra("type"))
        val data = room!!.getSerializableExtra("selectdata") as Map<*, *>
        // The room that the backend created is the one the map hands on: BH_SEQ is compared on its
        // own, and the rest of selectdata must be exactly the title, brand and store.
        assertEquals(server.state().rooms().single()["BH_SEQ"], data["BH_SEQ"])
        assertEquals(mapOf("BH_TITLE" to "GoGo Mart Tuol Tom Poung", "BRAND" to "00000002", "STORE" to "00000003"), data - "BH_SEQ")
    }

    @Test
    fun gpsOffAlertsAndAFixAfterItComesBackFillsTheMap() {
        val lm = AppHost.app.getSystemService(LocationManager::class.java)
        // With GPS off and no last fix, the map cannot place the user when it starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        AppHost.pauseFrames()
        PopupStatus.closeAll()
        BrandArea.selectBrand = ""
        AppHost.pref.edit().putString("memberid", AppHost.newMember(server)).commit()
        // Built directly, without MainActivity, so the map itself meets the missing fix.
        val map = Robolectric.buildActivity(StoreMapActivity::class.java).setup().get()
        AppHost.framesUntil("the GPS alert") { text(map, R.id.text_alert_msg1) == "Location information could not be determined.\nApp will exit." }

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Once GPS is back, the next check replaces the alert with the loading icon while it waits
        // for a fix.
        AppHost.framesUntil("the check 5 s later", 20000) { shown(map, R.id.layout_loading_icon) != null }
        assertNull(shown(map, R.id.text_alert_msg1))

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = AppHost.LAT; longitude = AppHost.LON; time = System.currentTimeMillis() }
        // simulateLocation delivers the fix to the registered listeners, as a real GPS update
        // would.
        shadowOf(lm).simulateLocation(fix)
        AppHost.framesUntil("the stores") { storeMarkers(map).isNotEmpty() }
        assertNull(shown(map, R.id.layout_loading_icon))
        assertEquals("00000002", BrandArea.selectBrand)
        assertEquals(1, map.mMap!!.polylines.size)
    }

    @Test
    fun aDestroyedMapStopsItsPulseAndGpsCheck() {
        AppHost.pauseFrames()
        PopupStatus.closeAll()
        AppHost.pref.edit().putString("memberid", AppHost.newMember(server)).commit()
        val controller = Robolectric.buildActivity(StoreMapActivity::class.java).setup()
        val map = controller.get()
        AppHost.framesUntil("the pulse") { map.mMap?.circles.orEmpty().isNotEmpty() }
        // Runs the rest of the lifecycle, so onDestroy has run before the checks.
        controller.pause().stop().destroy()
        // The animator is a private field, so it is read by reflection; a stopped animator reports
        // isStarted as false.
        val pulse = StoreMapActivity::class.java.getDeclaredField("mPulseEffectAnimator").apply { isAccessible = true }.get(map) as ValueAnimator
        assertFalse(pulse.isStarted)
        // GPS turned off after the map is gone: no check is left to alert on the closed screen
        shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Six seconds of idle time on the main looper pass the 5 s check, so any check still
        // scheduled would have run and shown its alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Searched without the isShown filter, so even a hidden alert view would fail the test.
        assertNull(map.window.decorView.findViewById<View?>(R.id.text_alert_msg1))
    }
}
