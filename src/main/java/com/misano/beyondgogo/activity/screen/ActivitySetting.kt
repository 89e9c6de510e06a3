/*
 * Runs the settings screen, which shows the member id, the app version, a language picker and a
 * push-notification switch, and lets the user save settings or log out. onCreate builds the
 * language list and records the starting selection, sets the labels, wires the buttons, and then
 * fetches the member's push state from the server to set the switch. Saving writes the chosen
 * language to preferences, reports SETTING_LANG only if the language changed, and sends the push
 * flag with a GET request. Logging out asks for confirmation and posts to the server. The reply is
 * routed through MyHandler, which finishes the screen with SETTING_LOGOUT.
 */
package com.misano.beyondgogo.activity.screen

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.util.http.HttpManager
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.Command
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.callback.CustomAlertCallback
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

class ActivitySetting : CustomActivity() {
    override var tag = ActivitySetting::class.java.simpleName
    /**
     * Created in onCreate before any button is wired, because the logout response callback sends
     * its Message through this handler.
     */
    private lateinit var mHandler : MyHandler
    /**
     * The spinner position selected at startup. saveSetting compares the current position with it
     * to decide whether to report SETTING_LANG.
     */
    var defaultLangPosition = 0
    /**
     * Holds display codes in spinner order. Index 0–4 must match both the when in setLangList and
     * the when in saveSetting.
     */
    val langList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        mHandler = MyHandler(this);

        //애니메이션 처리 시작 =============================
        YoYo.with(Techniques.FadeInUp)
            .onEnd(ActivitySettingOnCreateClosure)
            .duration(500)
            .playOn(findViewById<RelativeLayout>(R.id.root_layout))
        // Fills the list and records defaultLangPosition before setEvent makes saveSetting
        // reachable.
        setLangList()
        setLang()
        setEvent()
        setOther()
    }

    fun setLangList() {
        // The order of these adds fixes positions 0–4. Adding a language means updating this list
        // and both when blocks together.
        langList.add("KOR")
        langList.add("ENG")
        langList.add("KHM")
        langList.add("JPN")
        langList.add("THA")

        val adapter: ArrayAdapter<String> = ArrayAdapter(
            this,
            R.layout.lang_list_item,
            langList
        )
        findViewById<Spinner>(R.id.language).adapter = adapter

        // For example, a stored language of "JPN" selects position 3. Any code not listed falls
        // back to ENG at position 1.
        when (lang.lang) {
            "KOR" -> findViewById<Spinner>(R.id.language).setSelection(0)
            "ENG" -> findViewById<Spinner>(R.id.language).setSelection(1)
            "KHM" -> findViewById<Spinner>(R.id.language).setSelection(2)
            "JPN" -> findViewById<Spinner>(R.id.language).setSelection(3)
            "THA" -> findViewById<Spinner>(R.id.language).setSelection(4)
            else -> findViewById<Spinner>(R.id.language).setSelection(1)
        }

        // Read back from the spinner after setSelection, so it holds exactly the index the user
        // starts from.
        defaultLangPosition = findViewById<Spinner>(R.id.language).selectedItemPosition

    }

    /**
     * Label texts come from lang in viewFont. The version number uses numberFont instead.
     */
    override fun setLang() {
        findViewById<TextView>(R.id.title_text).text = lang.setting
        findViewById<TextView>(R.id.title_text).setTypeface(viewFont)

        findViewById<TextView>(R.id.memberid_text).text = lang.memberid
        findViewById<TextView>(R.id.memberid_text).setTypeface(viewFont)

        findViewById<TextView>(R.id.language_text).text = lang.language
        findViewById<TextView>(R.id.language_text).setTypeface(viewFont)


        findViewById<TextView>(R.id.pushyn_text).text = lang.push_alam
        findViewById<TextView>(R.id.pushyn_text).setTypeface(viewFont)

        findViewById<TextView>(R.id.version).setTypeface(numberFont)

        findViewById<TextView>(R.id.version_text).text = lang.app_version
        findViewById<TextView>(R.id.version_text).setTypeface(viewFont)

        findViewById<TextView>(R.id.logout_text).text = lang.logout
        findViewById<TextView>(R.id.logout_text).setTypeface(viewFont)

    }

    override fun setEvent() {
        // This listener only tints the icon while it is pressed. Returning false leaves the event
        // unconsumed, so the click listener below still fires.
        findViewById<ImageView>(R.id.back_btn).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> findViewById<ImageView>(R.id.back_btn).setColorFilter(Color.rgb(218, 88, 89))
                MotionEvent.ACTION_UP -> findViewById<ImageView>(R.id.back_btn).setColorFilter(Color.BLACK)
            }

            false
        }
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            customFinish()
        }

        // The save button uses the opposite tints: black while pressed, red once released.
        findViewById<ImageView>(R.id.save_btn).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> findViewById<ImageView>(R.id.save_btn).setColorFilter(Color.BLACK)
                MotionEvent.ACTION_UP -> findViewById<ImageView>(R.id.save_btn).setColorFilter(Color.rgb(218, 88, 89))
            }

            false
        }
        findViewById<ImageView>(R.id.save_btn).setOnClickListener {
            saveSetting()
        }

        findViewById<ImageView>(R.id.logout).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> findViewById<ImageView>(R.id.logout).setColorFilter(Color.BLACK)
                MotionEvent.ACTION_UP -> findViewById<ImageView>(R.id.logout).setColorFilter(Color.rgb(218, 88, 89))
            }

            false
        }
        findViewById<ImageView>(R.id.logout).setOnClickListener {
            logout()
        }

    }

    fun logout() {
        // Confirm starts the server logout. Cancel does nothing beyond closing the dialog.
        customAlert(lang.logout_msg, "",true, object:
            CustomAlertCallback {
            override fun confirm() {
                logoutToServer()
            }

            override fun cancel() {
            }
        })
    }

    private fun logoutToServer() {
        val params = ArrayList<Pair<String, String>>()
        // div is the last segment of the package name. For example, com.misano.beyondgogo gives
        // "beyondgogo".
        params.add(Pair("div", packageName.substring(packageName.lastIndexOf(".")+1)))
        params.add(Pair("id", SharedPrefUtil.getMemberid(pref)))

        progressON(this)
        // The callback does not touch views. It packs the status code and body into a Message for
        // mHandler.
        Fuel.post(SharedPrefUtil.getDataUrl(pref)+"device/logoutAccount.data", params)
            .response { request, response, result ->
                Log.d(tag, "statusCode: " + response.statusCode)
                val msg = mHandler.obtainMessage()
                msg.data.putString("func", "logoutEnd")
                msg.data.putInt("statusCode", response.statusCode)
                // The body is attached only for a 200 status, and the handler reads jsonStr only
                // in that same case.
                if (response.statusCode == 200) msg.data.putString("jsonStr", result.get().toString(Charsets.UTF_8))
                mHandler.sendMessage(msg)
            }


    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. That is the main
     * thread here, because it is built in onCreate.
     */
    class MyHandler(private val activity: ActivitySetting) : Handler() {
        override fun handleMessage(msg: Message) {
            // A message without "func" reads as an empty string and matches no branch, so it is
            // ignored.
            when(msg.data.getString("func", "")){
                "logoutEnd" -> {
                    try {
                        if (msg.data.getInt("statusCode") == 200) {
                            val result = msg.data.getString("jsonStr")
                            val jsonObj: JsonObject = JsonParser().parse(result).asJsonObject
                            val resultData: String = jsonObj.get("result").asString
                            // Only a result of "0000" closes the screen. Any other value is shown
                            // in a toast, for example "Server error[9999]".
                            if(resultData == "0000") {
                                // post queues the finish behind the current message instead of
                                // running it inside handleMessage.
                                post{
                                    activity.setResult(What.SETTING_LOGOUT)
                                    activity.customFinish()
                                }
                            } else {
                                activity.toast("Server error["+resultData+"]")
                            }
                        } else {
                            // A non-200 status shows the network message with the code in
                            // brackets, for example "...[500]".
                            activity.toast(activity.lang.check_network+"["+msg.data.getInt("statusCode")+"]")
                        }
                        // Progress is hidden on both the normal path and in the catch, so a parse
                        // failure still clears the indicator.
                        activity.progressOFF()
                    } catch (e: Exception) {
                        Log.e("ActivitySetting", e.toString())
                        activity.progressOFF()
                    }
                }
            }
        }
    }

    fun saveSetting() {
        Log.d("TESTLOG", "getMemberInfo() 실행")

        // The switch state becomes "Y" or "N" for the push query parameter.
        val pushyn = if (findViewById<Switch>(R.id.pushyn_switch).isChecked)
            "Y"
        else
            "N"

        val editor : SharedPreferences.Editor = pref.edit()
        // Positions map to lowercase codes, unlike the uppercase spinner labels. Any other
        // position, such as -1 when nothing is selected, stores "eng".
        when(findViewById<Spinner>(R.id.language).selectedItemPosition) {
            0 -> editor.putString("lang", "kor")
            1 -> editor.putString("lang", "eng")
            2 -> editor.putString("lang", "khm")
            3 -> editor.putString("lang", "jpn")
            4 -> editor.putString("lang", "tha")
            else -> editor.putString("lang", "eng")
        }
        // commit writes synchronously, so the language is stored before the request below is sent.
        editor.commit()

        // The result is set only when the selection differs from the startup position. Choosing
        // the same language again leaves the result unchanged.
        if(defaultLangPosition != findViewById<Spinner>(R.id.language).selectedItemPosition) {
            setResult(What.SETTING_LANG)
        }

        progressON(this)

        // The URL is the data URL, then the device URL, then the path, with the member id and the
        // push value appended as query parameters.
        val appendUrl = SharedPrefUtil.getDataUrl(pref)+SharedPrefUtil.getDeviceUrl(pref)+"updateMemberPushState.data?memberid="+SharedPrefUtil.getMemberid(pref)+"&push="+pushyn

        val returnHandler = CommandHandler()
        val httpManager = HttpManager()

        // The reply goes to ActivitySettingSaveSettingClosure with this activity and
        // returnHandler. The progressON above is not turned off in this method.
        httpManager.sendGet(appendUrl, ActivitySettingSaveSettingClosure(this, returnHandler))
    }

    override fun setOther() {
        findViewById<TextView>(R.id.version).text = "0.5.3"

        // Shows the stored member id, grouped by getEasyMemberid.
        findViewById<TextView>(R.id.memberid).text = getEasyMemberid(SharedPrefUtil.getMemberid(pref))

        // Starts the server fetch that sets the push switch. Progress stays visible until its
        // callback runs.
        getMemberInfo();
    }

    // A 16-character member id is shown as four dash-separated groups of four
    private fun getEasyMemberid(m_id:String):String {
        // For example, "ABCDEFGHIJKLMNOP" becomes "ABCD-EFGH-IJKL-MNOP". Ids of any other length
        // are returned unchanged.
        return if(m_id.length==16) m_id.substring(0, 4)+'-'+m_id.substring(4, 8)+'-'+m_id.substring(8, 12)+'-'+m_id.substring(12, 16) else m_id
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun customFinish() {
        // closeBool is cleared before anything else, so the back button, the back key and the
        // logout finish close the screen only once.
        if(closeBool) {
            closeBool = false
            keyboardHide()
            // Closes the popup at the level PopupStatus currently reports as open.
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    /**
     * The hardware back key goes through customFinish so it shares the single-close guard.
     */
    override fun onBackPressed() {
        customFinish()
    }

    fun getMemberInfo() {
        progressON(this)
        Log.d("TESTLOG", "getMemberInfo() 실행")
        val appendUrl = SharedPrefUtil.getDataUrl(pref)+SharedPrefUtil.getDeviceUrl(pref)+"getMemberInfo.data?memberid="+SharedPrefUtil.getMemberid(pref)
        val returnHandler = CommandHandler()
        val httpManager = HttpManager()

        httpManager.sendGet(appendUrl, object: AsyncCallBack<HashMap<String, String>> {
            override fun call(result: HashMap<String, String>) {
                // The view updates are wrapped in a Command and handed to returnHandler rather
                // than run directly inside the HTTP callback.
                returnHandler.send(object : Command {
                    override fun execute() {
                        progressOFF()
                        val state = result[What.state]
                        val data = result[What.data]
                        // Only a success state is parsed. In the data's "result" object, an
                        // MM_NOTIYN of "Y" turns the switch on and any other value turns it off,
                        // and the resulting boolean is stored as "pushyn".
                        if(state == What.successStr) {
                            val memberInfo = JSONObject(data).getJSONObject("result")
                            val pushyn = memberInfo.getString("MM_NOTIYN")
                            findViewById<Switch>(R.id.pushyn_switch).isChecked = pushyn == "Y"
                            val editor : SharedPreferences.Editor = pref.edit()
                            editor.putBoolean("pushyn",findViewById<Switch>(R.id.pushyn_switch).isChecked)
                            editor.commit()
                        }
                        progressOFF()
                    }

                })
            }

        })
    }

}
