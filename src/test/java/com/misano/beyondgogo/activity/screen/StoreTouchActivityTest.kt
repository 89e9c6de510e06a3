/*
 * Tests the store screen and the way from it to the cart and the checkout, each against a backend
 * started fresh with a newly registered member. Shop takes the map's place. Its openStore sets the
 * map's position, loads the brands' areas, fetches the store's answer from the backend and starts
 * the screen with it. The other helpers find visible views by text, tap menu rows, read the cart
 * from preferences and pass results between screens. The cart lives in the orderList preference,
 * so the store screen adds to it, the cart screen changes it, and the store screen's count shows
 * what it holds after a return.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.github.kittinunf.fuel.Fuel
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.beyondgogo.util.lang.Lang_en
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.beyondgogo.util.obj.StaticObject
import com.misano.beyondgogo.view.CircleIndicator
import com.misano.common.util.obj.PopupStatus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The store screen as the map's DETAIL opens it, and the way on to the cart and the checkout. */
object Shop {
    /**
     * English strings, compared with toasts and titles, so the tests follow the same wording as
     * the screens.
     */
    val lang = Lang_en()

    /**
     * The map's part: its position and the brands' areas (read by ORDER through StaticObject.storeMapActivity;
     * the map itself is not created, its Google map can't run here), the popup level DETAIL claims, then the
     * storeOneForMember answer fetched from the backend and handed on as DETAIL does.
     */
    fun openStore(brand: String, store: String, menu: Boolean = true): StoreTouchActivity {
        // Without setup() no lifecycle runs, so this map is only an instance whose fields can be
        // set; onCreate never runs, so it has no views or Google map.
        val map = Robolectric.buildActivity(StoreMapActivity::class.java).get()
        map.mLatitude = AppHost.LAT
        map.mLongitude = AppHost.LON
        StaticObject.storeMapActivity = map
        var areas = false
        // The callback only sets a flag, and idleUntil runs the looper until that flag is set.
        BrandArea.initAreaList(AppHost.pref) { areas = true }
        AppHost.idleUntil("the brands' areas") { areas }
        PopupStatus.closeAll()
        PopupStatus.open(1)
        // The dataUrl preference gives the backend's base URL. third is Fuel's result, and get()
        // throws if the request failed, so a backend error stops the test here.
        val json = Fuel.post(AppHost.pref.getString("dataUrl", "") + "order/select.data", listOf("div" to "storeOneForMember",
            "brand" to brand, "store" to store, "lat" to AppHost.LAT, "lon" to AppHost.LON, "lang" to "ENG")).responseString().third.get()
        val name = JsonParser().parse(json).asJsonObject["storeOne1Obj"].asJsonObject["MS_NAME"].asString
        // Saved as the map would save them before DETAIL, so screens that read brand, store and
        // storeName from preferences see this store.
        AppHost.pref.edit().putString("brand", brand).putString("store", store).putString("storeName", name).commit()
        val intent = Intent(AppHost.app, StoreTouchActivity::class.java)
            .putExtra("jsonStr", json).putExtra("lat", AppHost.LAT).putExtra("lon", AppHost.LON)
        val activity = Robolectric.buildActivity(StoreTouchActivity::class.java, intent).setup().get()
        // A store with no menu never gets rows, so callers pass menu = false to skip this wait.
        if (menu) AppHost.idleUntil("the menu") { activity.findViewById<RecyclerView?>(R.id.view_store_touch01_ex)?.childCount ?: 0 > 0 }
        return activity
    }

    /**
     * A pre-order walk: a group comes before its children, and a view that is not a group yields
     * only itself.
     */
    fun views(v: View): Sequence<View> =
        if (v is ViewGroup) sequenceOf(v) + (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else sequenceOf(v)

    /**
     * Only shown views match, so text inside a closed menu group or an unselected tab reads as
     * null.
     */
    fun find(activity: Activity, text: String): TextView? =
        views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && it.isShown }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Scrolls the menu to its end, as a swipe up would. */
    fun scrollMenu(activity: Activity) {
        val menu = activity.findViewById<RecyclerView>(R.id.view_store_touch01_ex)
        // Goes to the last adapter position, then idles 100 ms so the recycler can lay out the
        // rows that came into view.
        menu.scrollToPosition(menu.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Taps a menu item (its row). */
    fun tapItem(activity: Activity, name: String) = (find(activity, name)!!.parent as View).performClick()

    /**
     * Each cart line is a JSON object with name and cont. With no orderList saved, the default []
     * gives an empty list.
     */
    fun cart(): List<Pair<String, String>> = JsonParser().parse(AppHost.pref.getString("orderList", "[]")).asJsonArray
        .map { it.asJsonObject["name"].asString to it.asJsonObject["cont"].asString }

    /** Follows the screen that [from] started for a result, built from its intent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // The class name is checked first, so a missing or wrong start fails on the assertion
        // rather than on a null intent.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started?.intent?.component?.className)
        return Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** Hands a finished screen's result back to the screen that started it. */
    fun handBack(from: Activity, to: Activity) {
        assertTrue(from.isFinishing)
        // The finished screen's own intent is passed as the request intent, so the receiver can
        // match the result to the request that started it.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    fun alert(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView?>(R.id.text_alert_msg1)?.takeIf { it.isShown }?.text?.toString()
}

@RunWith(RobolectricTestRunner::class)
class StoreTouchActivityTest {
    private lateinit var server: BackendServer
    private val lang = Shop.lang

    @Before
    fun start() {
        server = AppHost.start()
        // Each test starts as a newly registered member, saved before any screen reads it.
        AppHost.pref.edit().putString("memberid", AppHost.newMember(server)).commit()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun storeScreenShowsTheBackendStoreAndMenu() {
        val activity = Shop.openStore("00000002", "00000001")
        assertEquals("GoGo Mart Riverside", Shop.text(activity, R.id.text_store_touch_title_name))
        // 868 m from the user: 0.9 km, not 0.8 as 868 / 100 in integers would give
        assertEquals("0.9", Shop.text(activity, R.id.text_store_touch_title_distance))
        assertEquals("5", Shop.text(activity, R.id.text_store_touch_title_amt))
        assertEquals(2, activity.findViewById<CircleIndicator>(R.id.ciMainActivity).childCount)
        assertEquals(lang.to_order, Shop.text(activity, R.id.btn_store_order_text))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_store_order_count_back).visibility)
        // the menu: the first group open, the other opened by a tap, its sold-out item dimmed
        assertTrue(Shop.find(activity, "Iced Coffee") != null && Shop.find(activity, "Potato Chips") == null)
        Shop.scrollMenu(activity)
        Shop.find(activity, "Snacks")!!.performClick()
        AppHost.idleUntil("the snacks") { Shop.find(activity, "Potato Chips") != null }
        val chips = Shop.find(activity, "Potato Chips")!!.parent as View
        // An alpha of 0.4 marks the sold-out item; Chocolate Cookies, in the same group, stays at
        // full alpha.
        assertEquals(0.4f, chips.alpha)
        assertTrue(chips.findViewById<View>(R.id.text_row_item_soldout).isShown)
        assertEquals(1.0f, (Shop.find(activity, "Chocolate Cookies")!!.parent as View).alpha)
        // the info tab: hours, phone to dial, Facebook page, LINE id to copy, CEO, address
        activity.findViewById<TabLayout>(R.id.layout_store_touch_tab).getTabAt(1)!!.view.performClick()
        AppHost.idleUntil("the info tab") { Shop.find(activity, "07:00 ~ 23:00") != null }
        assertTrue(Shop.find(activity, "Sok Dara") != null && Shop.find(activity, "No. 12, Sisowath Quay, Phnom Penh") != null)
        Shop.find(activity, "012345001")!!.performClick()
        assertEquals("tel:012345001", shadowOf(activity).nextStartedActivity.dataString)
        Shop.find(activity, "gogomart.riverside")!!.performClick()
        assertEquals("https://www.facebook.com/gogomart.riverside", shadowOf(activity).nextStartedActivity.dataString)
        Shop.find(activity, "gogomart01")!!.performClick()
        // Clicking this id copies it to the clipboard instead of starting an activity.
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("gogomart01", clip.getItemAt(0).text.toString())
        // CONTACT opens the member's room with the store
        activity.findViewById<View>(R.id.contact_btn).performClick()
        var room: Intent? = null
        AppHost.idleUntil("the chat room") { room = shadowOf(activity).nextStartedActivity; room != null }
        assertEquals(ContactRoomActivity::class.java.name, room!!.component!!.className)
        // The room that the backend made for this member and store is the one handed to the chat
        // screen.
        assertEquals(server.rooms().single()["BH_SEQ"], (room!!.getSerializableExtra("selectdata") as Map<*, *>)["BH_SEQ"])
    }

    @Test
    fun addingItemsFillsTheCartAndAnotherStoreStartsANewOne() {
        val activity = Shop.openStore("00000002", "00000001")
        Shop.tapItem(activity, "Drinking Water")
        Shop.tapItem(activity, "Drinking Water")
        Shop.tapItem(activity, "Iced Coffee")
        // Two taps on one item raise its quantity to 2 instead of adding a second line.
        assertEquals(listOf("Drinking Water" to "2", "Iced Coffee" to "1"), Shop.cart())
        // The count is the sum of the quantities: 2 + 1 = 3.
        assertEquals("3", Shop.text(activity, R.id.btn_store_order_count))
        assertEquals(lang.menu_added, ShadowToast.getTextOfLatestToast())
        // a sold-out item is refused
        Shop.scrollMenu(activity)
        Shop.find(activity, "Snacks")!!.performClick()
        AppHost.idleUntil("the snacks") { Shop.find(activity, "Potato Chips") != null }
        Shop.tapItem(activity, "Potato Chips")
        assertEquals(lang.menu_soldout, ShadowToast.getTextOfLatestToast())
        // Still two lines: the tap on the sold-out item left the cart unchanged.
        assertEquals(2, Shop.cart().size)
        // another store's item starts a new cart
        val other = Shop.openStore("00000002", "00000002")
        // The second store shows 0 before anything is tapped there. Its first item then replaces
        // the earlier cart and sets orderStore.
        assertEquals("0", Shop.text(other, R.id.btn_store_order_count))
        Shop.tapItem(other, "Eggs (10)")
        assertEquals(listOf("Eggs (10)" to "1"), Shop.cart())
        assertEquals("00000002", AppHost.pref.getString("orderStore", ""))
        assertEquals("1", Shop.text(other, R.id.btn_store_order_count))
    }

    @Test
    fun cartChangesLinesAndTotalAndOrderOpensTheCheckout() {
        val activity = Shop.openStore("00000002", "00000001")
        Shop.tapItem(activity, "Iced Coffee")
        Shop.tapItem(activity, "Iced Coffee")
        Shop.tapItem(activity, "Drinking Water")
        Shop.scrollMenu(activity)
        Shop.find(activity, "Snacks")!!.performClick()
        AppHost.idleUntil("the snacks") { Shop.find(activity, "Chocolate Cookies") != null }
        Shop.tapItem(activity, "Chocolate Cookies")
        activity.findViewById<View>(R.id.btn_store_order).performClick()
        val cart = Shop.next(activity, OrderListActivity::class.java)
        assertEquals(lang.order_list, Shop.text(cart, R.id.text_order_list_title))
        // Two Iced Coffee, one Drinking Water and one Chocolate Cookies give $5.50. Adding a third
        // coffee raises this to $7.00, so one coffee costs $1.50.
        assertEquals("$ 5.50", Shop.text(cart, R.id.text_order_list_sum_amt))
        // The name TextView is three levels below the row that holds the add, remove and delete
        // controls.
        fun row(name: String) = Shop.find(cart, name)!!.parent.parent.parent as View
        row("Iced Coffee").findViewById<View>(R.id.btn_row_order_list_count_add).performClick()
        assertEquals("$ 7.00", Shop.text(cart, R.id.text_order_list_sum_amt))
        row("Drinking Water").findViewById<View>(R.id.btn_row_order_list_count_remove).performClick() // stays at 1
        row("Chocolate Cookies").findViewById<View>(R.id.text_row_order_list_delete).performClick()
        AppHost.idleUntil("the line removed") { Shop.find(cart, "Chocolate Cookies") == null }
        // Deleting the cookies takes $2.00 off, since water is unchanged: 3 × 1.50 + 0.50 = 5.00.
        assertEquals("$ 5.00", Shop.text(cart, R.id.text_order_list_sum_amt))
        assertEquals(listOf("Iced Coffee" to "3", "Drinking Water" to "1"), Shop.cart())
        cart.findViewById<View>(R.id.btn_order_list_order).performClick()
        // The checkout is started for a result, and its extras carry the store's minimum order and
        // payment type as strings.
        val started = shadowOf(cart).nextStartedActivityForResult.intent
        assertEquals(OrderActivity::class.java.name, started.component!!.className)
        assertEquals("5", started.getStringExtra("minOrderStr"))
        assertEquals("3", started.getStringExtra("paymentTypeStr"))
        // back to the menu, which counts what the cart left
        cart.findViewById<View>(R.id.btn_order_list_menu).performClick()
        // The menu button finishes the cart screen, and its result is delivered to the store
        // screen by hand.
        Shop.handBack(cart, activity)
        // 3 Iced Coffee + 1 Drinking Water = 4, counted from the cart that the cart screen left.
        assertEquals("4", Shop.text(activity, R.id.btn_store_order_count))
    }

    @Test
    fun orderIsRefusedWithAnEmptyCartBelowTheMinimumAndOutsideTheArea() {
        val activity = Shop.openStore("00000002", "00000001")
        val order = activity.findViewById<View>(R.id.btn_store_order)
        order.performClick()
        // With nothing in the cart, the toast asks for a menu choice.
        assertEquals(lang.select_menu, ShadowToast.getTextOfLatestToast())
        Shop.tapItem(activity, "Iced Coffee")
        order.performClick()
        // One Iced Coffee at $1.50 is below the minimum of 5, so the toast names the minimum and
        // nothing is started.
        assertEquals(lang.min_order_start1 + "5" + lang.min_order_start2, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        // brand 00000001's area lies north of the user
        val burger = Shop.openStore("00000001", "00000001")
        Shop.tapItem(burger, "Cheese Burger")
        burger.findViewById<View>(R.id.btn_store_order).performClick()
        // Outside the area, the screen shows an alert view rather than a toast, and alert reads
        // it.
        assertEquals(lang.this_is_not_a_serviceable_area, Shop.alert(burger))
        assertNull(shadowOf(burger).nextStartedActivity)
    }

    @Test
    fun aStoreWithoutAMenuOpensAndReadsItAgain() {
        // the store's side has taken its whole menu off
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        // Private fields of the backend's state are read by reflection to find the store by name.
        val riverside = (field(server.state(), "stores") as List<*>).first { field(it!!, "name") == "GoGo Mart Riverside" }!!
        // Clearing both lists takes every group and item off before the screen reads the store.
        listOf("groups", "menu").forEach { (field(riverside, it) as MutableList<*>).clear() }
        // menu = false, since an empty menu would never satisfy the wait for rows.
        val activity = Shop.openStore("00000002", "00000001", menu = false)
        val before = activity.storeOne1
        activity.refreshStoreTouchView() // as a changed menu's answer from the cart asks
        // !== compares identity, so the wait ends once storeOne1 holds a newly read object, even
        // if it is equal to the old one.
        AppHost.idleUntil("the store read again") { activity.storeOne1 !== before }
        // With nothing on the menu, the recycler has no rows even after the store is read again.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.view_store_touch01_ex).childCount)
    }
}
