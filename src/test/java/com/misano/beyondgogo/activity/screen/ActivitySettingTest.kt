/*
 * Tests the settings screen as a member reaches it from the store map's drawer, against a backend
 * server started fresh for each test. Each test opens settings through the drawer and acts on one
 * control. It then waits for the settings activity to finish and hands its result code to the map
 * by hand, through the intent the map started. The fields carry state between the helpers:
 * openSettings stores settingIntent and backToMap replays the result against it. The tests then
 * check the map's texts, the stored preferences and the backend's record of the member.
 */
package com.misano.beyondgogo.activity.screen

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.beyondgogo.util.lang.Lang_en
import com.misano.beyondgogo.util.lang.Lang_km
import com.misano.common.util.obj.What
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Settings from the map's drawer: language, push, log out. The map gets no position:
 * its pulse's frames never end under Robolectric's idle(), which its recreate() needs.
 */
@RunWith(RobolectricTestRunner::class)
class ActivitySettingTest {
    private lateinit var server: BackendServer
    private lateinit var member: String
    private lateinit var map: ActivityController<StoreMapActivity>
    private lateinit var settingIntent: Intent

    @Before
    fun start() {
        server = AppHost.start()
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        member = AppHost.newMember(server)
        // The member id and the "eng" language are stored before the map is built, so the map
        // starts logged in and in English. That is why the language spinner first shows "ENG".
        AppHost.pref.edit().putString("memberid", member).putString("lang", "eng").commit()
        // The permission denial above runs before setup(), so the map's first start already finds
        // location denied.
        map = Robolectric.buildActivity(StoreMapActivity::class.java).setup()
    }

    @After
    fun stop() = server.stop()

    /**
     * single() fails unless exactly one backend member has this id, so a duplicate or missing
     * member stops the test here.
     */
    private fun backendMember() = server.members().single { it["memberid"] == member }

    /** Map → drawer → Setting; waits for the member's push state. */
    private fun openSettings(): ActivitySetting {
        // Clearing the key makes the wait below mean something: "pushyn" comes back only once the
        // new settings screen has stored the member's push state.
        AppHost.pref.edit().remove("pushyn").commit()
        map.get().findViewById<NavigationView>(R.id.nv_main).menu.performIdentifierAction(R.id.mgi_setting, 0)
        // The drawer item starts settings for a result; the started intent is kept so backToMap
        // can answer the same request.
        val next = shadowOf(map.get()).nextStartedActivityForResult
        assertEquals(What.SETTING_ACTIVITY, next.requestCode)
        settingIntent = next.intent
        val s = Robolectric.buildActivity(ActivitySetting::class.java, settingIntent).setup().get()
        AppHost.idleUntil("the member's push state") { AppHost.pref.contains("pushyn") }
        return s
    }

    /** Hands the closed settings screen's result back to the map. */
    private fun backToMap(s: ActivitySetting): Int {
        AppHost.idleUntil("the settings closed") { s.isFinishing }
        // receiveResult matches the pending request by its intent, so the exact intent the map
        // started is passed back, with no data.
        shadowOf(map.get()).receiveResult(settingIntent, shadowOf(s).resultCode, null)
        return shadowOf(s).resultCode
    }

    @Test
    fun khmerRecreatesTheMapWithKhmerTexts() {
        val s = openSettings()
        assertEquals("ENG", s.findViewById<Spinner>(R.id.language).selectedItem)
        // Position 2 is the entry this test expects to be Khmer: after the save, the menu shows
        // Lang_km's texts.
        s.findViewById<Spinner>(R.id.language).setSelection(2)
        s.findViewById<View>(R.id.save_btn).performClick()
        val old = map.get()
        assertEquals(What.SETTING_LANG, backToMap(s))
        // Recreation gives the controller a new activity instance, so an identity check against
        // the old one shows it happened.
        AppHost.idleUntil("the map recreated") { map.get() !== old }
        val km = Lang_km()
        val menu = map.get().findViewById<NavigationView>(R.id.nv_main).menu
        // Only the first three drawer items are compared, in menu order.
        assertEquals(listOf(km.store_list, km.order_history, km.setting), (0..2).map { menu.getItem(it).title.toString() })
    }

    @Test
    fun thePushSwitchChangesTheMembersSettingInTheBackend() {
        var s = openSettings()
        val switch = s.findViewById<Switch>(R.id.pushyn_switch)
        assertTrue(switch.isChecked)
        switch.performClick()
        s.findViewById<View>(R.id.save_btn).performClick()
        // A push change alone closes settings with result code 0, not one of the What.SETTING_
        // codes.
        assertEquals(0, backToMap(s))
        assertEquals("N", backendMember()["MM_NOTIYN"])
        assertFalse(AppHost.pref.getBoolean("pushyn", true))
        // A second visit clears and waits for "pushyn" again, so the switch reflects the stored
        // "off" state.
        s = openSettings()
        assertFalse(s.findViewById<Switch>(R.id.pushyn_switch).isChecked)
    }

    @Test
    fun logoutReachesTheBackendAndShowsTheLoginScreen() {
        val s = openSettings()
        s.findViewById<View>(R.id.logout).performClick()
        // Logout first shows a confirmation alert; nothing reaches the backend until its confirm
        // button is pressed.
        assertEquals(Lang_en().logout_msg, s.findViewById<TextView>(R.id.text_alert_msg1).text.toString())
        s.findViewById<View>(R.id.btn_alert_footer_confirm).performClick()
        assertEquals(What.SETTING_LOGOUT, backToMap(s))
        assertEquals("N", backendMember()["loggedIn"])
        // The member id is left as an empty string rather than removed.
        assertEquals("", AppHost.pref.getString("memberid", null))
        assertEquals(LoginActivity::class.java.name, shadowOf(map.get()).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(map.get().isFinishing)
    }
}
