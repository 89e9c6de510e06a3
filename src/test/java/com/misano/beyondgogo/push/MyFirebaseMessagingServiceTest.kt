/*
 * Feeds the backend's recorded pushes to the messaging service one at a time, with a faked running
 * task that tells the service which screen is on top. Each test then checks the effect: an open
 * chat room or order list refreshing, a notification being posted or withheld, and a tapped
 * notification's intent leading through the map to the right screen. Each test gets a fresh server
 * and member. deliverLast takes the newest recorded push, so it must follow the backend operation
 * that records it. Notifications are read back by id; chat ones use id 1 and order ones id 0, and
 * a later push with the same id replaces the notification shown.
 */
package com.misano.beyondgogo.push

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.BRAND
import com.misano.beyondgogo.activity.screen.ContactRoomActivity
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.activity.screen.UserOrderListActivity
import com.misano.beyondgogo.activity.screen.openChat
import com.misano.beyondgogo.activity.screen.waitFor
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
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private lateinit var server: BackendServer
    private lateinit var member: String

    @Before
    fun start() {
        server = AppHost.start()
        member = AppHost.newMember(server)
    }

    @After
    fun stop() = server.stop()

    /**
     * A getter, so the shadow is fetched again on each use.
     */
    private val notifications get() = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java))

    /** The backend's last recorded push, handed to the service as FCM would, with [top] the screen on top (null: no task). */
    private fun deliverLast(top: Class<*>?) {
        // A null top gives an empty task list, which the service sees as the app having no task.
        val task = top?.let { ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(AppHost.app, it) } }
        shadowOf(AppHost.app.getSystemService(ActivityManager::class.java)).setTasks(listOfNotNull(task))
        // A new service instance is created for each delivery and handed the newest recorded push
        // as a RemoteMessage.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(server.pushes().last()))
    }

    /** Title, text and the intent behind notification [id]. */
    private fun shown(id: Int): Triple<String, String, Intent> {
        val n = notifications.getNotification(id)
        // The intent is the one saved inside the notification's PendingIntent, which a tap would
        // send.
        return Triple(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
            n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), shadowOf(n.contentIntent).savedIntent)
    }

    @Test
    fun chatPushRefreshesTheOpenRoomAndNotifiesForAnother() {
        val room = openChat(server, member, "00000001", "GoGo Mart Riverside")
        server.storeReplyInRoom(room.roomdata["BH_SEQ"], "Your order is ready")
        // Taken just before delivery, so the timing check below measures from the push.
        val sent = SystemClock.uptimeMillis()
        deliverLast(ContactRoomActivity::class.java)
        waitFor("the refresh") { room.msglist.size == 1 }
        assertTrue("refreshed before the next poll", SystemClock.uptimeMillis() - sent < 5000)
        // A reply for the room on screen refreshes that room and posts no notification.
        assertTrue(notifications.allNotifications.isEmpty())

        // A reply from a store whose room is not open posts notification 1.
        server.storeReply(BRAND, "00000003", member, "We open at 9")
        deliverLast(ContactRoomActivity::class.java)
        val (title, text, intent) = shown(1)
        assertEquals("GoGo Mart Tuol Tom Poung" to "We open at 9", title to text)
        // Kept to show later that the replacing notification gets its own intent and leaves this
        // one's store extra unchanged.
        val first = notifications.getNotification(1).contentIntent

        // left untapped; a reply from another store, with the map on top, carries its own intent
        server.storeReply(BRAND, "00000001", member, "Ready")
        deliverLast(StoreMapActivity::class.java)
        val (riverside, _, intent2) = shown(1)
        assertEquals("GoGo Mart Riverside", riverside)
        assertEquals("00000003", shadowOf(first).savedIntent.getStringExtra("store"))

        // each, tapped, opens the map, which opens that store's room once its markers are made
        AppHost.pauseFrames()
        for ((tapped, store, storeName) in listOf(Triple(intent, "00000003", title), Triple(intent2, "00000001", riverside))) {
            assertEquals(StoreMapActivity::class.java.name, tapped.component!!.className)
            assertEquals(listOf(true, BRAND, store),
                listOf(tapped.getBooleanExtra("openContact", false), tapped.getStringExtra("brand"), tapped.getStringExtra("store")))
            val map = Robolectric.buildActivity(StoreMapActivity::class.java, tapped).setup().get()
            var next: Intent? = null
            AppHost.framesUntil("the room", 30000) { next = shadowOf(map).nextStartedActivityForResult?.intent; next != null }
            assertEquals(ContactRoomActivity::class.java.name, next!!.component!!.className)
            // BH_SEQ is dropped before comparing because the test does not know the room's
            // sequence number.
            assertEquals(mapOf("BH_TITLE" to storeName, "BRAND" to BRAND, "STORE" to store),
                next!!.getSerializableExtra("selectdata") as Map<*, *> - "BH_SEQ")
        }
    }

    @Test
    fun pushOffKeepsAChatPushSilent() {
        server.storeReply(BRAND, "00000001", member, "Hi")
        // With pushyn false, a chat push posts nothing even with the map on top.
        AppHost.pref.edit().putBoolean("pushyn", false).commit()
        deliverLast(StoreMapActivity::class.java)
        assertTrue(notifications.allNotifications.isEmpty())
        AppHost.pref.edit().putBoolean("pushyn", true).commit()
        deliverLast(null) // the app swiped away: no task
        assertEquals("Hi", shown(1).second)
    }

    @Test
    fun orderPushesRefreshTheOpenHistoryNotifyAndOpenTheirScreens() {
        AppHost.pref.edit().putString("memberid", member).commit()
        val body = """{"orderh":{"brand":"$BRAND","store":"00000001","memberid":"$member"},"orderdList":[
            {"itemcd":"I0001","cont":"1","cost":"0.50"},{"itemcd":"I0002","cont":"1","cost":"1.50"}]}"""
        @Suppress("UNCHECKED_CAST")
        val order = (server.state().orderRequest(JsonParser.parseString(body).asJsonObject, false)["result"] as List<Map<String, String>>)[0]
        val list = Robolectric.buildActivity(UserOrderListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.view_store_list_recycler)
        fun state() = rows.getChildAt(0)?.findViewById<TextView>(R.id.state)?.text?.toString()
        // The new order first shows as pending (state1).
        AppHost.idleUntil("the order listed") { state() == Lang_en().state1 }
        server.acceptOrder(BRAND, "00000001", order["date"], order["orderno"])
        // Gives the list an idle pass that succeeds at once, so it could refresh on its own before
        // the check below.
        AppHost.idleUntil("a turn") { true }
        assertEquals(Lang_en().state1, state()) // the list reloads on the push alone
        deliverLast(UserOrderListActivity::class.java)
        // A push with the list on top both reloads it to accepted (state2) and posts notification
        // 0.
        AppHost.idleUntil("the list reloaded") { state() == Lang_en().state2 }
        val (title, text, intent) = shown(0)
        // The text is the first ordered item's name plus the count of the other lines.
        assertEquals("Order has been received" to "Drinking Water and 1 more", title to text)
        ShadowChoreographer.setPaused(true) // the map's pulse animation never ends
        val map = Robolectric.buildActivity(StoreMapActivity::class.java, intent).setup().get()
        // Opening the notification's intent lands on the map, which forwards to the order list for
        // a result.
        assertEquals(UserOrderListActivity::class.java.name, shadowOf(map).nextStartedActivityForResult.intent.component!!.className)

        server.storeCancelOrder(BRAND, "00000001", order["date"], order["orderno"])
        deliverLast(StoreMapActivity::class.java)
        // The cancel push reuses id 0, replacing the acceptance notification with its own title
        // and intent.
        val (cancelTitle, _, cancelIntent) = shown(0)
        assertEquals("Your application has been canceled", cancelTitle)
        assertEquals(StoreMapActivity::class.java.name, cancelIntent.component!!.className)
        assertEquals(0, cancelIntent.getIntExtra("openActivity", 0)) // not the untapped N2's intent
    }
}
