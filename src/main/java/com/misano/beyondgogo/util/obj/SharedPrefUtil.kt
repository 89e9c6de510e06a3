/*
 * Reads app settings and session values from a caller-supplied SharedPreferences, one fixed key
 * per getter, and substitutes a default when the key is absent. The object holds no state of its
 * own, so every call reads the currently stored value. Keys are string literals inside each
 * getter, so any code that writes them must use exactly the same spelling and value type. Reading
 * a key that was stored under another type makes SharedPreferences throw ClassCastException.
 */
package com.misano.beyondgogo.util.obj

import android.content.SharedPreferences
import android.graphics.Color

import com.misano.beyondgogo.R

object SharedPrefUtil {

    /**
     * String getters pass a non-null default, so an absent key yields that default. The elvis
     * throw is reached only if getString still returns null, and it keeps the declared return type
     * non-nullable.
     */
    fun getLang(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("lang", "") ?: throw NullPointerException()

    /**
     * Theme getters return drawable resource IDs, not colors. When nothing is stored they fall
     * back to the first theme's fill and line backgrounds.
     */
    fun getThemeBtnFill(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("themeBtnFill", R.drawable.background_theme_1_btn_fill)
    fun getThemeBtnLine(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("themeBtnLine", R.drawable.background_theme_1_btn_line)

    /**
     * Text colors are packed ARGB ints built by Color.rgb with full alpha. The fill default is
     * rgb(255,255,255) and the line default is rgb(218,88,89).
     */
    fun getFillBtnTextColor(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("fillBtnTextColor", Color.rgb(255, 255, 255))
    fun getLineBtnTextColor(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("lineBtnTextColor", Color.rgb(218, 88, 89))

    /**
     * These keys are all lowercase, unlike the camel-case theme keys above, so writers must match
     * this exact spelling.
     */
    fun getNavyBtnFill(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("btnfillnavy", R.drawable.background_navy_1_btn_fill)
    fun getNavyBtnLine(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("btnlinenavy", R.drawable.background_navy_1_btn_line)

    fun getHomeMarker(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("homeMarker", R.drawable.home_marker)

    fun getVersionName(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("versionName", "") ?: throw NullPointerException()
    fun getApploc(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("apploc", "") ?: throw NullPointerException()
    fun getApplang(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("applang", "") ?: throw NullPointerException()

    /**
     * Returns false when the flag was never written.
     */
    fun getIsPhnomPenh(sharedPreferences: SharedPreferences) : Boolean = sharedPreferences.getBoolean("isPhnomPenh", false)

    fun getAddr1(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("addr1", "") ?: throw NullPointerException()
    fun getAddr2(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("addr2", "") ?: throw NullPointerException()

    fun getPid(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("pid", "") ?: throw NullPointerException()
    fun getMemberid(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("memberid", "") ?: throw NullPointerException()
    fun getToken(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("token", "") ?: throw NullPointerException()
    fun getSocdiv(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("socdiv", "") ?: throw NullPointerException()

    /**
     * URL getters fall back to built-in addresses, so callers get a non-empty string even before
     * any other value has been saved.
     */
    fun getDataUrl(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("dataUrl", "https://admin.shopapp.example/data/") ?: throw NullPointerException()
    /**
     * This default is a relative segment ending in a slash rather than a full address, so it forms
     * a complete URL only once joined to a base.
     */
    fun getDeviceUrl(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("deviceUrl", "device/") ?: throw NullPointerException()

    fun getImgUrl(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("imgUrl", "https://admin.shopapp.example") ?: throw NullPointerException()
    fun getMarkerImgUrl(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("markerImgUrl", "https://admin.shopapp.example/img/marker/") ?: throw NullPointerException()

    fun getPaypalUrl(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("paypalUrl", "https://admin.shopapp.example/paypal.jsp") ?: throw NullPointerException()

    fun getCategoryCodeStr(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("categoryCodeStr", "") ?: throw NullPointerException()
    fun getCategoryJsonStr(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("categoryJsonStr", "") ?: throw NullPointerException()

    /**
     * Returns 0 until a width has been stored, so any caller that divides or scales by this value
     * must handle zero.
     */
    fun getDevWidthPix(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("devWidthPix", 0)
    /**
     * Reads the key urlHttp, which does not match the getter's name.
     */
    fun getHttpUrl(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("urlHttp", "https://admin.shopapp.example/data/receipt/") ?: throw NullPointerException()

    fun getBrand(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("brand", "") ?: throw NullPointerException()
    fun getStore(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("store", "") ?: throw NullPointerException()
    fun getStoreName(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("storeName", "") ?: throw NullPointerException()

    fun getOrderList(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("orderList", "") ?: throw NullPointerException()
    fun getOrderBrand(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("orderBrand", "") ?: throw NullPointerException()
    fun getOrderStore(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("orderStore", "") ?: throw NullPointerException()
    fun getOrderDistance(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("orderDistance", "") ?: throw NullPointerException()

    fun getOrderDlvFee(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("orderDlvFee", "") ?: throw NullPointerException()
    fun getOrderDlvFeeDiv(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("orderDlvFeeDiv", "") ?: throw NullPointerException()

    /**
     * The start marker shares its default drawable with getHomeMarker but is read from its own
     * key, so the two can differ once either is written.
     */
    fun getStartMarker(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("startmarker", R.drawable.home_marker)
    fun getEndMarker(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("endmarker", R.drawable.downloadicon_marker)
    fun getDriverMarker(sharedPreferences: SharedPreferences) : Int = sharedPreferences.getInt("drivermarker", R.drawable.truck3_marker)

    /**
     * The value is returned exactly as saved, with no parsing, and is empty when nothing was
     * recorded.
     */
    fun getAdPopupCancelDay(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("adPopupCancelDay", "") ?: throw NullPointerException()
    /**
     * These two default to true, unlike getIsPhnomPenh, so they read as enabled until false is
     * explicitly stored.
     */
    fun getShowGuide(sharedPreferences: SharedPreferences) : Boolean = sharedPreferences.getBoolean("showGuide", true)
    fun getPushyn(sharedPreferences: SharedPreferences) : Boolean = sharedPreferences.getBoolean("pushyn", true)
    fun getGlideCacheClearVer(sharedPreferences: SharedPreferences) : String = sharedPreferences.getString("glideCacheClearVer", "") ?: throw NullPointerException()

}
