/*
 * Drives the order-history screen from start to finish against a live local backend. Each test
 * seeds one order through the backend state, optionally moves it forward with the store-side
 * operations, then reaches the list through the map's drawer and opens a row's detail popup. The
 * start() setup creates a fresh server and member and writes that member id and the English
 * language to preferences before any activity is built, so the screens load this member's orders
 * in Lang_en text. The helpers run in the chain openHistory, firstRow, openDetail, which sets list
 * and detailIntent for later steps. Assertions cover both the rendered text and the backend's
 * TH_PRCDIV status.
 */
package com.misano.beyondgogo.activity.screen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.HostGeocoder
import com.misano.beyondgogo.R
import com.misano.beyondgogo.util.lang.Lang_en
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Order history, order detail, rider and cancelling, from the map's drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class UserOrderListActivityTest {
    /**
     * Expected strings come from Lang_en, matching the "eng" language that start() writes to
     * preferences.
     */
    private val en = Lang_en()
    private lateinit var server: BackendServer
    private lateinit var member: String
    /**
     * Set by openHistory and openDetail, so a test must call them in that order before it feeds a
     * detail result back to the list.
     */
    private lateinit var list: UserOrderListActivity
    private lateinit var detailIntent: Intent

    @Before
    fun start() {
        server = AppHost.start()
        member = AppHost.newMember(server)
        // commit() writes synchronously, so the member id and language are stored before the map
        // or list reads them.
        AppHost.pref.edit().putString("memberid", member).putString("lang", "eng").commit()
    }

    @After
    fun stop() = server.stop()

    /** Places an order with the body OrderActivity sends (PayPal ones as paid), returns [date, orderno]. */
    private fun order(paypal: Boolean = false): List<String> {
        // The lines give a quantity of 2 + 1 = 3 and an item total of 2 × 1.5 + 1 × 2.0 = 5.00, as
        // the detail test expects; the list's 6.00 is that total plus the 1.00 shown as delivery.
        val body = """{"orderh":{"brand":"00000002","store":"00000001","div":"1","memo":"ring twice","addr1":"Street 51",
            "addr2":"No. 7","pid":"012999888","memberid":"$member","distance":900,"dtime_e":0,"pacamt":1.0},"orderdList":[
            {"itemcd":"I0002","cont":2,"cost":1.5,"link":"","linkqty":0},{"itemcd":"I0004","cont":1,"cost":2.0,"link":"","linkqty":0}]}"""
        // Calls the state directly rather than over HTTP; the flag marks the order as a PayPal
        // request.
        server.state().orderRequest(JsonParser.parseString(body).asJsonObject, paypal)
        // Each test places a single order, so index 0 is the one just placed.
        val o = server.orders(member)[0]
        // Returned as date and order number, which the admin operations take and the detail
        // heading shows joined by a hyphen.
        val key = listOf(o["TH_DATE"].toString(), o["TH_ORDERNO"].toString())
        if (paypal) paid()
        return key
    }

    /** The PayPal page never pays; as the billing side, this test alone marks the last order paid (N1). */
    private fun paid() {
        // Reflection reaches the state's private orders list and each order's prcdiv field, so
        // renaming either one breaks this helper at run time rather than at compile time.
        val orders = server.state().javaClass.getDeclaredField("orders").apply { isAccessible = true }.get(server.state()) as List<*>
        val order = orders.last()!!
        order.javaClass.getDeclaredField("prcdiv").apply { isAccessible = true }.set(order, "N1")
    }

    /**
     * Reads the backend's status of the member's first order; the tests compare it with N1, N2 and
     * C1.
     */
    private fun prcdiv() = server.orders(member)[0]["TH_PRCDIV"]

    /**
     * Map → drawer → Order History; waits for the first row. The map is only the way in: without
     * a position it starts no pulse, whose frames never end under Robolectric's idle().
     */
    private fun openHistory(): View {
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val map = Robolectric.buildActivity(StoreMapActivity::class.java).setup().get()
        // Picks the drawer item as a user would; the map starts the list for a result, so the list
        // is built from the intent the map started.
        map.findViewById<NavigationView>(R.id.nv_main).menu.performIdentifierAction(R.id.mgi_orderlist, 0)
        list = Robolectric.buildActivity(UserOrderListActivity::class.java, shadowOf(map).nextStartedActivityForResult.intent).setup().get()
        return firstRow()
    }

    private fun firstRow(): View {
        val rv = list.findViewById<RecyclerView>(R.id.view_store_list_recycler)
        // Rows appear only after the list's request answers, so this waits for a first child
        // instead of reading at once.
        AppHost.idleUntil("a listed order") { rv.childCount > 0 }
        return rv.getChildAt(0)
    }

    private fun openDetail(row: View): ActivityMainStoreOrderDetailPopup {
        row.findViewById<View>(R.id.row_layout).performClick()
        // Kept so the detail's result can later be handed to the list by hand.
        detailIntent = shadowOf(list).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(ActivityMainStoreOrderDetailPopup::class.java, detailIntent).setup().get()
        // The order lines arrive from a separate request, so the popup is returned only once
        // itemlist has entries.
        AppHost.idleUntil("the order lines") { detail.itemlist.isNotEmpty() }
        return detail
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Clicks Cancel and confirms; returns the answer's alert text. */
    private fun cancel(detail: ActivityMainStoreOrderDetailPopup): String {
        detail.findViewById<View>(R.id.od_cancel_btn).performClick()
        // The first click only asks for confirmation; this checks it is the cancel question before
        // confirming.
        assertEquals(en.are_you_sure_you_want_cancel, text(detail, R.id.text_alert_msg1))
        detail.findViewById<View>(R.id.btn_alert_footer_confirm).performClick()
        var answer: CharSequence? = null
        // Polls until a text_alert_msg1 view is found again and keeps its text as the backend's
        // answer.
        AppHost.idleUntil("the answer") { answer = detail.findViewById<TextView?>(R.id.text_alert_msg1)?.text; answer != null }
        return answer.toString()
    }

    @Test
    fun placedOrderIsListedAndItsDetailShowsLinesAndTotals() {
        val (date, no) = order()
        val row = openHistory()
        assertEquals(en.state1, text(row, R.id.state))
        // The summary is the first line's item name plus the count of the other lines.
        assertEquals("Iced Coffee and 1 more", text(row, R.id.mm_f_col_3_text_row))
        assertEquals("6.00", text(row, R.id.mm_f_col_2_text_row))
        assertEquals("GoGo Mart Riverside", text(row, R.id.store_name))

        val d = openDetail(row)
        assertEquals("$date-$no", text(d, R.id.tv_ms_det_result_order))
        // This differs from the customer's pid in the order body, so the detail shows the store's
        // phone, the same number the prepaid test dials.
        assertEquals("012345001", text(d, R.id.phon_number))
        assertEquals("1", text(d, R.id.tv_ms_det_result_3))
        assertEquals("Street 51 No. 7", text(d, R.id.tv_ms_det_result_4))
        assertEquals(2, d.findViewById<RecyclerView>(R.id.item_list).adapter!!.itemCount)
        assertEquals(listOf("3", "5.00", "1.00"), listOf(R.id.tv_order_total_2, R.id.tv_order_total_3, R.id.tv_order_del_2).map { text(d, it) })
        assertEquals("ring twice", text(d, R.id.tv_ms_order_memo))
        assertEquals(en.state1, text(d, R.id.order_state))
        AppHost.idleUntil("the store's marker") { d.googleMap!!.markers.isNotEmpty() }
        // The single marker is the store's, at AppHost.LAT.
        assertEquals(AppHost.LAT, d.googleMap!!.markers.single().position.latitude, 1e-9)
        assertEquals(false, HostGeocoder.onMainThread) // the network lookup stays off the main thread
    }

    @Test
    fun cancellingAPendingPostpaidOrderMakesItC1InTheBackendAndTheList() {
        order()
        val d = openDetail(openHistory())
        assertEquals(en.order_cancel_msg, cancel(d))
        // The backend status is already C1 when the answer shows, before that alert is confirmed.
        assertEquals("C1", prcdiv())
        d.findViewById<View>(R.id.btn_alert_footer_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(d).resultCode)
        // The two activities were built separately, so the detail's RESULT_OK is passed to the
        // list by hand; the list then reloads and shows the customer-cancelled state.
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null)
        AppHost.idleUntil("the list reloaded") { text(firstRow(), R.id.state) == en.cust_cancel }
    }

    @Test
    fun anOrderTheStoreAcceptedMeanwhileIsNotCancelled() {
        val (date, no) = order()
        val d = openDetail(openHistory())
        // Accepted after the detail opened, so the popup still offers Cancel; the backend refuses
        // it and the status stays N2.
        server.acceptOrder("00000002", "00000001", date, no)
        assertEquals(en.order_has_benn_received, cancel(d))
        assertEquals("N2", prcdiv())
    }

    @Test
    fun aPrepaidOrderIsRefusedAndTheStoreIsDialled() {
        order(paypal = true)
        val d = openDetail(openHistory())
        // A prepaid order gets the refusal message directly, with no confirmation step, and
        // confirming it dials the store.
        d.findViewById<View>(R.id.od_cancel_btn).performClick()
        assertEquals(en.unable_to_cancel_message, text(d, R.id.text_alert_msg1))
        d.findViewById<View>(R.id.btn_alert_footer_confirm).performClick()
        val dial = shadowOf(d).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:012345001", dial.action to dial.dataString)
        assertEquals("N1", prcdiv())
    }

    @Test
    fun aDeliveringOrderShowsItsRider() {
        val (date, no) = order()
        server.acceptOrder("00000002", "00000001", date, no)
        // These coordinates are expected back as one of the detail map's markers.
        server.dispatchOrder("00000002", "00000001", date, no, "Vannak", "012777666", 11.56, 104.925)
        val row = openHistory()
        assertEquals(en.state3, text(row, R.id.state))
        val d = openDetail(row)
        // The rider fields are filled by the detail's own request, so this waits for them.
        AppHost.idleUntil("the rider") { text(d, R.id.dlv_user) == "Vannak" }
        assertEquals("012777666", text(d, R.id.dlv_tel))
        assertTrue(d.googleMap!!.markers.any { it.position.latitude == 11.56 && it.position.longitude == 104.925 })
    }

    @Test
    fun aCompletedOrderReadsCompletedInTheListAndTheDetail() {
        val (date, no) = order()
        server.acceptOrder("00000002", "00000001", date, no)
        server.dispatchOrder("00000002", "00000001", date, no, "Vannak", "012777666", 11.56, 104.925)
        server.completeOrder("00000002", "00000001", date, no)
        val row = openHistory()
        assertEquals(en.state5, text(row, R.id.state))
        assertEquals(en.state5, text(openDetail(row), R.id.order_state))
    }
}
