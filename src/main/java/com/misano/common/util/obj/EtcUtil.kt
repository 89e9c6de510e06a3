/*
 * Miscellaneous helpers. They look up the status bar height, convert Gson JSON to ContentValues,
 * and build store hours and state labels from ContentValues. They also check the cart total, read
 * through SharedPrefUtil, against a minimum order.
 */
package com.misano.common.util.obj

import android.content.ContentValues
import android.content.SharedPreferences
import android.content.res.Resources

import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object EtcUtil {
    fun getStatusBarHeight(resources: Resources): Int {
        // getIdentifier gives 0 for a missing resource, so the method then returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        }
        else {
            0
        }
    }
    fun convertJsonObjToCv(obj: JsonObject): ContentValues {
        val cv = ContentValues()
        for (key in obj.keySet()) {
            val value: JsonElement = obj.get(key)
            // Values must be JSON primitives, and each is stored as its string form.
            cv.put(key, value.asString)
        }
        return cv
    }
    fun convertJsonArrToCvList(list: JsonArray): ArrayList<ContentValues> {
        val cvList = ArrayList<ContentValues>()
        // Each array element must be a JSON object, and each becomes its own ContentValues in
        // array order.
        for (element in list) {
            val cv = ContentValues()
            val obj = element.asJsonObject
            for (key in obj.keySet()) {
                val value: JsonElement = obj[key]
                cv.put(key, value.asString)
            }
            cvList.add(cv)
        }
        return cvList
    }
    fun getStoreTimeText(cv: ContentValues) : String {
        try {
            var time_open = cv.getAsString("time_open")
            var time_close = cv.getAsString("time_close")
            // Times are expected as four-digit HHMM, so "0930" and "2200" give "09:30 ~ 22:00".
            // Any other length or a missing key falls through to the zero default.
            if (time_open.length == 4 && time_close.length == 4) {
                return "${time_open.substring(0, 2)}:${time_open.substring(2)} ~ " +
                    "${time_close.substring(0, 2)}:${time_close.substring(2)}"
            }
        }
        catch (e: Exception) {}
        return "00:00 ~ 00:00"
    }
    fun getStoreStateText(cv: ContentValues) : String {
        // Codes "1", "2" and "3" map to labels, and any other value or a missing key gives an
        // empty string.
        val state = cv.getAsString("state")
        when (state) {
            "1" -> return "OPEN"
            "2" -> return "CLOSE"
            "3" -> return "PREPARE"
        }
        return ""
    }
    fun getCanOrder(minOrderStr: String, pref: SharedPreferences): Boolean {
        try {
            val cart = SharedPrefUtil.getOrderList(pref)
            val array = JsonParser().parse(cart).asJsonArray
            var cost = 0f
            for (item in array) {
                val itemObj = item.asJsonObject
                // Adds price times count for each cart item, so cost "1500" with cont "2" adds
                // 3000.
                cost += itemObj.get("cost").asString.toFloat() * itemObj.get("cont").asString.toInt()
            }
            // A total below the minimum returns false. A parse failure anywhere, including in
            // minOrderStr, skips this check, and the method returns true.
            if (cost < minOrderStr.toFloat()) return false
        }
        catch (e: Exception) {}
        return true
    }
}
