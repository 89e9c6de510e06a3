/*
 * Tests the login screen against a backend server: anonymous start, Google, Line and Facebook
 * logins that resolve to members made beforehand, an unknown account, cancelled or failed
 * sign-ins, and leaving with two back presses. The sign-in SDKs' own screens never run.
 * answerSignIn takes the intent the login screen started for a result and returns a made-up
 * result, using each SDK's extra keys. After a successful login, mapStarted waits for the map to
 * start and checks that login is finishing. The tests check the stored preferences and the
 * backend's member rows.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.linecorp.linesdk.auth.LineLoginApi
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppHost.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each call builds a new login screen; preferences are shared, so successive logins in one
     * test overwrite the stored member.
     */
    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun click(activity: Activity, id: Int) = assertTrue(activity.findViewById<View>(id).performClick())

    /** The sign-in screen the app asked for; the host answers it with [resultCode] and [data]. */
    private fun answerSignIn(activity: Activity, resultCode: Int, data: Intent?): Int {
        val asked = shadowOf(activity).nextStartedActivityForResult
        // Reading both the for-result queue and the plain queue consumes the start from each, so
        // mapStarted later sees only the map.
        assertEquals(asked.intent, shadowOf(activity).nextStartedActivity)
        shadowOf(activity).receiveResult(asked.intent, resultCode, data)
        // The request code is returned so the Facebook case can check it against
        // CallbackManager's.
        return asked.requestCode
    }

    private fun mapStarted(activity: Activity) {
        var next: Intent? = null
        AppHost.idleUntil("the map") { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(StoreMapActivity::class.java.name, next!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    private fun member(memberid: String?) = server.members().single { it["memberid"] == memberid }

    private fun socialMember(socdiv: String, socid: String): String {
        @Suppress("UNCHECKED_CAST")
        val rows = server.state().memberNew(mapOf("socdiv" to socdiv, "socid" to socid))["result"] as List<Map<String, Any>>
        return rows[0]["memberid"].toString()
    }

    @Test
    fun startWithoutLoginMakesAnAnonymousMemberAndOpensTheMap() {
        // launchApp's token is expected on every member the app logs in or creates.
        val token = AppHost.launchApp()
        val activity = login()
        click(activity, R.id.btn_login_btn_nologin)
        mapStarted(activity)
        val memberid = AppHost.pref.getString("memberid", "")
        // The anonymous start makes a member with socdiv "0".
        assertEquals("0", member(memberid)["socdiv"])
        assertEquals(token, member(memberid)["token"])
        assertEquals("0", AppHost.pref.getString("socdiv", ""))
        assertEquals("Log in succeed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun googleLineAndFacebookLoginsReachTheirMembers() {
        val token = AppHost.launchApp()
        val google = socialMember("5", "g-100")
        var activity = login()
        click(activity, R.id.btn_login_btn_google)
        answerSignIn(activity, Activity.RESULT_OK, Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-100"))
        mapStarted(activity)
        assertEquals(google, AppHost.pref.getString("memberid", ""))
        assertEquals(token, member(google)["token"])
        // A Google login is expected to store socdiv "5", the value given to that member in the
        // backend.
        assertEquals("5", AppHost.pref.getString("socdiv", ""))

        val line = socialMember("2", "U-200")
        activity = login()
        click(activity, R.id.btn_login_btn_line)
        answerSignIn(activity, Activity.RESULT_OK, Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "U-200"))
        mapStarted(activity)
        assertEquals(line, AppHost.pref.getString("memberid", ""))

        val facebook = socialMember("1", "fb-300")
        activity = login()
        click(activity, R.id.btn_login_btn_facebook)
        // Facebook's result has to come back under CallbackManager.LOGIN_REQUEST_CODE.
        assertEquals(CallbackManager.LOGIN_REQUEST_CODE,
            answerSignIn(activity, Activity.RESULT_OK, Intent().putExtra(AccessToken.EXTRA_USER_ID, "fb-300")))
        mapStarted(activity)
        assertEquals(facebook, AppHost.pref.getString("memberid", ""))
        assertEquals("1", AppHost.pref.getString("socdiv", ""))
    }

    @Test
    fun anAccountNotSignedUpIsToldSoAndStays() {
        val activity = login()
        click(activity, R.id.btn_login_btn_google)
        answerSignIn(activity, Activity.RESULT_OK, Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-unknown"))
        // The alert appears only after the backend's answer, so the test waits for it rather than
        // checking at once.
        AppHost.idleUntil("the alert") { alertText(activity) != null }
        assertEquals("This account is not signed up.", alertText(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", AppHost.pref.getString("memberid", ""))
        // After the refusal, the login buttons are expected to be enabled again.
        assertTrue(activity.isBtnEnable)
    }

    @Test
    fun cancelledSignInsStartNothingAndOnlyFailuresToast() {
        val activity = login()
        click(activity, R.id.btn_login_btn_google)
        answerSignIn(activity, Activity.RESULT_CANCELED, null)
        click(activity, R.id.btn_login_btn_line)
        answerSignIn(activity, Activity.RESULT_CANCELED, null)
        // Cancelling Google or Line shows no toast at all.
        assertNull(ShadowToast.getLatestToast())
        click(activity, R.id.btn_login_btn_google)
        answerSignIn(activity, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7))
        // The status code from the result appears in brackets: code 7 gives "...account info[7]".
        assertEquals("(Google)Failed to get account info[7]", ShadowToast.getTextOfLatestToast())
        click(activity, R.id.btn_login_btn_facebook)
        answerSignIn(activity, Activity.RESULT_CANCELED, null)
        // A cancelled Facebook sign-in, unlike the other two, is expected to show a failure toast.
        assertEquals("(Facebook)Failed to get account info", ShadowToast.getTextOfLatestToast())
        // The condition is already true; it is used only to let the looper run before checking
        // that nothing was started.
        AppHost.idleUntil("the looper") { true }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", AppHost.pref.getString("memberid", ""))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun twoBackPressesWithinTwoSecondsLeave() {
        val activity = login()
        back(activity)
        assertEquals("Press the back button one more time to exit.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The second press comes with no clock movement, well inside the two-second window, so the
        // screen finishes.
        back(activity)
        assertTrue(activity.isFinishing)
    }

    private fun back(activity: Activity) {
        // Both the down and the up event are sent, as a real key press would send them.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    private fun alertText(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView?>(R.id.text_alert_msg1)?.text?.toString()
}
