package com.misano.beyondgogo

import android.Manifest
import android.app.Application
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import backend.BackendServer
import com.misano.beyondgogo.activity.MainActivity
import com.misano.beyondgogo.activity.screen.LoginActivity
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.common.util.obj.PopupStatus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.Locale

/**
 * The host's part in the tests: the backend's replacement on 127.0.0.1, the app's URL settings
 * pointed at it, the location permission and a position given through Android's location service.
 */
object AppHost {
    /** Inside brand 00000002's service area, near Phnom Penh. */
    const val LAT = 11.5564
    const val LON = 104.9282

    val app: Application get() = RuntimeEnvironment.getApplication()
    val pref: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(app)

    fun start(memberid: String? = null, showGuide: Boolean = false): BackendServer {
        // What a new process starts with: no popup open, no brand selected.
        PopupStatus.closeAll()
        BrandArea.selectBrand = ""
        val server = BackendServer.start(0)
        val base = server.baseUrl()
        pref.edit()
            .putString("dataUrl", "$base/data/")
            .putString("urlHttp", "$base/data/receipt/")
            .putString("deviceUrl", "device/")
            .putString("imgUrl", base)
            .putString("markerImgUrl", "$base/img/marker/")
            .putString("paypalUrl", "$base/paypal.jsp")
            .putString("transUrl", "$base/translate/v2/")
            .putBoolean("showGuide", showGuide)
            .apply { if (memberid != null) putString("memberid", memberid) }
            .commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = LAT
        location.longitude = LON
        location.time = System.currentTimeMillis()
        val lm = app.getSystemService(Application.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        return server
    }

    /** An anonymous member made on the backend's side, for tests that start with a stored member. */
    fun newMember(server: BackendServer): String {
        @Suppress("UNCHECKED_CAST")
        val rows = server.state().memberNew(mapOf("socdiv" to "0"))["result"] as List<Map<String, Any>>
        return rows[0]["memberid"].toString()
    }

    /**
     * A new user's start through the launcher, up to the login screen that it opens (taken off the
     * started list); returns the push token that it stored.
     */
    fun launchApp(): String {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil("the login screen") { shadowOf(main).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        return pref.getString("token", "")!!
    }

    /** Runs the main looper until the condition holds; the backend answers on other threads. */
    fun idleUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * For the map, whose pulse animation never ends, so that idle() never returns: call before
     * building the screen. Frames then wait for the clock, and framesUntil plays 16 ms a turn.
     */
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    fun framesUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}

/**
 * The host's geocoder: any address or position is Street 51 at the test position. It notes whether
 * it was asked on the main thread, where a lookup that goes to the network would freeze the screen.
 */
@Implements(Geocoder::class)
class HostGeocoder {
    companion object { var onMainThread: Boolean? = null }

    private fun answer(listener: Geocoder.GeocodeListener) {
        onMainThread = Looper.myLooper() == Looper.getMainLooper()
        listener.onGeocode(listOf(Address(Locale.ENGLISH).apply {
            latitude = AppHost.LAT; longitude = AppHost.LON; setAddressLine(0, "Street 51, Phnom Penh")
        }))
    }

    @Implementation
    fun getFromLocationName(name: String, max: Int, a: Double, b: Double, c: Double, d: Double, listener: Geocoder.GeocodeListener) = answer(listener)

    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int, listener: Geocoder.GeocodeListener) = answer(listener)
}
