/*
 * Drives MainActivity's start against the backend's replacement and checks where each server
 * answer leads: a new user reaches the login screen, a stored member the map, and maintenance
 * text, a notice, a forced update or a dead network each show an alert first. Each test calls
 * AppHost.start before launch so the URL prefs point at its own server, and stop() closes that
 * server afterwards. Robolectric's nextStartedActivity removes the intent it returns, so a second
 * call that gives null proves nothing else was started.
 */
package com.misano.beyondgogo.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.LoginActivity
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Set by each test before launch; stop() needs it assigned.
     */
    private lateinit var server: BackendServer

    @After
    fun stop() = server.stop()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Polls until MainActivity starts something and returns that screen's class name.
     */
    private fun nextScreen(activity: MainActivity): String? {
        var next: String? = null
        AppHost.idleUntil("the next screen") {
            next = shadowOf(activity).nextStartedActivity?.component?.className
            next != null
        }
        return next
    }

    @Test
    fun newUserReachesLoginWithCategoryMarkersStored() {
        server = AppHost.start()
        val activity = launch()
        assertEquals(LoginActivity::class.java.name, nextScreen(activity))
        assertTrue(activity.isFinishing)
        assertTrue(AppHost.pref.getString("token", "")!!.isNotEmpty())
        // The marker images are still being stored after the login screen starts, so this waits
        // for them separately.
        AppHost.idleUntil("marker images") {
            AppHost.pref.all.keys.any { it.startsWith("marker_ios_") } && AppHost.pref.all.keys.any { it.startsWith("marker_simple_") }
        }
        // The test position lies inside brand 00000002's area, so its categories are expected in
        // the stored codes.
        assertTrue(AppHost.pref.getString("categoryCodeStr", "")!!.contains("00000002_"))
    }

    @Test
    fun storedMemberGoesToTheMap() {
        // A stored memberid skips the login screen.
        server = AppHost.start(memberid = "1234567890123456")
        assertEquals(StoreMapActivity::class.java.name, nextScreen(launch()))
    }

    /** Waits for the alert with this text and taps its confirm button. */
    private fun confirmAlert(activity: MainActivity, text: String) {
        AppHost.idleUntil("the alert '$text'") {
            // The alert view may not exist yet, hence the nullable lookup.
            activity.window.decorView.findViewById<TextView?>(R.id.text_alert_msg1)?.text?.toString() == text
        }
        activity.window.decorView.findViewById<View>(R.id.btn_alert_footer_confirm).performClick()
        // Runs the work the confirm click posts, so the finish or start it causes shows before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun maintenanceTextStopsTheStartAndClosesTheApp() {
        server = AppHost.start()
        server.setServerText("Under maintenance")
        val activity = launch()
        confirmAlert(activity, "Under maintenance")
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun noticeIsShownThenTheStartGoesOn() {
        server = AppHost.start()
        server.setNoticeText("New stores this week")
        val activity = launch()
        confirmAlert(activity, "New stores this week")
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun forcedUpdateOpensTheStorePageOnly() {
        server = AppHost.start()
        // With both versions the server reports set to 9.0.0, the start stops at the update alert.
        server.setVersions("9.0.0", "9.0.0")
        val activity = launch()
        confirmAlert(activity, activity.lang.com_app_update_msg)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market", started.data?.scheme)
        // The store page is the only screen started; no login or map follows.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedNetworkAlertsAndCloses() {
        server = AppHost.start()
        // Stopped before launch, so every request from the start fails.
        server.stop()
        val activity = launch()
        confirmAlert(activity, activity.lang.check_network)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
