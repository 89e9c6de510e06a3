/*
 * Handles the HTTP response that lists store categories. On status 200 it parses the body as JSON
 * and walks the "storeCat1Arr" array, posting one "getMarkerImg" message per entry to the
 * activity's handler. It then saves a comma-joined list of the English entries' brand_code pairs,
 * together with the raw body, to the activity's preferences. On any other status it shows a
 * non-cancelable network alert, and both of its buttons finish the activity and kill the process.
 */
package com.misano.beyondgogo.activity

import android.os.Process

import com.misano.common.util.callback.CustomAlertCallback
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import java.net.HttpURLConnection
import java.util.ArrayList

import kotlin.text.Charsets

internal class MainActivityGetStoreCatClosure(private val activity: MainActivity) :
    (Request, Response, Result<ByteArray, FuelError>) -> Unit {

    override fun invoke(
        request: Request,
        response: Response,
        result: Result<ByteArray, FuelError>
    ) {
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            val categoryCodes = ArrayList<String>()

            // The body is decoded from UTF-8 bytes here and again when it is saved. A missing key
            // or a wrong JSON shape makes Gson throw, which stops the method before anything
            // reaches preferences.
            val json: JsonElement = JsonParser().parse(String(result.get(), charset = Charsets.UTF_8))

            val storeCat1 = json.asJsonObject["storeCat1Arr"]

            for (obj in storeCat1.asJsonArray) {

                val item = obj.asJsonObject
                val MC_BRAND = item["MC_BRAND"].asString
                val MC_CODE = item["MC_CODE"].asString
                val MC_IMG_IOS = item["MC_IMG_IOS"].asString
                val MC_IMG_SIMPLE = item["MC_IMG_SIMPLE"].asString
                val LANG_DIV = item["LANG_DIV"].asString

                // Only entries marked "ENG" go into the saved code list, but every entry, whatever
                // its LANG_DIV, still posts a marker-image message below.
                if (LANG_DIV == "ENG") {
                    categoryCodes.add("${MC_BRAND}_${MC_CODE}")
                }

                // Each message carries brand, code and both image paths under fixed keys for the
                // handler's "getMarkerImg" branch.
                val msg = activity.mHandler.obtainMessage()
                msg.data.putString("func", "getMarkerImg")
                msg.data.putString("brand", MC_BRAND)
                msg.data.putString("code", MC_CODE)
                msg.data.putString("path", MC_IMG_IOS)
                msg.data.putString("spath", MC_IMG_SIMPLE)
                activity.mHandler.sendMessage(msg)
            }

            // The codes are joined with commas and no trailing separator, so ["A_1","B_2"] becomes
            // "A_1,B_2". An empty list stores an empty string.
            var i = 0
            var str = ""
            for (s in categoryCodes) {
                if (i != 0) {
                    str += ","
                }
                str += s
                i++
            }

            val editor = activity.pref.edit()
            editor.putString("categoryCodeStr", str)
            editor.putString(
                "categoryJsonStr",
                String(result.get(), charset = Charsets.UTF_8)
            )
            // commit writes both keys synchronously in a single edit.
            editor.commit()
        } else {
            activity.customAlert(
                msgText = activity.lang.check_network,
                titleText = "",
                canCancel = false,
                customAlertCallback = object : CustomAlertCallback {
                    override fun confirm() {
                        activity.finish()
                        Process.killProcess(Process.myPid())
                    }

                    override fun cancel() {
                        activity.finish()
                        Process.killProcess(Process.myPid())
                    }
                })
        }
    }
}
