package com.misano.common.util.etc

import android.util.Log

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a Google Directions response into one list of points per route. Each point is a map with
 * "lat" and "lng" holding the coordinate as a decimal string, in the order the route is driven.
 */
class PathJSONParser {
    private val tag = PathJSONParser::class.java.simpleName

    /**
     * Walks routes → legs → steps and decodes every step's polyline.points. A response without
     * routes gives an empty list; a malformed one gives the routes read before the error.
     */
    fun parse(jObject: JSONObject): List<List<HashMap<String, String>>> {
        val routes = ArrayList<List<HashMap<String, String>>>()
        try {
            val jRoutes = jObject.optJSONArray("routes") ?: return routes
            for (i in 0 until jRoutes.length()) {
                val path = ArrayList<HashMap<String, String>>()
                val jLegs = jRoutes.getJSONObject(i).getJSONArray("legs")
                for (j in 0 until jLegs.length()) {
                    val jSteps = jLegs.getJSONObject(j).getJSONArray("steps")
                    for (k in 0 until jSteps.length()) {
                        val polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points")
                        for (point in decodePoly(polyline)) {
                            val hm = HashMap<String, String>()
                            hm["lat"] = point.first.toString()
                            hm["lng"] = point.second.toString()
                            path.add(hm)
                        }
                    }
                }
                routes.add(path)
            }
        } catch (e: JSONException) {
            Log.e(tag, "Error in parse: " + e.message)
        }
        return routes
    }

    /**
     * Decodes Google's encoded polyline format: each coordinate is the signed difference from the
     * previous one in 1e-5 degrees, zig-zag encoded and split into 5-bit chunks offset by 63.
     */
    private fun decodePoly(encoded: String): List<Pair<Double, Double>> {
        val poly = ArrayList<Pair<Double, Double>>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20 && index < encoded.length)
            lat += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            shift = 0
            result = 0
            do {
                if (index >= encoded.length) return poly
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            poly.add(Pair(lat / 1E5, lng / 1E5))
        }
        return poly
    }
}
