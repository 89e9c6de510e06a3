package com.misano.beyondgogo.activity.screen

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebView.WebViewTransport
import android.webkit.WebViewClient

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.android.synthetic.main.activity_popup_webview.*

import org.json.JSONObject

import java.net.URLDecoder

class PopupWebViewActivity : CustomActivity() {

    override var tag: String = PopupWebViewActivity::class.java.simpleName
    private lateinit var mHandler : MyHandler
    /**
     * Set by setWebView and cleared by the first onPageFinished, so the order data is injected
     * once per setWebView call even if the page finishes loading again.
     */
    var finishBool = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_webview)

        mHandler = MyHandler(this)

        // Posting waits until main_layout is laid out, so the animation has real dimensions; the
        // WebView is only set up in onEnd, after the 500 ms slide.
        main_layout.post {
            YoYo.with(Techniques.SlideInRight).onEnd { setWebView() }.duration(500).playOn(main_layout)
        }
    }

    /**
     * On API 26 exactly, orientation requests are dropped instead of being passed to the base
     * implementation.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    fun setWebView() {

        finishBool = true

        val webSettings: WebSettings = main_webview.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            main_webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            main_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.javaScriptEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.safeBrowsingEnabled = true // api 26
        }

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.allowContentAccess = true
        webSettings.setGeolocationEnabled(true)
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccess = true

        main_webview.setFitsSystemWindows(true)

        val url = SharedPrefUtil.getPaypalUrl(pref)

        main_webview.loadUrl(url)

        val title = intent.getStringExtra("title")

        title_text.text = title

        back_btn.setOnClickListener {
            customFinish()
        }

        main_webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if(finishBool) {
                    finishBool = false

                    initFunction()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    Log.d("TEST", "change url : $url")

                    // getUrlEncode never returns null, so a message is posted on every navigation;
                    // for other links func is empty and matches no handler case. A malformed
                    // percent escape makes URLDecoder throw, which the catch below logs.
                    val params =  getUrlEncode(url)

                    Log.d("TEST", "params : $params")

                    params?.let {
                        val msg = mHandler.obtainMessage()
                        msg.data.putString("func", params)
                        mHandler.sendMessage(msg)
                    }
                }
                catch (e: Exception) {
                    Log.e("ERROR", e.message.toString())
                }

                // Only the app's own beyondgogo:// links are kept from the web view; other pages load.
                return url.startsWith("beyondgogo://")
            }
        }

        main_webview.webChromeClient = object : WebChromeClient() {

            // A page that opens a new window gets a fresh WebView through the transport; it is not
            // added to the layout or given clients here, and returning true reports the window as
            // created.
            override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
                val newWebView = WebView(this@PopupWebViewActivity)
                val transport: WebViewTransport = resultMsg.obj as WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }
        }
    }

    fun getUrlEncode(url: String) : String {
        val afterUrl = URLDecoder.decode(url, "utf-8")
        Log.d("TEST", "afterUrl : $afterUrl")

        val len = afterUrl.length
        if(len <= 13) {
            return ""
        }
        val first = afterUrl.substring(0, 13)
        val last = afterUrl.substring(13, len)

        if(first=="beyondgogo://") {
            return last
        }

        return ""
    }

    /**
     * Created in onCreate on the main thread, so the no-argument Handler uses that looper and
     * handleMessage runs where views can be touched and the activity finished. Unknown or empty
     * func values do nothing.
     */
    class MyHandler(activity: PopupWebViewActivity) : Handler() {

        private val _activity : PopupWebViewActivity = activity

        override fun handleMessage(msg: Message) {

            when (msg.data.getString("func", "")) {
                "ORDER_COMPLETE" -> {
                    _activity.progressOFF()

                    val intent = Intent()
                    intent.putExtra("div", "ORDER_COMPLETE")
                    _activity.setResult(What.webviewRequest, intent);
                    _activity.customFinish()
                }
                "ORDER_ERROR", "ORDER_FAIL" -> {
                    _activity.progressOFF()

                    _activity.toast(_activity.lang.fail_to_order)
                    _activity.customFinish()
                }
                "PAYPALERROR_COMPLETE", "PAYPALERROR_ERROR", "PAYPALERROR_FAIL" -> {
                    _activity.progressOFF()

                    _activity.toast(_activity.lang.error_paypal_payment)

                    _activity.customFinish()
                }
                "KEYVALUE_ERROR" -> {
                    _activity.progressOFF()

                    _activity.toast(_activity.lang.unable_paypal_order)
                }
                "USERCANCEL_COMPLETE" -> {
                    _activity.progressOFF()

                    _activity.customFinish()
                }
                "USERCANCEL_ERROR" -> {
                    _activity.progressOFF()

                    _activity.customFinish()
                }
                "USERCANCEL_FAIL" -> {
                    _activity.progressOFF()

                    _activity.customFinish()
                }
                "PROGRESSON" -> {
                    _activity.progressON(_activity)
                }
                "PROGRESSOFF" -> {
                    _activity.progressOFF()

                    // messages coming from the page carry no "message" entry
                    val message = msg.data.getString("message")
                    message?.let { _activity.toast(it) }
                }
            }
        }
    } // Handler

    /**
     * Builds javascript:setOrderInfo(...) with nine quoted arguments: six intent extras, the
     * stored member id, the fixed value A and the current language. It then clears cache and
     * history and runs the script in the loaded page. A missing extra arrives as the string
     * "null", not as JavaScript null.
     */
    fun initFunction() {

        val brand = intent.getStringExtra("brand")
        val store = intent.getStringExtra("store")
        val orderdate = intent.getStringExtra("orderdate")
        val orderno = intent.getStringExtra("orderno")
        val orderamt =  intent.getStringExtra("orderamt")
        val orderdoc = intent.getStringExtra("orderdoc")
        val memberid = SharedPrefUtil.getMemberid(pref)
        val gubun = "A"
        val lang = this.lang.lang
        var script = "javascript:setOrderInfo("
        script = script + jsString(brand) + ","
        script = script + jsString(store) + ","
        script = script + jsString(orderdate) + ","
        script = script + jsString(orderno) + ","
        script = script + jsString(orderamt) + ","
        script = script + jsString(orderdoc) + ","
        script = script + jsString(memberid) + ","
        script = script + jsString(gubun) + ","
        script = script + jsString(lang)
        script = "$script)"

        Log.d("TEST", "script : $script")

        main_webview.clearCache(true)
        main_webview.clearHistory()

        main_webview.loadUrl(script)
    }

    /**
     * JSONObject.quote adds the quotes and escapes quotes, backslashes and control characters.
     * U+2028 and U+2029 are escaped because older JavaScript engines reject them inside string
     * literals. % becomes %25 so the percent-decoding of javascript: URLs restores it; for
     * example, 10% is written as "10%25" and the page sees "10%".
     */
    private fun jsString(value: Any?): String {
        return JSONObject.quote(value.toString())
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
            .replace("%", "%25")
    }

    /**
     * Closes only while the base class's closeBool is set, and clears it first, so a button tap
     * and a page message arriving together close the popup level and finish once.
     */
    fun customFinish() {

        if(closeBool) {
            closeBool = false

            PopupStatus.close(PopupStatus.getOpenLevel())

            finish()
        }
    }

    /**
     * Left empty, so the system back key does nothing; the popup closes only through back_btn or a
     * message from the page.
     */
    override fun onBackPressed() {

    }
}
