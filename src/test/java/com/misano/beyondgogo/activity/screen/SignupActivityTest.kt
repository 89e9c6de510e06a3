/*
 * Tests the sign-up screen, reached either from the login screen's sign-up link or started
 * directly, against a backend server. signupFromLogin builds both screens, and answerSignIn
 * returns a made-up SDK result to whatever the sign-up screen started last. returnResult waits for
 * sign-up to finish and hands its result to the login screen under What.signupFinish. The login
 * screen then starts the map. The tests check the stored preferences and the backend's member
 * rows.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.linecorp.linesdk.auth.LineLoginApi
import com.misano.beyondgogo.AppHost
import com.misano.beyondgogo.R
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignupActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppHost.start()
    }

    @After
    fun stop() = server.stop()

    private fun click(activity: Activity, id: Int) = assertTrue(activity.findViewById<View>(id).performClick())

    /** LoginActivity's "Sign Up" link, and the sign-up screen it starts. */
    private fun signupFromLogin(): Pair<LoginActivity, SignupActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The sign-up link must start the sign-up screen for a result with What.loginRequest.
        click(login, R.id.text_login_btn_social2)
        val asked = shadowOf(login).nextStartedActivityForResult
        assertEquals(What.loginRequest, asked.requestCode)
        return login to Robolectric.buildActivity(SignupActivity::class.java, asked.intent).setup().get()
    }

    /** The sign-in screen the app asked for, answered by the host with [data]. */
    private fun answerSignIn(activity: Activity, data: Intent) {
        // Every sign-in here is answered with RESULT_OK, matched against the intent the sign-up
        // screen started last.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, data)
    }

    /** Waits for the sign-up screen to finish and hands its result back to [caller]. */
    private fun returnResult(signup: SignupActivity, caller: Activity): String? {
        AppHost.idleUntil("sign-up to finish") { signup.isFinishing }
        val result = shadowOf(signup).resultIntent
        // Sign-up closes with What.signupFinish, and the same code is passed on to the caller.
        assertEquals(What.signupFinish, shadowOf(signup).resultCode)
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivity, What.signupFinish, result)
        // The "div" extra tells how sign-up ended: "completed" or "nosignup".
        return result.getStringExtra("div")
    }

    private fun mapStarted(activity: Activity) {
        var next: Intent? = null
        AppHost.idleUntil("the map") { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(StoreMapActivity::class.java.name, next!!.component!!.className)
    }

    private fun member(memberid: String?) = server.members().single { it["memberid"] == memberid }

    @Test
    fun facebookSignUpCreatesAMemberAndLoginOpensTheMap() {
        val token = AppHost.launchApp()
        val (login, signup) = signupFromLogin()
        click(signup, R.id.btn_signup_btn_facebook)
        answerSignIn(signup, Intent().putExtra(AccessToken.EXTRA_USER_ID, "fb-1")
            .putExtra(AccessToken.EXTRA_NAME, "Dara").putExtra(AccessToken.EXTRA_EMAIL, "dara@example.com"))
        assertEquals("completed", returnResult(signup, login))
        assertEquals("Sign up completed", ShadowToast.getTextOfLatestToast())
        mapStarted(login)
        val m = member(AppHost.pref.getString("memberid", ""))
        // The new member holds socdiv "1", the Facebook id, name and email from the result, and
        // the app's token.
        assertEquals(listOf("1", "fb-1", "Dara", "dara@example.com", token), listOf(m["socdiv"], m["socid"], m["name"], m["email"], m["token"]))
        assertEquals("1", AppHost.pref.getString("socdiv", ""))
    }

    @Test
    fun startWithoutSignUpMakesAnAnonymousMember() {
        val (login, signup) = signupFromLogin()
        click(signup, R.id.btn_signup_btn_nosignup)
        assertEquals("nosignup", returnResult(signup, login))
        mapStarted(login)
        // Skipping sign-up still makes a member, with socdiv "0".
        assertEquals("0", member(AppHost.pref.getString("memberid", ""))["socdiv"])
    }

    @Test
    fun lineLinksTheStoredMember() {
        val memberid = AppHost.newMember(server)
        // A member is already stored, so the Line sign-up is expected to attach to this member and
        // not make a new one.
        AppHost.pref.edit().putString("memberid", memberid).commit()
        // OrderActivity's sign-up popup starts the screen with a plain intent.
        val signup = Robolectric.buildActivity(SignupActivity::class.java, Intent(AppHost.app, SignupActivity::class.java)).setup().get()
        click(signup, R.id.btn_signup_btn_line)
        answerSignIn(signup, Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "U-9").putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Sok"))
        AppHost.idleUntil("sign-up to finish") { signup.isFinishing }
        assertEquals("completed", shadowOf(signup).resultIntent.getStringExtra("div"))
        // The stored id is unchanged; only socdiv and the backend row take the Line account.
        assertEquals(memberid, AppHost.pref.getString("memberid", ""))
        assertEquals("2", AppHost.pref.getString("socdiv", ""))
        val m = member(memberid)
        assertEquals(listOf("2", "U-9", "Sok"), listOf(m["socdiv"], m["socid"], m["name"]))
    }

    @Test
    fun anAccountAlreadyAMemberIsToldSoAndStays() {
        // A Google member already holding "g-taken" exists before the sign-up is tried.
        server.state().memberNew(mapOf("socdiv" to "5", "socid" to "g-taken"))
        val (_, signup) = signupFromLogin()
        click(signup, R.id.btn_signup_btn_google)
        answerSignIn(signup, Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-taken"))
        AppHost.idleUntil("the alert") { alertText(signup) != null }
        assertEquals("This account is already a member.", alertText(signup))
        assertFalse(signup.isFinishing)
        // No member id is stored, since the sign-up was refused.
        assertEquals("", AppHost.pref.getString("memberid", ""))
    }

    private fun alertText(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView?>(R.id.text_alert_msg1)?.text?.toString()
}
