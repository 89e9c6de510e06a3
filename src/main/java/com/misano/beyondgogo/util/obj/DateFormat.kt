package com.misano.beyondgogo.util.obj

import android.util.Log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date strings for the screens. Locale.US keeps the digits ASCII whatever the device language, so
 * results compare equal to the server's yyyyMMdd values.
 */
object DateFormat {
    private val tag = DateFormat::class.java.simpleName

    /**
     * Full form of the server's timestamps; a shorter value is parsed with the same pattern cut to
     * its length.
     */
    private const val gmtPattern = "yyyyMMddHHmmss"

    /**
     * The current device-local time in the given pattern, e.g. "yyyyMMdd" gives "20240105".
     */
    fun getSysdate(pattern: String): String {
        return SimpleDateFormat(pattern, Locale.US).format(Date())
    }

    /**
     * Converts a server GMT time (yyyyMMddHHmmss, or its first part such as yyyyMMddHHmm or
     * yyyyMMdd) to device-local time as yyyyMMddHHmmss, e.g. "20240105153000" becomes
     * "20240106003000" in Asia/Seoul. Characters other than digits are dropped first. A value that
     * cannot be read comes back unchanged.
     */
    fun getDateGmt(date: String): String {
        val digits = date.filter { it.isDigit() }.take(gmtPattern.length)
        if (digits.length < 8) {
            Log.w(tag, "getDateGmt: unreadable date [$date]")
            return date
        }
        return try {
            val parser = SimpleDateFormat(gmtPattern.substring(0, digits.length), Locale.US)
            parser.timeZone = TimeZone.getTimeZone("GMT")
            parser.isLenient = false
            val formatter = SimpleDateFormat(gmtPattern, Locale.US)
            formatter.timeZone = TimeZone.getDefault()
            formatter.format(parser.parse(digits)!!)
        } catch (e: Exception) {
            Log.w(tag, "getDateGmt: unreadable date [$date] " + e.message)
            date
        }
    }
}
