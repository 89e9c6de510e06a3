/*
 * Drives the store list opened from the map's list button: it checks the rows for the brand around
 * a fixed position, narrows them through the category popup and back to all, then taps a row and
 * hands the list's result to the map, which must then open that store's popup. The map comes from
 * startToMap. Robolectric only records the intent the map starts, so the list is built from that
 * intent. The server is set inside the test and stopped after it.
 */
package com.misano.beyondgogo.activity.screen

import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.common.util.obj.What
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreListActivityTest {
    private lateinit var server: BackendServer

    @After
    fun stop() = server.stop()

    private fun rows(list: StoreListActivity): List<String> {
        val recycler = list.findViewById<RecyclerView>(R.id.view_store_list_recycler)
        // Waits until the recycler has a child for every adapter item, so the names read below
        // cover the whole list in display order.
        AppHost.framesUntil("the rows") { recycler.childCount == recycler.adapter!!.itemCount }
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.text_store_row_name).text.toString() }
    }

    private fun filter(list: StoreListActivity): ListView {
        list.findViewById<View>(R.id.text_store_list_header_filter).performClick()
        val popup = shown(list, R.id.list_filter_body) as ListView
        AppHost.framesUntil("the categories") { popup.childCount == popup.adapter.count }
        return popup
    }

    @Test
    fun listShowsTheBrandsStoresByCategoryAndTakesOneBackToTheMap() {
        server = AppHost.start()
        // the host gives a position inside brand 00000001's area, which has two categories
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 11.625; longitude = 104.89; time = System.currentTimeMillis() }
        // Set before startToMap, so the map's first fix is this point.
        shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        val map = startToMap(server)
        map.findViewById<View>(R.id.btn_store_list).performClick()
        val opened = shadowOf(map).nextStartedActivity
        val list = Robolectric.buildActivity(StoreListActivity::class.java, opened).setup().get()
        assertEquals(listOf("GoGo Burger Tuol Kork", "GoGo Noodle House"), rows(list))

        val categories = filter(list)
        val names = (0 until categories.childCount).map { categories.getChildAt(it).findViewById<TextView>(R.id.text_filter_msg).text.toString() }
        assertEquals(listOf("Fastfood", "Noodles"), names)
        // Row 1 is Noodles, as asserted just above; picking it closes the popup and narrows the
        // rows to that category.
        categories.getChildAt(1).performClick()
        assertEquals(null, shown(list, R.id.list_filter_body))
        assertEquals("Noodles", text(list, R.id.text_store_list_header_title))
        assertEquals(listOf("GoGo Noodle House"), rows(list))

        filter(list)
        shown(list, R.id.btn_filter_footer_cancel)!!.performClick() // Show All
        assertEquals("Store List", text(list, R.id.text_store_list_header_title))
        assertEquals(listOf("GoGo Burger Tuol Kork", "GoGo Noodle House"), rows(list))

        list.findViewById<RecyclerView>(R.id.view_store_list_recycler).getChildAt(0).performClick()
        assertEquals(true, list.isFinishing)
        // Robolectric does not route results by itself, so the list's result intent is handed to
        // the map under the request code What.storeListFinish.
        shadowOf(map).receiveResult(opened, What.storeListFinish, shadowOf(list).resultIntent)
        AppHost.framesUntil("the store popup") { text(map, R.id.text_store_header_title) == "GoGo Burger Tuol Kork" }
    }
}
