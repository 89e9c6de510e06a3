/*
 * Runs the login screen. The Facebook, Line and Google buttons each end in a provider user id,
 * which setLoginMember posts to the server with device settings. The no-login button, and a signup
 * screen that returns "nosignup", post a MEMBER_NEW request through setNewMember instead. Server
 * and ad-fetch results are not acted on in the callbacks; they are packed into Bundle messages
 * keyed by "func" and sent to MyHandler, which hides progress, shows toasts or popups, re-enables
 * buttons, or fetches the ad list and opens StoreMapActivity. isBtnEnable is the shared guard:
 * requests clear it, and only failure and popup paths set it back.
 */
package com.misano.beyondgogo.activity.screen

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.handler.BackPressCloseHandler
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.github.kittinunf.fuel.httpPost
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.JsonParser
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LoginDelegate
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

class LoginActivity : CustomActivity() {

    /**
     * Log tag used by every Log.w and Log.d call in this class.
     */
    override var tag = LoginActivity::class.java.simpleName
    /**
     * Click listeners check this flag before starting a flow. It is cleared when a request starts
     * and set true again only by MyHandler on failure or after the popup, so repeated taps are
     * ignored while a request runs.
     */
    var isBtnEnable = true
    private lateinit var mHandler: MyHandler
    private lateinit var backPressCloseHandler: BackPressCloseHandler
    /**
     * Raw ad-list response body, handed to StoreMapActivity as the "adJsonStr" extra; stays empty
     * if the ad fetch does not return 200.
     */
    private var adJsonStr = ""

    //Google
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    //Facebook
    var callbackManager : CallbackManager? = null
    //Line
    private var loginDelegate: LoginDelegate? = null

    /**
     * The Facebook application id is set before setContentView, so it is already in place when the
     * layout holding the Facebook LoginButton is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        setContentView(R.layout.activity_login)

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        mHandler = MyHandler(this)
        backPressCloseHandler = BackPressCloseHandler(this)

        // Must exist before setEvent, which registers the Facebook callback with it;
        // onActivityResult also forwards every result to it.
        callbackManager = CallbackManager.Factory.create()

        setLang()
        setEvent()
        setOther()
    }

    /**
     * Posts to getAdvertisementList.data under the HTTP base URL. Both outcomes send
     * "moveToStoreMap", so the user reaches the map even when the ad fetch fails; only a 200
     * updates adJsonStr.
     */
    private fun getAdvertisementList() {
        "${SharedPrefUtil.getHttpUrl(pref)}getAdvertisementList.data"
            .httpPost().response {
                    _,
                    response,
                    result ->
                if (response.statusCode == 200) {
                    // Body bytes are decoded with the default charset and kept as the JSON text
                    // passed on to the map screen.
                    adJsonStr = String(result.get())
                    (mHandler.obtainMessage()).let { msg ->
                        msg.data.putString("func", "moveToStoreMap")
                        msg.data.putBoolean("adSuccess", true)
                        mHandler.sendMessage(msg)
                    }
                } else {
                    (mHandler.obtainMessage()).let { msg ->
                        msg.data.putString("func", "moveToStoreMap")
                        msg.data.putBoolean("adSuccess", false)
                        // A 500 response gives "Fail to get ad info[500]", which MyHandler toasts
                        // before it still opens the map.
                        msg.data.putString("message", "Fail to get ad info[${response.statusCode}]")
                        mHandler.sendMessage(msg)
                    }
                }
            }
    }

    //region FUNCTION

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for every result, not just Facebook's, so the LoginButton callback registered in
        // setEvent can pick out its own request code.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        // The request code selects the provider: RC_SIGN_IN for Google, LINE_LOGIN for Line. Any
        // other code only reaches the signup check below.
        if (requestCode == What.RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == What.LINE_LOGIN) {
            val result =  LineLoginApi.getLoginResultFromIntent(data)

            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    val accessToken = result.lineCredential?.accessToken?.tokenString
                    val lineProfile = result.lineProfile
                    // Falls back to an empty id when the profile or userId is missing, and the
                    // empty value is still sent to the server.
                    val socid =
                        if(result.lineProfile?.userId != null)   result.lineProfile?.userId.toString()
                        else ""
                    // Socdiv "2" is labelled "Line" in setLoginMember's error messages.
                    setLoginMember("2", socid)
                }
                // A cancelled Line login is dropped silently, with no toast.
                LineApiResponseCode.CANCEL -> {
                }
                else -> { //LOGIN FAILED!
                    Log.e("ERROR","Login FAILED!")
                    Log.e("ERROR",result.errorData.toString())
                    // The message carries the HTTP code from errorData, for example "(Line)" +
                    // fail_to_get_account + "[401]".
                    Log.w(tag, "(Line)" + lang.fail_to_get_account + "[${result.errorData.httpResponseCode}]")
                    toast("(Line)" + lang.fail_to_get_account + "[${result.errorData.httpResponseCode}]")
                }
            }
        }

        // Checked separately from requestCode. A "completed" div skips any login request and goes
        // straight to the ad fetch; "nosignup" repeats the no-login button's flow. Any other div
        // does nothing.
        if (resultCode == What.signupFinish && data != null) {
            when (data.getStringExtra("div")) {
                "completed" -> {
                    toast(lang.sign_up_completed)
                    getAdvertisementList()
                }
                "nosignup" -> {
                    isBtnEnable = false
                    progressON(this)
                    setNewMember()
                }
            }
        }
    }

    /**
     * getResult throws ApiException on failure. With an account, socdiv "5" and the Google id (or
     * "") go to setLoginMember, then the Google client is signed out; the server request carries
     * on by itself.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            if (account != null) {
                setLoginMember("5", account.id ?: "")
                mGoogleSignInClient.signOut()
            } else {
                Log.w(tag, "(Google)" + lang.fail_to_get_account)
                toast("(Google)" + lang.fail_to_get_account)
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(tag, "(Google)" + lang.fail_to_get_account + "[${e.statusCode}]")
            // A user cancel is only logged. Other status codes are also shown as a toast with the
            // code in brackets.
            if(e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                toast("(Google)" + lang.fail_to_get_account + "[${e.statusCode}]")
            }

        }
    }

    /**
     * Shows progress and clears isBtnEnable, then posts a MEMBER_LOGIN form to order/proc.data.
     * The response is read at return[0].return_cd, which leads to one of three outcomes: store
     * memberid, open the no-member popup, or report failure.
     */
    private fun setLoginMember(socdiv: String, socid: String) {
        progressON(this)

        isBtnEnable = false

        val list = ArrayList<Pair<String, Any?>>()
        list.add(Pair("div", "MEMBER_LOGIN"))
        list.add(Pair("token", SharedPrefUtil.getToken(pref)))
        list.add(Pair("os", "AND"))
        list.add(Pair("appvs", SharedPrefUtil.getVersionName(pref)))
        list.add(Pair("apploc", SharedPrefUtil.getApploc(pref)))
        list.add(Pair("applang", SharedPrefUtil.getApplang(pref)))
        list.add(Pair("socdiv", socdiv))
        list.add(Pair("socid", socid))
        // Label used only in error messages. An unmatched socdiv leaves it empty, so messages
        // start with "()". Only "1", "2" and "5" are sent from this class.
        var socText = ""

        when(socdiv) {
            "1" -> socText = "Facebook"
            "2" -> socText = "Line"
            "3" -> socText = "Email"
            "4" -> socText = "Phone"
            "5" -> socText = "Google"
        }

        "${SharedPrefUtil.getDataUrl(pref)}order/proc.data".httpPost(list).response { _, response, result ->
            if (response.statusCode == 200) {
                val parser = JsonParser()
                val json = parser.parse(String(result.get()))
                // Expects a JSON object whose "return" array holds an object with "return_cd"; the
                // 00000000 branch below also reads "result"[0]."memberid".
                val return_cd = json.asJsonObject["return"].asJsonArray[0].asJsonObject["return_cd"].asString

                when(return_cd) {
                    "00000000" -> {
                        val memberid = json.asJsonObject["result"].asJsonArray[0].asJsonObject["memberid"].asString
                        Log.d(tag, "memberid $memberid")

                        // commit writes synchronously and reports success, so memberid and socdiv
                        // are both saved before the success message is sent.
                        val editor = pref.edit()
                        editor.putString("memberid", memberid)
                        editor.putString("socdiv", socdiv)
                        if (!editor.commit()) {
                            failSetNewMember("Failed to save memberid.(Local Storage)")
                        } else {
                            // MyHandler then toasts and fetches ads while the progress view stays
                            // up until the map opens.
                            successSetNewMember()
                        }
                    }

                    "10000202" -> {
                        // MyHandler hides progress, shows no_member_info_msg with its title, and
                        // re-enables the buttons.
                        openPopupAlertCancel(lang.no_member_info_msg, lang.no_member_info_title)
                    }

                    else -> {
                        // A Line login with an unlisted code X produces "(Line)" + fail_to_signup
                        // + "[X]".
                        failSetNewMember("(${socText})" + lang.fail_to_signup + "[$return_cd]")
                    }
                }
            } else {
                // A non-200 status, for example 503 on Google, gives "(Google)" + check_network +
                // "[503]".
                failSetNewMember("(${socText})" + lang.check_network + "[${response.statusCode}]")
            }
        }
    }

    /**
     * Sends the popup through MyHandler. The title defaults to "", so the handler's !! reads never
     * get null.
     */
    private fun openPopupAlertCancel(message: String, title: String = "") {
        mHandler.obtainMessage().let { msg ->
            msg.data.putString("func", "openPopupAlertCancel")
            msg.data.putString("message", message)
            msg.data.putString("title", title)
            mHandler.sendMessage(msg)
        }
    }

    //endregion

    //region SETTING

    override fun setLang() {
        // Each button label takes its text from lang and uses viewFont; the social2 label shows
        // the sign_up string.
        findViewById<TextView>(R.id.text_login_btn_facebook).let {
            it.text = lang.login_facebook
            it.typeface = viewFont
        }
        findViewById<TextView>(R.id.text_login_btn_line).let {
            it.text = lang.login_line
            it.typeface = viewFont
        }
        findViewById<TextView>(R.id.text_login_btn_google).let {
            it.text = lang.login_google
            it.typeface = viewFont
        }
        findViewById<TextView>(R.id.text_login_btn_nologin).let {
            it.text = lang.login_nologin
            it.typeface = viewFont
        }
        findViewById<TextView>(R.id.text_login_btn_social1).let {
            it.text = lang.login_social1
            it.typeface = viewFont
        }
        findViewById<TextView>(R.id.text_login_btn_social2).let {
            it.text = lang.sign_up
            it.typeface = viewFont
        }
    }

    /**
     * Each row's touch listener swaps the background as press feedback, and each click listener
     * checks isBtnEnable before starting its flow.
     */
    override fun setEvent() {
        findViewById<LinearLayout>(R.id.btn_login_btn_facebook).setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> findViewById<LinearLayout>(R.id.btn_login_btn_facebook).setBackgroundResource(
                    SharedPrefUtil.getThemeBtnLine(pref)
                )
                MotionEvent.ACTION_MOVE -> {}
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> findViewById<LinearLayout>(R.id.btn_login_btn_facebook).setBackgroundResource(R.drawable.background_gray_1_btn_line)
                else -> {}
            }
            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            false
        }
        findViewById<LinearLayout>(R.id.btn_login_btn_facebook).setOnClickListener {
            if (isBtnEnable) {
                // The layout row hands the tap to the Facebook LoginButton; its result comes back
                // through callbackManager to the callback registered below.
                findViewById<LoginButton>(R.id.widget_btn_facebook).performClick()
            }
        }

        // Callback registration
        findViewById<LoginButton>(R.id.widget_btn_facebook).registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                if (loginResult.accessToken != null) {
                    // The user id falls back to "" and is sent as socdiv "1".
                    val socid = if (loginResult.accessToken.userId != null) loginResult.accessToken.userId else ""
                    setLoginMember("1", socid)
                    // Logs out of the Facebook session right after handing the id to
                    // setLoginMember.
                    LoginManager.getInstance().logOut()
                } else {
                    Log.w(tag, "(Facebook)" + lang.fail_to_get_account)
                    toast("(Facebook)" + lang.fail_to_get_account)
                }
            }

            // Unlike Line and Google, a Facebook cancel shows the failure toast.
            override fun onCancel() {
                Log.w(tag, "(Facebook)" + lang.fail_to_get_account)
                toast("(Facebook)" + lang.fail_to_get_account)
            }

            override fun onError(exception: FacebookException) {
                Log.w(tag, "(Facebook)" + lang.fail_to_get_account + "[${exception.localizedMessage.toString()}]")
                toast("(Facebook)" + lang.fail_to_get_account + "[${exception.localizedMessage.toString()}]")
            }
        })

        findViewById<LinearLayout>(R.id.btn_login_btn_line).setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> findViewById<LinearLayout>(R.id.btn_login_btn_line).setBackgroundResource(
                    SharedPrefUtil.getThemeBtnLine(pref)
                )
                MotionEvent.ACTION_MOVE -> {}
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> findViewById<LinearLayout>(R.id.btn_login_btn_line).setBackgroundResource(R.drawable.background_gray_1_btn_line)
                else -> {}
            }
            false
        }
        findViewById<LinearLayout>(R.id.btn_login_btn_line).setOnClickListener {
            if (isBtnEnable) {
                // Builds a Line login that does not use the Line app and asks only for the PROFILE
                // scope, which supplies the userId read in onActivityResult.
                val loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(
                    this@LoginActivity.application,
                    "YOUR_LINE_CHANNEL_ID",
                    LineAuthenticationParams.Builder()
                        .scopes(listOf(Scope.PROFILE))
                        .build()
                )

                startActivityForResult(loginIntent, What.LINE_LOGIN)
            }
        }

        findViewById<LinearLayout>(R.id.btn_login_btn_google).setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> findViewById<LinearLayout>(R.id.btn_login_btn_google).setBackgroundResource(
                    SharedPrefUtil.getThemeBtnLine(pref)
                )
                MotionEvent.ACTION_MOVE -> {}
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> findViewById<LinearLayout>(R.id.btn_login_btn_google).setBackgroundResource(R.drawable.background_gray_1_btn_line)
                else -> {}
            }
            false
        }
        findViewById<LinearLayout>(R.id.btn_login_btn_google).setOnClickListener {
            if (isBtnEnable) {
                val signInIntent = mGoogleSignInClient.signInIntent
                // The result comes back to onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, What.RC_SIGN_IN)
            }
        }

        findViewById<LinearLayout>(R.id.btn_login_btn_nologin).setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> findViewById<LinearLayout>(R.id.btn_login_btn_nologin).setBackgroundResource(
                    SharedPrefUtil.getThemeBtnLine(pref)
                )
                MotionEvent.ACTION_MOVE -> {}
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> findViewById<LinearLayout>(R.id.btn_login_btn_nologin).setBackgroundResource(R.drawable.background_gray_1_btn_line)
                else -> {}
            }
            false
        }
        findViewById<LinearLayout>(R.id.btn_login_btn_nologin).setOnClickListener {
            if (isBtnEnable) {
                // The guard is cleared before the request, so a second tap cannot post another
                // MEMBER_NEW.
                isBtnEnable = false
                progressON(this@LoginActivity)
                setNewMember()
            }
        }

        findViewById<TextView>(R.id.text_login_btn_social2).setOnTouchListener { _, event ->
            when(event.action){
                // Text colour switches to colorSubText while pressed and back to colorAccent on
                // release or cancel.
                MotionEvent.ACTION_DOWN -> findViewById<TextView>(R.id.text_login_btn_social2).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorSubText))
                MotionEvent.ACTION_MOVE -> {}
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> findViewById<TextView>(R.id.text_login_btn_social2).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
                else -> {}
            }
            false
        }
        findViewById<TextView>(R.id.text_login_btn_social2).setOnClickListener {
            if (isBtnEnable) {
                // Signup is reached only through moveToSignup, which checks the popup level first.
                moveToSignup()
            }
        }
    }

    override fun setOther() {

    }

    /**
     * Same form as setLoginMember, but with div MEMBER_NEW, socdiv "0" and no socid; a stored
     * socdiv of "0" marks this path. Progress and the guard are already set by the caller.
     */
    private fun setNewMember() {
        val list = ArrayList<Pair<String, Any?>>()
        list.add(Pair("div", "MEMBER_NEW"))
        list.add(Pair("token", SharedPrefUtil.getToken(pref)))
        list.add(Pair("os", "AND"))
        list.add(Pair("appvs", SharedPrefUtil.getVersionName(pref)))
        list.add(Pair("apploc", SharedPrefUtil.getApploc(pref)))
        list.add(Pair("applang", SharedPrefUtil.getApplang(pref)))
        list.add(Pair("socdiv", "0"))

        "${SharedPrefUtil.getDataUrl(pref)}order/proc.data".httpPost(list).response { _, response, result ->
            if (response.statusCode == 200) {
                val parser = JsonParser()
                val json = parser.parse(String(result.get()))
                val return_cd = json.asJsonObject["return"].asJsonArray[0].asJsonObject["return_cd"].asString

                when(return_cd) {
                    "00000000" -> {
                        val memberid = json.asJsonObject["result"].asJsonArray[0].asJsonObject["memberid"].asString
                        Log.d(tag, "memberid $memberid")

                        val editor = pref.edit()
                        editor.putString("memberid", memberid)
                        editor.putString("socdiv", "0")
                        if (!editor.commit()) {
                            // The failSetLoginMember and successSetLoginMember wrappers forward to
                            // the SetNewMember senders, so both flows end in the same
                            // "endSetNewMember" message.
                            failSetLoginMember("Failed to save memberid.(Local Storage)")
                        } else {
                            successSetLoginMember()
                        }
                    }
                    else -> {
                        // Reads return_cd again from the same JSON, so the bracketed code matches
                        // the value tested above.
                        failSetLoginMember(lang.fail_to_nologin + "[${json.asJsonObject["return"].asJsonArray[0].asJsonObject["return_cd"].asString}]")
                    }
                }
            } else {
                failSetLoginMember(lang.check_network + "[${response.statusCode}]")
            }
        }
    }

    /**
     * Only forwards, so login and new-member results share one MyHandler branch.
     */
    private fun successSetLoginMember() {
       successSetNewMember()
    }

    private fun failSetLoginMember(message: String) {
        failSetNewMember(message)
    }

    private fun failSetNewMember(message: String) {
        (mHandler.obtainMessage()).let { msg ->
            msg.data.putString("func", "endSetNewMember")
            msg.data.putBoolean("success", false)
            msg.data.putString("message", message)
            mHandler.sendMessage(msg)
        }
    }

    private fun successSetNewMember() {
        (mHandler.obtainMessage()).let { msg ->
            msg.data.putString("func", "endSetNewMember")
            msg.data.putBoolean("success", true)
            mHandler.sendMessage(msg)
        }
    }

    private fun moveToStoreMap() {
        val intent = Intent(this@LoginActivity, StoreMapActivity::class.java)
        // Passes the cached ad JSON on; finish removes this screen, so back from the map does not
        // return here.
        intent.putExtra("adJsonStr", adJsonStr)
        startActivityForResult(intent, 0)
        finish()
    }

    private fun moveToSignup() {
        // The signup screen opens only when PopupStatus.open accepts nextPopupLevel.
        // onActivityResult then looks for result code signupFinish.
        if (PopupStatus.open(nextPopupLevel)) {
            val intent = Intent(this@LoginActivity, SignupActivity::class.java)
            startActivityForResult(intent, What.loginRequest)
        }
    }

    //endregion

    //region OVERRIDDEN
    override fun onBackPressed() {
        // Back presses go only to BackPressCloseHandler, and super is not called.
        backPressCloseHandler.onBackPressed()
    }

    //endregion

    //region OTHER INNER
    class MyHandler(private val activity: LoginActivity): Handler() {
        /**
         * Dispatches on the "func" key; a missing or unknown value falls through and is ignored.
         */
        override fun handleMessage(msg: Message) {
            when(msg.data.getString("func", "")) {
                "openPopupAlertCancel" -> {
                    activity.progressOFF()

                    // The !! reads depend on openPopupAlertCancel always putting both keys.
                    val message = msg.data.getString("message")!!
                    val title = msg.data.getString("title")!!
                    activity.openPopupNormalAlert(message, title)

                    activity.isBtnEnable = true
                }
                "endSetNewMember" -> {
                    // On success, progress stays on and the buttons stay disabled, because the
                    // flow goes on to the ad fetch and the map.
                    if (msg.data.getBoolean("success")) {
                        activity.toast(activity.lang.log_in_succeed)
                        activity.getAdvertisementList()
                    } else {
                        activity.progressOFF()

                        val message = msg.data.getString("message")!!
                        activity.toast(message)
                        // Only failure re-enables the buttons, letting the user try another
                        // provider.
                        activity.isBtnEnable = true
                    }
                }
                "moveToStoreMap" -> {
                    // A failed ad fetch is shown as a toast, but the map still opens.
                    if (!msg.data.getBoolean("adSuccess")) {
                        val message = msg.data.getString("message")!!
                        activity.toast(message)
                    }

                    activity.moveToStoreMap()
                    // Progress is hidden 500 ms after the map starts and this activity finishes,
                    // so the indicator stays up during the switch.
                    postDelayed(object : Runnable {
                        override fun run() {
                            activity.progressOFF()
                        }
                    }, 500)
                }
            }
        }
    }
    //endregion
}
