/*
 * Lets a user sign up, or link an account, through Facebook, Line or Google, or skip signup, then
 * returns a result to the calling screen. Line and Google logins come back through
 * onActivityResult, which reads the profile id, name and email. It then calls setNewMember when no
 * memberid is stored, or setSocialMember when one is. Both post a form to the server, save
 * memberid and socdiv to preferences on success, and report through MyHandler. Its messages either
 * finish with a "completed" result or show a toast or popup and re-enable the buttons, which
 * isBtnEnable blocks while a request runs.
 */
package com.misano.beyondgogo.activity.screen

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.facebook.CallbackManager
import com.github.kittinunf.fuel.Fuel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.JsonParser
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LoginDelegate
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult
import kotlinx.android.synthetic.main.activity_signup.*
import java.util.Arrays

class SignupActivity : CustomActivity() {

    /**
     * Passed to the Facebook widget's registerCallback and fed every onActivityResult, so it must
     * be created before setEvent runs.
     */
    var callbackManager: CallbackManager? = null
    private lateinit var loginDelegate: LoginDelegate
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Every request outcome and popup is sent through this handler, so the work runs on the thread
     * whose Looper it captured in onCreate.
     */
    private lateinit var mHandler: MyHandler

    /**
     * Checked by every click handler except back press. It is cleared when a server request starts
     * and set true again only after a failure or the already-member popup, so a successful request
     * leaves the buttons off until the screen closes.
     */
    var isBtnEnable = true

    /**
     * Builds the three provider clients and the handler before setLang and setEvent, because
     * setEvent registers callbackManager with the Facebook widget and the click handlers use
     * mGoogleSignInClient.
     */
    @SuppressLint("HandlerLeak")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // Google
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Email is requested so handleSignInResult can read account.email; if the account gives
        // none, it is sent as an empty string.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        mHandler = MyHandler(this)

        // Line
        loginDelegate = LoginDelegate.Factory.create()

        // Facebook
        callbackManager = CallbackManager.Factory.create()

        this.setLang()
        this.setEvent()
    }

    /**
     * Puts the localized strings from lang and the shared viewFont on the header and the four
     * button labels.
     */
    override fun setLang() {
        this.text_signup_header_title.text = lang.sign_up
        this.text_signup_header_title.typeface = viewFont
        this.text_signup_btn_facebook.text = lang.sign_up_facebook
        this.text_signup_btn_facebook.typeface = viewFont
        this.text_signup_btn_line.text = lang.sign_up_line
        this.text_signup_btn_line.typeface = viewFont
        this.text_signup_btn_google.text = lang.sign_up_google
        this.text_signup_btn_google.typeface = viewFont
        this.text_signup_btn_nosignup.text = lang.sign_up_nosignup
        this.text_signup_btn_nosignup.typeface = viewFont
    }

    override fun setEvent() {
        this.text_signup_header_back.setOnClickListener {
            if (isBtnEnable) {
                customFinish()
            }
        }

        // Shows the theme's pressed background on press and the gray one on release or cancel.
        // Returning false leaves the event unconsumed, so the click listener below still fires.
        this.btn_signup_btn_facebook.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> this.btn_signup_btn_facebook.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                MotionEvent.ACTION_UP -> this.btn_signup_btn_facebook.setBackgroundResource(R.drawable.background_gray_1_btn_line)
                MotionEvent.ACTION_CANCEL -> this.btn_signup_btn_facebook.setBackgroundResource(R.drawable.background_gray_1_btn_line)
            }
            false
        }
        this.btn_signup_btn_facebook.setOnClickListener {
            if (isBtnEnable) {
                // Forwards the click to widget_signup_btn_facebook, whose registered
                // SignupFacebookCallback receives the Facebook outcome.
                this.widget_signup_btn_facebook.performClick()
            }
        }
        this.widget_signup_btn_facebook.registerCallback(callbackManager, SignupFacebookCallback(this))

        this.btn_signup_btn_line.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> this.btn_signup_btn_line.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                MotionEvent.ACTION_UP -> this.btn_signup_btn_line.setBackgroundResource(R.drawable.background_gray_1_btn_line)
                MotionEvent.ACTION_CANCEL -> this.btn_signup_btn_line.setBackgroundResource(R.drawable.background_gray_1_btn_line)
            }
            false
        }
        this.btn_signup_btn_line.setOnClickListener {
            if (isBtnEnable) {
                // Uses the login flow without Line app auth and asks only for the PROFILE scope,
                // so the result carries a user id and display name but no email; the member calls
                // get an empty email.
                val intent = LineLoginApi.getLoginIntentWithoutLineAppAuth(
                        application,
                        "YOUR_LINE_CHANNEL_ID",
                        LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build()
                )
                // The result comes back to onActivityResult under What.LINE_SIGN.
                startActivityForResult(intent, What.LINE_SIGN)
            }
        }

        this.btn_signup_btn_google.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> this.btn_signup_btn_google.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                MotionEvent.ACTION_UP -> this.btn_signup_btn_google.setBackgroundResource(R.drawable.background_gray_1_btn_line)
                MotionEvent.ACTION_CANCEL -> this.btn_signup_btn_google.setBackgroundResource(R.drawable.background_gray_1_btn_line)
            }
            false
        }
        this.btn_signup_btn_google.setOnClickListener {
            if (isBtnEnable) {
                val signInIntent = mGoogleSignInClient.signInIntent
                startActivityForResult(signInIntent, What.RC_SIGN_IN)
            }
        }

        this.btn_signup_btn_nosignup.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> this.btn_signup_btn_nosignup.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                MotionEvent.ACTION_UP -> this.btn_signup_btn_nosignup.setBackgroundResource(R.drawable.background_gray_1_btn_line)
                MotionEvent.ACTION_CANCEL -> this.btn_signup_btn_nosignup.setBackgroundResource(R.drawable.background_gray_1_btn_line)
            }
            false
        }
        this.btn_signup_btn_nosignup.setOnClickListener {
            if (isBtnEnable) {
                // Skipping returns the same result code as a finished signup; the caller tells
                // them apart by the "div" extra, "nosignup" here versus "completed" from
                // MyHandler.
                val intent = Intent()
                intent.putExtra("div", "nosignup")
                setResult(What.signupFinish, intent)
                customFinish()
            }
        }

    }

    /**
     * Facebook's callbackManager sees every result first; Google and Line results are then routed
     * by requestCode, and any other code gets no further handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result from FacebookCallback
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == What.RC_SIGN_IN){
            val task : Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }else if (requestCode == What.LINE_SIGN) {
            val result : LineLoginResult  = LineLoginApi.getLoginResultFromIntent(data)
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS-> {
                    // Login successful
                    Log.d(tag, "name: " + result.lineProfile?.displayName.toString())
                    Log.d(tag, "id: " + result.lineProfile?.userId.toString())

                    // The null checks keep the string "null" out of the request: without them, a
                    // missing userId would turn into "null" through toString, but here it becomes
                    // "".
                    val socid = if(result.lineProfile?.userId != null){ result.lineProfile?.userId.toString() }else{""}
                    val name = if(result.lineProfile?.displayName != null){ result.lineProfile?.displayName.toString() }else{""}
                    // An empty stored memberid means no account yet, so a member is created with
                    // socdiv "2" (labelled "Line" in error text); otherwise the Line id is linked
                    // to the stored member.
                    if(SharedPrefUtil.getMemberid(pref) == ""){
                        setNewMember("2", socid, name, "")
                    }else{
                        setSocialMember("2", socid, name, "")
                    }
                }
                LineApiResponseCode.CANCEL-> {
                    // Login canceled by user
                }
                else-> {
                    // Login failed due to other error
                    Log.w(tag, "(Line)"+lang.fail_to_get_account + "[" + result.errorData.httpResponseCode + "]")
                    toast("(Line)"+lang.fail_to_get_account + "[" + result.errorData.httpResponseCode + "]")
                }
            }
        }
    }

    // Google
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which the catch
            // below handles; a null account gets its own toast.
            val account : GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)

            if(account != null){
                val socid = if(account.id != null){ account.id.toString() }else{""}
                val name = if(account.displayName != null){ account.displayName.toString() }else{""}
                val email = if(account.email != null){ account.email.toString() }else{""}
                if(SharedPrefUtil.getMemberid(pref) == ""){
                    // socdiv "5" is the code labelled "Google" in the member methods' error text.
                    setNewMember("5", socid, name, email)
                }else{
                    setSocialMember("5", socid, name, email)
                }
                // The account's fields are already copied into the request, so signing the Google
                // client out here does not affect the server call that is running.
                mGoogleSignInClient.signOut()
            }else{
                Log.w(tag, "(Google)"+lang.fail_to_get_account)
                toast("(Google)"+lang.fail_to_get_account)
            }
        } catch (e: ApiException) {
            Log.w(tag, "(Google)"+lang.fail_to_get_account + "[" + e.statusCode + "]")
            // 12501: sign-in cancelled by the user
            if(e.statusCode != 12501){
                toast("(Google)"+lang.fail_to_get_account + "[" + e.statusCode + "]")
            }
        }
    }

    /**
     * Creates a member on the server from a social login and stores the returned memberid. The
     * progress view is shown and buttons are blocked before the asynchronous post. Every branch of
     * the response ends in a MyHandler message that hides progress.
     */
    fun setNewMember(socdiv:String, socid:String, name:String, email:String) {
        progressON(this)
        isBtnEnable = false
        var param = ArrayList<Pair<String, String>>()
        param.add(Pair("div", "MEMBER_NEW"))
        // Besides the social profile, the request carries the stored token, the "AND" OS tag, app
        // version, locale and language from preferences.
        param.add(Pair("token", SharedPrefUtil.getToken(pref)))
        param.add(Pair("os", "AND"))
        param.add(Pair("appvs", SharedPrefUtil.getVersionName(pref)))
        param.add(Pair("apploc", SharedPrefUtil.getApploc(pref)))
        param.add(Pair("applang", SharedPrefUtil.getApplang(pref)))
        param.add(Pair("socdiv", socdiv))
        param.add(Pair("socid", socid))
        param.add(Pair("name", name))
        param.add(Pair("email", email))
        // socText only labels error messages; for example, socdiv "2" with return code "X" yields
        // "(Line)" + fail_to_signup + "[X]", and an unknown socdiv gives "()".
        var socText = when(socdiv){
            "1" -> "Facebook"
            "2" -> "Line"
            "3" -> "Email"
            "4" -> "Phone"
            "5" -> "Google"
            else -> ""
        }
        // Posts the parameters as a form to order/proc.data under the stored data URL. The
        // callback reports through mHandler instead of updating views itself.
        Fuel.post(SharedPrefUtil.getDataUrl(pref)+"order/proc.data", param)
            .response { request, response, result ->
                if (response.statusCode == 200) {
                    val parser: JsonParser = JsonParser()
                    val tree = parser.parse(String(result.get(), Charsets.UTF_8))
                    // Reads a body shaped like
                    // {"return":[{"return_cd":...}],"result":[{"memberid":...}]}, using only the
                    // first element of each array.
                    val returnCd = tree.asJsonObject["return"].asJsonArray[0].asJsonObject["return_cd"].asString
                    // "00000000" takes the success path, "10000204" opens the already-member
                    // popup, and any other code becomes a toast ending in "[code]".
                    if(returnCd == "00000000"){
                        val memberid = tree.asJsonObject["result"].asJsonArray[0].asJsonObject["memberid"].asString
                        Log.d(tag, "memberid $memberid")
                        val editor = pref.edit()
                        editor.putString("memberid", memberid)
                        editor.putString("socdiv", socdiv)
                        // commit writes to storage before returning and reports whether it worked,
                        // so success is signalled only once memberid and socdiv are saved.
                        if(editor.commit()){
                            successSetNewMember()
                        }else{
                            failSetNewMember("Failed to save memberid.(Local Storage)")
                        }
                    }else if(returnCd == "10000204"){
                        openPopupAlertCancel(lang.already_member_msg, lang.already_member_title)
                    }else{
                        failSetNewMember("(" + socText + ")" + lang.fail_to_signup + "[" + returnCd + "]")
                    }
                }else{
                    // A non-200 status is shown with check_network and the status code, e.g.
                    // "(Google)" + check_network + "[500]".
                    failSetNewMember("(" + socText + ")" + lang.check_network + "[" + response.statusCode + "]")
                }
            }
    }

    /**
     * Links a social account to the memberid already stored, sending that memberid with the
     * provider code and profile. Response handling matches setNewMember, except that memberid
     * comes from preferences rather than from the response.
     */
    fun setSocialMember(socdiv:String, socid:String, name:String, email:String) {
        progressON(this)
        isBtnEnable = false
        var param = ArrayList<Pair<String, String>>()
        param.add(Pair("div", "MEMBER_SOCIAL"))
        param.add(Pair("memberid", SharedPrefUtil.getMemberid(pref)))
        param.add(Pair("socdiv", socdiv))
        param.add(Pair("socid", socid))
        param.add(Pair("name", name))
        param.add(Pair("email", email))
        var socText = when(socdiv){
            "1" -> "Facebook"
            "2" -> "Line"
            "3" -> "Email"
            "4" -> "Phone"
            "5" -> "Google"
            else -> ""
        }
        Fuel.post(SharedPrefUtil.getDataUrl(pref)+"order/proc.data", param)
            .response { request, response, result ->
                if (response.statusCode == 200) {
                    val parser: JsonParser = JsonParser()
                    val tree = parser.parse(String(result.get(), Charsets.UTF_8))
                    val returnCd = tree.asJsonObject["return"].asJsonArray[0].asJsonObject["return_cd"].asString
                    if(returnCd == "00000000"){
                        val editor = pref.edit()
                        // Writes back the stored memberid unchanged and records the socdiv of the
                        // provider just linked.
                        editor.putString("memberid", SharedPrefUtil.getMemberid(pref))
                        editor.putString("socdiv", socdiv)
                        if(editor.commit()){
                            successSetSocialMember()
                        }else{
                            failSetSocialMember("Failed to save memberid.(Local Storage)")
                        }
                    }else if(returnCd == "10000204"){
                        openPopupAlertCancel(lang.already_member_msg, lang.already_member_title)
                    }else{
                        failSetSocialMember("(" + socText + ")" + lang.fail_to_signup + "[" + returnCd + "]")
                    }
                }else{
                    failSetSocialMember("(" + socText + ")" + lang.check_network + "[" + response.statusCode + "]")
                }
            }
    }

    /**
     * Linking reuses the new-member messages, so both flows end alike: a "completed" result on
     * success, a toast and re-enabled buttons on failure.
     */
    private fun failSetSocialMember(message: String){
        failSetNewMember(message)
    }
    private fun successSetSocialMember(){
        successSetNewMember()
    }

    /**
     * Sends endSetNewMember with success=false and the text to show. MyHandler hides progress,
     * toasts the text and re-enables the buttons.
     */
    private fun failSetNewMember(message: String){
        val msg = mHandler.obtainMessage()
        msg.data.putString("func", "endSetNewMember")
        msg.data.putBoolean("success", false)
        msg.data.putString("message", message)
        mHandler.sendMessage(msg)
    }

    private fun successSetNewMember(){
        val msg = mHandler.obtainMessage()
        msg.data.putString("func", "endSetNewMember")
        msg.data.putBoolean("success", true)
        mHandler.sendMessage(msg)
    }

    /**
     * Both callers pass a lang title; the empty default still guarantees the "title" key exists
     * for MyHandler's !! read.
     */
    private fun openPopupAlertCancel(message: String, title: String = "") {
        val msg = mHandler.obtainMessage()
        msg.data.putString("func", "openPopupAlertCancel")
        msg.data.putString("message", message)
        msg.data.putString("title", title)
        mHandler.sendMessage(msg)
    }

    /**
     * closeBool acts as a one-shot latch: the first call clears it, passes
     * PopupStatus.getOpenLevel() to PopupStatus.close and finishes, and later calls do nothing.
     */
    fun customFinish(){
        if(closeBool){
            closeBool = false
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    /**
     * Unlike the header back button, back press does not check isBtnEnable, so it can close the
     * screen while a request is running.
     */
    override fun onBackPressed() {
        customFinish()
    }

    /**
     * Holds the activity and acts on messages whose "func" key picks the action, so request
     * outcomes reach the UI in the order they were sent.
     */
    class MyHandler(activity: SignupActivity) : Handler() {
        private val activity: SignupActivity

        init {
            this.activity = activity
        }

        override fun handleMessage(msg: Message) {
            // A missing "func" key yields "", which matches no branch, so such a message is
            // ignored.
            val func = msg.data.getString("func", "")
            if (func != null) {
                when (func) {
                    "endSetNewMember" -> {
                        if(msg.data.getBoolean("success")){
                            // on success
                            activity.progressOFF()
                            val intent = Intent()
                            intent.putExtra("div", "completed")
                            // Returns What.signupFinish with div "completed" before finishing, the
                            // same code the skip button uses with "nosignup".
                            activity.setResult(What.signupFinish, intent)
                            activity.customFinish()
                        }else{
                            // on fail
                            activity.progressOFF()
                            // Failure messages come only from failSetNewMember, which always puts
                            // "message", so the !! holds on this branch.
                            val msgText = msg.data.getString("message")!!
                            activity.toast(msgText)
                            activity.isBtnEnable = true
                        }
                    }
                    "openPopupAlertCancel" -> {
                        activity.progressOFF()
                        val message = msg.data.getString("message")!!
                        val title = msg.data.getString("title")!!
                        activity.openPopupNormalAlert(message, title)
                        // Re-enabling lets the user try another provider after the already-member
                        // popup, since that path never finishes the screen.
                        activity.isBtnEnable = true
                    }
                }
            }
        }
    }

}
