/*
 * Tests the contact room (chat) screen against a backend server. The room's own polling brings in
 * store replies, and scrolling to the top loads older messages. The tests also cover per-message
 * translation and the closed input of a type-4 store. The top-level helpers can be used from other
 * tests in this package. frames advances the main looper's clock, and waitFor alternates frames
 * with a check. openChat builds the map with the choreographer paused and asks it to open a
 * store's room. It then builds the room from the intent the map started and waits for the room's
 * first load. AppHost.start and newMember must run before openChat.
 */
package com.misano.beyondgogo.activity.screen

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.beyondgogo.adapter.ContactMsgAdapter
import com.misano.common.util.obj.PopupStatus
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The brand each room in these tests is opened under, and the brand store replies are seeded for.
 */
const val BRAND = "00000002"

/** Runs the main looper with the clock moving, so views lay out (a pending layout holds back posted answers) and delayed posts run. */
fun frames(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Each check first runs 100 ms of frames, so polling and delayed posts keep moving while the wait
 * goes on.
 */
fun waitFor(what: String, condition: () -> Boolean) = AppHost.idleUntil(what) { frames(100); condition() }

/** A new member's app on the map, which opens a store's room as its CONTACT does (CONTACT_CREATE_2, then the room). */
fun openChat(server: BackendServer, member: String, store: String, name: String, type: String = "3"): ContactRoomActivity {
    // as MainActivity leaves them for a member; a new process has no popup open
    AppHost.pref.edit().putString("memberid", member).putInt("devWidthPix", AppHost.app.resources.displayMetrics.widthPixels).commit()
    PopupStatus.closeAll()
    // The map's pulse animation never ends: frames run only as the clock moves (frames()).
    ShadowChoreographer.setPaused(true)
    // With the choreographer paused, a 100 ms frame delay means frames(300) advances about three
    // frames.
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
    val map = Robolectric.buildActivity(StoreMapActivity::class.java).setup().get()
    // The type defaults to "3"; the type-4 test shows how a different type closes the input.
    map.openContactRoom(ContentValues().apply { put("brand", BRAND); put("store", store); put("name", name); put("type", type) })
    var next: Intent? = null
    // The intent is caught in a captured var because the wait's condition can only return a
    // Boolean.
    waitFor("the room") { next = shadowOf(map).nextStartedActivityForResult?.intent; next != null }
    val room = Robolectric.buildActivity(ContactRoomActivity::class.java, next).setup().get()
    waitFor("the first load") { room.firstGetBool }
    // One more round of frames after the first load, so the list lays out its rows before the
    // tests look for them.
    frames()
    return room
}

@RunWith(RobolectricTestRunner::class)
class ContactRoomActivityTest {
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
     * Message texts in the order the room holds them, used both for assertions and to find a row's
     * position.
     */
    private fun texts(room: ContactRoomActivity) = room.msglist.map { it.getAsString("BD_CONTENTS") }

    private fun row(room: ContactRoomActivity, text: String): ContactMsgAdapter.ItemViewHolder {
        val list = room.findViewById<RecyclerView>(R.id.msg_list)
        // RecyclerView binds holders only for rows near the screen, so the list scrolls to the row
        // first.
        list.scrollToPosition(texts(room).indexOf(text))
        // The index is looked up again on every check because polling may add messages while
        // waiting.
        waitFor("the row of $text") { list.findViewHolderForAdapterPosition(texts(room).indexOf(text)) != null }
        return list.findViewHolderForAdapterPosition(texts(room).indexOf(text)) as ContactMsgAdapter.ItemViewHolder
    }

    private fun onRight(h: ContactMsgAdapter.ItemViewHolder) =
        (h.root_layout.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0

    @Test
    fun contactOpensTheRoomAMessageGoesAndTheStoreReplyComes() {
        val room = openChat(server, member, "00000001", "GoGo Mart Riverside")
        val seqh = room.roomdata["BH_SEQ"]!!
        // The room's BH_SEQ must match the single room the backend holds, so opening the room
        // created exactly one.
        assertEquals(seqh, server.rooms().single()["BH_SEQ"])
        assertEquals("GoGo Mart Riverside", room.findViewById<android.widget.TextView>(R.id.title_text).text.toString())

        room.findViewById<EditText>(R.id.input_text).setText("Do you deliver now?")
        room.findViewById<View>(R.id.send_layout).performClick()
        waitFor("the sent message") { texts(room) == listOf("Do you deliver now?") }
        assertEquals("", room.findViewById<EditText>(R.id.input_text).text.toString())
        val mine = row(room, "Do you deliver now?")
        assertEquals(true, onRight(mine))
        // Messages of this member, who has no social login, are labelled "[Non-Member]" followed
        // by the member id.
        assertEquals("[Non-Member]$member", mine.user.text.toString())

        server.storeReplyInRoom(seqh, "Yes, in 20 minutes")
        // Moves the clock five seconds so that a poll can come due; the wait then lets its answer
        // arrive.
        frames(5000)
        waitFor("the reply at the next poll") { texts(room).size == 2 }
        val reply = row(room, "Yes, in 20 minutes")
        assertFalse(onRight(reply))
        assertEquals("GoGo Mart Riverside", reply.user.text.toString())
    }

    @Test
    fun olderMessagesLoadAtTheTopAndPollingOutlivesAFailedLoad() {
        for (i in 1..35) server.storeReply(BRAND, "00000001", member, "m$i")
        val room = openChat(server, member, "00000001", "GoGo Mart Riverside")
        // Of the 35 seeded messages, the first load holds the newest 30, m6 to m35, so m1 to m5
        // are left for the older load.
        assertEquals((6..35).map { "m$it" }, texts(room))

        // the older load fails once (no answer at that address); polling and loading go on after it
        val urlHttp = AppHost.pref.getString("urlHttp", "")!!
        // Pointing urlHttp at an address with no answer makes the next request fail; the real
        // value is restored once that failure is seen.
        AppHost.pref.edit().putString("urlHttp", server.baseUrl() + "/gone/").commit()
        val list = room.findViewById<RecyclerView>(R.id.msg_list)
        list.scrollToPosition(0)
        waitFor("the failed older load") { room.minSeq != -1 && room.dataChangeBool }
        AppHost.pref.edit().putString("urlHttp", urlHttp).commit()
        server.storeReplyInRoom(room.roomdata["BH_SEQ"], "late")
        // A new reply still arrives after the failed load, so polling survived it.
        waitFor("the next poll") { texts(room).last() == "late" }
        // Scrolling away and back to the top makes the list reach the top again, so the older load
        // is asked for a second time.
        list.scrollToPosition(10)
        frames()
        list.scrollToPosition(0)
        waitFor("older messages") { texts(room).size == 36 }
        // 36 = the 35 seeded messages plus "late", with m1 to m5 now at the front.
        assertEquals((1..35).map { "m$it" } + "late", texts(room))
    }

    @Test
    fun translationShowsUnderItsMessage() {
        server.storeReply(BRAND, "00000001", member, "Hello")
        server.storeReply(BRAND, "00000001", member, "안녕하세요")
        val room = openChat(server, member, "00000001", "GoGo Mart Riverside")
        // Each pair is a message and the translation expected under it: the English text comes
        // back unchanged, the Korean one with an "[en] " prefix.
        for ((text, shown) in listOf("Hello" to "Hello", "안녕하세요" to "[en] 안녕하세요")) {
            val h = row(room, text)
            assertEquals(View.GONE, h.trans_msg.visibility)
            h.trans.performClick()
            waitFor("the translation of $text") { h.trans_msg.visibility == View.VISIBLE }
            assertEquals(shown, h.trans_msg.text.toString())
        }
    }

    @Test
    fun inputIsClosedForAStoreOfType4() {
        // A store of type "4", the one case where the room's input is expected to be closed.
        val room = openChat(server, member, "00000004", "GoGo Mart Info Center", type = "4")
        val input = room.findViewById<EditText>(R.id.input_text)
        assertFalse(input.isEnabled)
        assertEquals("Can't contact into the store", input.hint.toString())
        input.setText("hi")
        // Typing text into the disabled input still leaves the send button hidden.
        assertEquals(View.GONE, room.findViewById<View>(R.id.send_layout).visibility)
    }
}
