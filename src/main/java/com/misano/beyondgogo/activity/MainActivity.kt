/*
 * Runs at launch. onCreate records the app version, screen width and locale country and language
 * in pref, and saves the push token whenever the token task succeeds. If fine location is already
 * granted, it calls startCheck at once. Otherwise a full-screen overlay explains the permission,
 * its confirm button removes the overlay and asks for it, and the permission result calls
 * startCheck. startCheck sends the store category request and then the init check, each handled by
 * its own closure. MyHandler turns a "getMarkerImg" message into two getMarkerImg downloads.
 */
package com.misano.beyondgogo.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.activity.screen.LoginActivity
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.util.http.HttpManager
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.callback.CommandHandler
import com.github.kittinunf.fuel.Fuel
import com.google.firebase.messaging.FirebaseMessaging

import java.net.HttpURLConnection
import java.util.Locale

/**
 * The launcher: stores the device values and the push token that the other screens read, explains
 * and asks for the location permission, runs the start check and caches the store categories with
 * their marker images, then moves on to the login screen or the map.
 */
class MainActivity : CustomActivity() {
    override var tag = MainActivity::class.java.simpleName

    internal lateinit var mHandler: MyHandler

    var isServer = false
    var isNotice = false
    var isUpdateS = false
    var isUpdateP = false

    private var permissionView: View? = null

    /**
     * "getMarkerImg" fetches a category's two marker images and stores them Base64 under the keys
     * that the map, the store list, the filter and the store screen read.
     */
    class MyHandler(private val activity: MainActivity) : Handler() {
        override fun handleMessage(msg: Message) {
            // A message with no "func" key reads as an empty string, matches no branch and is
            // dropped.
            when (msg.data.getString("func", "")) {
                "getMarkerImg" -> {
                    // brand, code, path and spath must all be in the bundle, or the !! throws a
                    // NullPointerException.
                    val brand = msg.data.getString("brand")!!
                    val code = msg.data.getString("code")!!
                    // For brand "A" and code "01", path is stored under "marker_ios_A_01" and
                    // spath under "marker_simple_A_01".
                    activity.getMarkerImg(msg.data.getString("path")!!, "marker_ios_${brand}_${code}")
                    activity.getMarkerImg(msg.data.getString("spath")!!, "marker_simple_${brand}_${code}")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mHandler = MyHandler(this)

        // The device values are committed synchronously before the permission branch below, so
        // they are already in pref when startCheck runs.
        val editor = pref.edit()
        editor.putString("versionName", packageManager.getPackageInfo(packageName, 0).versionName)
        editor.putInt("devWidthPix", resources.displayMetrics.widthPixels)
        editor.putString("apploc", Locale.getDefault().country)
        editor.putString("applang", Locale.getDefault().language)
        editor.commit()

        // The token arrives asynchronously and may be stored after startCheck has run. If the task
        // fails, no token is written.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            pref.edit().putString("token", token).commit()
        }

        // Only fine location is checked here, though the request made from the overlay asks for
        // fine and coarse together.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startCheck()
        } else {
            openPopupPermission()
        }
    }

    /**
     * Both calls only start requests, so the category response and the init check response may
     * come back in either order.
     */
    private fun startCheck() {
        getStoreCat()
        initCheck()
    }

    fun initCheck() {
        // With version "1.2.0" the URL ends in "initCheck.data?os=AND&appvs=1.2.0". The version is
        // appended without URL encoding.
        val url = SharedPrefUtil.getDataUrl(pref) + SharedPrefUtil.getDeviceUrl(pref) + "initCheck.data?os=AND&appvs=" + SharedPrefUtil.getVersionName(pref)
        HttpManager().sendGet(url, MainActivityInitCheckClosure(this, CommandHandler()))
    }

    fun getStoreCat() {
        Fuel.post(SharedPrefUtil.getDataUrl(pref) + "order/select.data", listOf("div" to "storeCat"))
            .response(MainActivityGetStoreCatClosure(this))
    }

    /**
     * key decides which preference receives the image. The image URL is the image base from pref
     * followed by path.
     */
    fun getMarkerImg(path: String, key: String) {
        Fuel.get(SharedPrefUtil.getImgUrl(pref) + path).response { _, response, result ->
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                val editor = pref.edit()
                // Base64.DEFAULT wraps its output into lines, so readers of the key must decode
                // with flags that accept line breaks.
                editor.putString(key, Base64.encodeToString(result.get(), Base64.DEFAULT))
                editor.commit()
            }
        }
    }

    fun openPopupPermission() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated without a parent, so the root's layout params come from the
        // MATCH_PARENT params passed to addContentView.
        permissionView = inflater.inflate(R.layout.popup_permission, null)
        permissionView?.let {
            // A click listener on the root makes the whole overlay clickable, so taps stay on it
            // instead of reaching the layout beneath.
            it.setOnClickListener(MainActivityOpenPopupPermissionClosure)
            it.findViewById<TextView>(R.id.text_permission_title).text = lang.permission_header_title
            it.findViewById<TextView>(R.id.text_permission_msg1).text = lang.permission_msg1
            it.findViewById<TextView>(R.id.text_permission_msg2_1).text = lang.permission_msg2_1
            it.findViewById<TextView>(R.id.text_permission_msg2_2).text = lang.permission_msg2_2
            it.findViewById<TextView>(R.id.text_permission_msg3_1).text = lang.permission_msg3_1
            it.findViewById<TextView>(R.id.text_permission_msg3_2).text = lang.permission_msg3_2
            val confirm = it.findViewById<TextView>(R.id.btn_permission_confirm)
            confirm.text = lang.confirm
            // On confirm, the overlay is detached and the field cleared before the permission
            // request is made.
            confirm.setOnClickListener {
                (permissionView?.parent as ViewGroup).removeView(permissionView)
                permissionView = null
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION), 0)
            }
            addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // startCheck runs for every result, whether the permission was granted or denied.
        startCheck()
    }

    fun moveToNext() {
        // An empty stored member id leads to the login screen. Any other value goes straight to
        // the map.
        if (SharedPrefUtil.getMemberid(pref) == "") {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, StoreMapActivity::class.java))
        }
        // finish takes this launcher off the back stack, so pressing back on the next screen does
        // not return here.
        finish()
    }

    fun movePlaystore(force: Boolean = false) {
        try {
            // The market: link needs an app that handles it. Without one,
            // ActivityNotFoundException falls back to the web page for the same package.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
        // Only a forced call closes this screen. By default the store opens on top of it.
        if (force) {
            finish()
        }
    }
}
