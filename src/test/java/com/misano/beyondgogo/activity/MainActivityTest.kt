package com.misano.beyondgogo.activity

import android.widget.TextView
import backend.BackendServer
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.LoginActivity
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: BackendServer

    @After
    fun stop() = server.stop()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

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
        AppHost.idleUntil("marker images") {
            AppHost.pref.all.keys.any { it.startsWith("marker_ios_") } && AppHost.pref.all.keys.any { it.startsWith("marker_simple_") }
        }
        assertTrue(AppHost.pref.getString("categoryCodeStr", "")!!.contains("00000002_"))
    }

    @Test
    fun storedMemberGoesToTheMap() {
        server = AppHost.start(memberid = "1234567890123456")
        assertEquals(StoreMapActivity::class.java.name, nextScreen(launch()))
    }

    private fun alertText(activity: MainActivity): String? =
        activity.window.decorView.findViewById<TextView?>(R.id.text_alert_msg1)?.text?.toString()
}
