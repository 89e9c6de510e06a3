package com.misano.beyondgogo.util.obj

import android.content.SharedPreferences
import android.util.Log

import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonParser

/**
 * Chat message translation through a Google Translate v2 style web API: detect finds the language
 * of a text, trans translates it into the user's app language. Both call back on the main thread,
 * because the callers set views: Fuel (fuel-android) answers there.
 */
object GoogleTrans {
    private val tag = GoogleTrans::class.java.simpleName

    const val defaultTransUrl = "https://translation.googleapis.com/language/translate/v2/"

    /**
     * Base URL of the API, ending with a slash: trans posts to it and detect to it plus "detect".
     * detect has no preferences to read, so the chat room sets it from the pref "transUrl" when it
     * opens.
     */
    var transUrl = defaultTransUrl

    /**
     * Calls back with the detected language code, e.g. "km". When detection fails, or the service
     * cannot tell ("und"), it calls back with "" so trans lets the service detect the source
     * itself.
     */
    fun detect(text: String, callback: (String) -> Unit) {
        val params = ArrayList<Pair<String, Any?>>()
        params.add(Pair("q", text))

        try {
            Fuel.post(transUrl + "detect", params).response { _, response, result ->
                var source = ""
                if (response.statusCode == 200) {
                    try {
                        // {"data":{"detections":[[{"language":"km", ...}]]}}
                        val obj = JsonParser.parseString(String(result.get(), Charsets.UTF_8)).asJsonObject
                        val detection = obj.getAsJsonObject("data").getAsJsonArray("detections")[0].asJsonArray[0].asJsonObject
                        source = detection.get("language").asString
                    } catch (e: Exception) {
                        Log.w(tag, "detect: unreadable response " + e.message)
                    }
                } else {
                    Log.w(tag, "detect failed [" + response.statusCode + "]")
                }
                if (source == "und") source = ""
                callback(source)
            }
        } catch (e: Exception) {
            Log.w(tag, "detect: " + e.message)
            callback("")
        }
    }

    /**
     * Translates text from source (may be "") into the language of the pref "lang" and calls back
     * with "msg" = the translated text. Text already in that language comes back as it is. On
     * failure there is no callback, so the message stays untranslated and can be tapped again.
     */
    fun trans(pref: SharedPreferences, source: String, text: String, callback: (Map<String, String>) -> Unit) {
        val target = getTarget(pref)

        if (source == target) {
            callback(hashMapOf("msg" to text))
            return
        }

        val params = ArrayList<Pair<String, Any?>>()
        params.add(Pair("q", text))
        if (source != "") params.add(Pair("source", source))
        params.add(Pair("target", target))
        // Plain text back, without HTML entities such as &#39;
        params.add(Pair("format", "text"))

        try {
            Fuel.post(transUrl, params).response { _, response, result ->
                if (response.statusCode == 200) {
                    try {
                        // {"data":{"translations":[{"translatedText":"..."}]}}
                        val obj = JsonParser.parseString(String(result.get(), Charsets.UTF_8)).asJsonObject
                        val translation = obj.getAsJsonObject("data").getAsJsonArray("translations")[0].asJsonObject
                        val msg = translation.get("translatedText").asString
                        callback(hashMapOf("msg" to msg))
                    } catch (e: Exception) {
                        Log.w(tag, "trans: unreadable response " + e.message)
                    }
                } else {
                    Log.w(tag, "trans failed [" + response.statusCode + "]")
                }
            }
        } catch (e: Exception) {
            Log.w(tag, "trans: " + e.message)
        }
    }

    /**
     * The app keeps its language as a three-letter code in pref "lang"; the API wants ISO 639-1.
     */
    private fun getTarget(pref: SharedPreferences): String {
        return when (SharedPrefUtil.getLang(pref).lowercase()) {
            "kor" -> "ko"
            "jpn" -> "ja"
            "tha" -> "th"
            "khm" -> "km"
            else -> "en"
        }
    }
}
