/*
 * Stateless helpers that format numbers with a DecimalFormat pattern and copy string maps to and
 * from ContentValues, with every value stored as its string form.
 */
package com.misano.common.util.obj

import android.content.ContentValues
import android.util.Log

import java.text.DecimalFormat

object ConvertFormat {
    private var tag = ConvertFormat::class.java.simpleName
    /**
     * Commas are stripped before parsing, so "1,234.5" becomes "1,234.50" with the default
     * pattern. Unparseable input is logged and formatted as zero, which gives "0.00".
     */
    fun numberToComma(data: Any, pattern: String = "#,##0.00"): String {
        val dec = DecimalFormat(pattern)
        return try {
            dec.format(data.toString().replace(",", "").toDouble())
        } catch (e: Exception) {
            Log.e(tag, "Error in numberToComma")
            dec.format(0L)
        }
    }
    fun hmTocv(map: HashMap<String, String>): ContentValues {
        val cv = ContentValues()
        for (key: String in map.keys) {
            cv.put(key, map[key].toString())
        }
        return cv
    }
    fun cvTohm(cv: ContentValues): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (key: String in cv.keySet()) {
            map[key] = cv[key].toString()
        }
        return map
    }
    fun getTag(): String = tag
}
