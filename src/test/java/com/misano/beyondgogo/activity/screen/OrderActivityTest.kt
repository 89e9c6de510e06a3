/*
 * Tests the checkout screen: a pay-on-delivery order, refused orders, a menu changed during
 * checkout, and a PayPal payment page. checkout starts the server itself rather than in a @Before,
 * so a test can pass its own member id. It then walks store, cart and order screens through the
 * Shop helpers, turns down the sign-up popup and waits for the delivery fee. The store and cart
 * activities are kept in fields so that Shop.handBack can pass results back up the chain, order to
 * cart, then cart to store. Expected messages come from Shop.lang, so they follow the app's
 * language.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import backend.BackendServer
import com.github.kittinunf.fuel.Fuel
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.common.util.obj.What
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {
    private lateinit var server: BackendServer
    private lateinit var member: String
    private val lang = Shop.lang
    private lateinit var store: StoreTouchActivity
    private lateinit var cart: OrderListActivity

    @After
    fun stop() = server.stop()

    /** A member with the map's address, 4 iced coffees and a water in the cart of GoGo Mart Riverside, at the checkout. */
    private fun checkout(memberid: String? = null): OrderActivity {
        // @After stops this server, so every test must call checkout before anything else.
        server = AppHost.start()
        member = memberid ?: AppHost.newMember(server)
        AppHost.pref.edit().putString("memberid", member).putString("addr1", "No. 5, Street 51, Phnom Penh").commit()
        store = Shop.openStore("00000002", "00000001")
        // The totals that follow can be traced from the assertions. Four coffees come to 6.00 in
        // the cart, water adds 0.50, and the fee 1.00, so the checkout shows 7.50. Without the
        // water it shows 7.00.
        repeat(4) { Shop.tapItem(store, "Iced Coffee") }
        Shop.tapItem(store, "Drinking Water")
        store.findViewById<View>(R.id.btn_store_order).performClick()
        cart = Shop.next(store, OrderListActivity::class.java)
        cart.findViewById<View>(R.id.btn_order_list_order).performClick()
        val order = Shop.next(cart, OrderActivity::class.java)
        // an anonymous member is offered the sign-up first, and goes on without
        val later = order.findViewById<View>(R.id.btn_popup_signup_cancel)
        assertTrue(later.isShown)
        later.performClick()
        // The fee arrives with a backend reply, so its "$ 1.00" also shows that the order screen
        // has loaded.
        AppHost.idleUntil("the delivery fee") { Shop.text(order, R.id.text_order_body3_fee) == "$ 1.00" }
        return order
    }

    private fun fill(order: OrderActivity, addr2: String) {
        assertEquals("No. 5, Street 51, Phnom Penh", order.findViewById<EditText>(R.id.edit_order_body1_addr1).text.toString())
        order.findViewById<EditText>(R.id.edit_order_body1_addr2).setText(addr2)
        order.findViewById<EditText>(R.id.edit_order_body2_pid).setText("012999888")
        order.findViewById<EditText>(R.id.edit_order_body2_memo).setText("Ring twice")
    }

    private fun confirm(activity: Activity) = activity.findViewById<View>(R.id.btn_alert_footer_confirm).performClick()

    @Test
    fun payOnDeliveryOrderReachesTheBackendClearsTheCartAndIsListed() {
        val order = checkout()
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.layout_order_body0).visibility)
        assertEquals("$ 7.50", Shop.text(order, R.id.text_order_body3_sum))
        fill(order, "Flat 3B")
        order.findViewById<View>(R.id.btn_order_body4_confirm).performClick()
        AppHost.idleUntil("the order placed") { Shop.alert(order) == lang.order_complete_msg }
        // TH_ADDR is addr1 and addr2 joined by one space.
        val placed = mapOf("TH_PRCDIV" to "N1", "TH_PAYMENTTYPE" to "2", "TH_ADDR" to "No. 5, Street 51, Phnom Penh Flat 3B",
            "TH_PID" to "012999888", "TH_MEMO" to "Ring twice", "TH_SALEAMT" to "7.50")
        // Only the listed keys are compared, so other order columns can hold any value.
        assertEquals(placed, server.orders(member).single().filterKeys { it in placed })
        // After a successful order, the stored cart is an empty list.
        assertEquals("[]", AppHost.pref.getString("orderList", ""))
        @Suppress("UNCHECKED_CAST")
        val listed = server.state().userOrderList(mapOf("member_id" to member))["result"] as List<Map<String, Any>>
        assertEquals("Iced Coffee", listed.single()["TH_ORDDOC"])
        // the alert's OK goes back through the cart and closes the store screen
        confirm(order)
        // The alert's OK finishes the order screen; each handBack passes a result one screen up,
        // and the store ends up finishing.
        Shop.handBack(order, cart)
        Shop.handBack(cart, store)
        assertTrue(store.isFinishing)
    }

    @Test
    fun emptyAddr2AndAnUnknownMemberAreRefused() {
        // A 16-character id the backend has no member for.
        val order = checkout(memberid = "1234567890123456")
        fill(order, "")
        order.findViewById<View>(R.id.btn_order_body4_confirm).performClick()
        // An empty addr2 is refused on the screen itself: the alert is there at once, with no wait
        // for the backend.
        assertEquals(lang.required_addr2_msg, Shop.alert(order))
        // a second alert takes the first one's place: one OK leaves none over the screen
        order.findViewById<View>(R.id.btn_order_body4_confirm).performClick()
        confirm(order)
        assertNull(Shop.alert(order))
        fill(order, "Flat 3B")
        order.findViewById<View>(R.id.btn_order_body4_confirm).performClick()
        AppHost.idleUntil("the refusal") { Shop.alert(order) == lang.unable_to_check_member }
        assertTrue(server.orders("").isEmpty())
        confirm(order)
        assertEquals("[]", AppHost.pref.getString("orderList", ""))
        // handed back: the cart shows itself empty, the store screen counts none
        Shop.handBack(order, cart)
        // The cart comes back empty and shows the no-selected-menu text.
        assertTrue(Shop.find(cart, lang.no_selected_menu) != null)
        cart.findViewById<View>(R.id.btn_order_list_menu).performClick()
        // Leaving an emptied cart for the menu returns What.storeRequestChange.
        assertEquals(What.storeRequestChange, shadowOf(cart).resultCode)
        Shop.handBack(cart, store)
        assertEquals("0", Shop.text(store, R.id.btn_store_order_count))
    }

    @Test
    fun changedMenuShowsItsPopupAndUpdatesTheCart() {
        val order = checkout()
        // Item I0001 is marked sold out after the cart was filled; the test then expects Drinking
        // Water to be the sold-out line.
        server.state().setSoldout("00000002", "00000001", "I0001", "Y")
        fill(order, "Flat 3B")
        order.findViewById<View>(R.id.btn_order_body4_confirm).performClick()
        AppHost.idleUntil("the changed menu") { Shop.find(order, lang.menu_information_change) != null }
        val line = Shop.find(order, "Drinking Water")!!.parent as View
        assertEquals(lang.soldout, line.findViewById<TextView>(R.id.text_row_order_amt).text.toString())
        assertEquals(listOf("Iced Coffee" to "4"), Shop.cart())
        // 7.00 = four coffees at 6.00 plus the 1.00 fee, now that the water is dropped.
        assertEquals("$ 7.00", Shop.text(order, R.id.text_order_body3_sum))
        assertTrue(server.orders("").isEmpty())
        // back to the store screen, which reads the menu again: the water now sold out
        order.findViewById<View>(R.id.btn_iteminfo_footer_confirm).performClick()
        order.findViewById<View>(R.id.text_order_header_back).performClick()
        Shop.handBack(order, cart)
        // The cart's sum leaves out the fee: 6.00 for the four coffees.
        assertEquals("$ 6.00", Shop.text(cart, R.id.text_order_list_sum_amt))
        cart.findViewById<View>(R.id.btn_order_list_menu).performClick()
        // This time the cart returns What.orderRequestChange, which makes the store screen read
        // its menu again.
        assertEquals(What.orderRequestChange, shadowOf(cart).resultCode)
        Shop.handBack(cart, store)
        // An alpha of 0.4 is how the store screen shows the water's row once it is sold out.
        AppHost.idleUntil("the menu read again") { (Shop.find(store, "Drinking Water")!!.parent as View).alpha == 0.4f }
    }

    @Test
    fun paypalOrderLoadsThePageEndsUnpaidAndCompletesOnlyOnOrderComplete() {
        val order = checkout()
        // Position 0 picks PayPal; the short idle lets the spinner's selection reach the screen
        // before the form is filled.
        order.findViewById<Spinner>(R.id.edit_order_body0_paytype).setSelection(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        fill(order, "Flat 3B")

        fun payPage(): PopupWebViewActivity {
            order.findViewById<View>(R.id.btn_order_body4_confirm).performClick()
            // Each confirm places an order and starts the payment page for a result.
            AppHost.idleUntil("the PayPal page") { shadowOf(order).peekNextStartedActivityForResult() != null }
            val page = Shop.next(order, PopupWebViewActivity::class.java)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // its slide-in, then the web view
            val web = page.findViewById<WebView>(R.id.main_webview)
            assertEquals(AppHost.pref.getString("paypalUrl", ""), shadowOf(web).lastLoadedUrl)
            // the page has loaded: the app hands it the order
            shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
            val placed = server.orders(member).first()
            assertEquals("P0", placed["TH_PRCDIV"])
            val script = shadowOf(web).lastLoadedUrl
            // The JavaScript call carries the placed order's date and number from the backend, so
            // those are read back from it; startsWith allows any further text after the call.
            assertTrue(script, script.startsWith("javascript:setOrderInfo(\"00000002\",\"00000001\",\"${placed["TH_DATE"]}\",\"${placed["TH_ORDERNO"]}\",\"7.50\",\"Iced Coffee\",\"$member\",\"A\",\"ENG\")"))
            return page
        }

        // the replacement's page answers unpaid, as its setOrderInfo navigates
        var page = payPage()
        val web = page.findViewById<WebView>(R.id.main_webview)
        // the page's own links and redirects load in the web view; only beyondgogo:// answers are kept
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, AppHost.pref.getString("paypalUrl", "") + "?step=2"))
        val html = Fuel.get(AppHost.pref.getString("paypalUrl", "")!!).responseString().third.get()
        val answer = Regex("location.href = '(beyondgogo://\\w+)'").find(html)!!.groupValues[1]
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, answer)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(lang.fail_to_order, ShadowToast.getTextOfLatestToast())
        Shop.handBack(page, order)
        assertFalse(order.isFinishing)
        // The unpaid order leaves both cart lines and nothing in the member's order list.
        assertEquals(2, Shop.cart().size)
        @Suppress("UNCHECKED_CAST")
        assertTrue((server.state().userOrderList(mapOf("member_id" to member))["result"] as List<*>).isEmpty())

        // a paid order: the test, in the billing service's place, answers ORDER_COMPLETE
        page = payPage()
        val web2 = page.findViewById<WebView>(R.id.main_webview)
        // ORDER_COMPLETE is the answer that completes the order.
        shadowOf(web2).webViewClient.shouldOverrideUrlLoading(web2, "beyondgogo://ORDER_COMPLETE")
        shadowOf(Looper.getMainLooper()).idle()
        Shop.handBack(page, order)
        AppHost.idleUntil("the order complete") { Shop.alert(order) == lang.order_complete_msg }
        assertEquals("[]", AppHost.pref.getString("orderList", ""))
        confirm(order)
        // Confirming the completion alert closes checkout with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(order).resultCode)
    }
}
