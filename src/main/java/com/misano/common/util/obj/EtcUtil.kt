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
            val tc: JsonElement = obj.get(key)
            cv.put(key, tc.asString)
        }
        return cv
    }
    fun convertJsonArrToCvList(list: JsonArray): ArrayList<ContentValues> {
        val cvList = ArrayList<ContentValues>()
        for (tmp in list) {
            val cv = ContentValues()
            val obj = tmp.asJsonObject
            for (key in obj.keySet()) {
                val tc: JsonElement = obj[key]
                cv.put(key, tc.asString)
            }
            cvList.add(cv)
        }
        return cvList
    }
    fun getStoreTimeText(cv: ContentValues) : String {
        try {
            var time_open = cv.getAsString("time_open")
            var time_close = cv.getAsString("time_close")
            if (time_open.length == 4 && time_close.length == 4) {
                return "${time_open.substring(0, 2)}:${time_open.substring(2)} ~ " +
                    "${time_close.substring(0, 2)}:${time_close.substring(2)}"
            }
        }
        catch (e: Exception) {}
        return "00:00 ~ 00:00"
    }
    fun getStoreStateText(cv: ContentValues) : String {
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
                val te = item.asJsonObject
                cost += te.get("cost").asString.toFloat() * te.get("cont").asString.toInt()
            }
            if (cost < minOrderStr.toFloat()) return false
        }
        catch (e: Exception) {}
        return true
    }
}
