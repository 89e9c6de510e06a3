/*
 * Helpers for a Google Maps screen: they build a Directions request URL, add markers from
 * ContentValues lists, fit the camera, launch turn-by-turn navigation and draw a route polyline.
 * The marker and camera methods read "lat" and "lng" doubles from each ContentValues entry, and
 * the marker methods also read a "place" title. getPolyLineOptions expects the JSON that the
 * Directions service returns for a URL built by getMapsApiDirectionsUrl. Camera fits wait for the
 * map-loaded callback, so each fit call replaces any callback set earlier.
 */
package com.misano.common.util.obj

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri

import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.etc.PathJSONParser
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

import org.json.JSONObject

object MapUtil {

    /**
     * The output format is appended straight after this base path, so the path must end with a
     * slash.
     */
    private var googleMapServiceUrl = "https://maps.googleapis.com/maps/api/directions/"
    private var GOOGLE_MAP_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY"

    /*방향을 받아오기위한 url작성*/
    fun getMapsApiDirectionsUrl(_origin: LatLng, _destination: LatLng): String {
        var str_origin = "origin=" + _origin.latitude.toString() + "," + _origin.longitude.toString()
        var str_dest = "destination=" + _destination.latitude.toString() + "," + _destination.longitude.toString()
        var mode = "mode=driving&"
        var parameters = str_origin + "&" + str_dest + "&" + mode
        var output = "json"
        // Mode already ends with "&", so the key joins without another separator. For example,
        // origin (37.5, 127.0) and destination (35.1, 129.0) give
        // origin=37.5,127.0&destination=35.1,129.0&mode=driving&key=… after "json?".
        return googleMapServiceUrl + output + "?" + parameters + "key=" + GOOGLE_MAP_API_KEY
    }

    /**
     * Adds one marker with the default icon for each entry, titled by its place. Every entry must
     * hold lat and lng values that convert to Double, or building the LatLng fails. An empty list
     * adds nothing.
     */
    fun addMarkers(_googleMap: GoogleMap, _destinationList: ArrayList<ContentValues>){
        if (_destinationList.size > 0) {
            for (contentValues in _destinationList) {
                val destinationLatitude = contentValues.getAsDouble("lat")
                val destinationLongitude = contentValues.getAsDouble("lng")
                val place = contentValues.getAsString("place")
                _googleMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(destinationLatitude, destinationLongitude))
                        .title(place)
                )
            }
        }
    }

    /**
     * Same as the two-argument form, except that each marker gets a resource icon whose id
     * SharedPrefUtil reads through pref.
     */
    fun addMarkers(pref: SharedPreferences, _googleMap: GoogleMap, _destinationList: ArrayList<ContentValues>) {
        if (_destinationList.size > 0) {
            for (contentValues in _destinationList) {
                val destinationLatitude = contentValues.getAsDouble("lat")
                val destinationLongitude = contentValues.getAsDouble("lng")
                val place = contentValues.getAsString("place")
                // Only an exact, case-sensitive match gets the start icon. Every other entry,
                // including one with a null place, gets the end icon.
                if(place == "ORIGIN POINT"){
                    _googleMap.addMarker(
                        MarkerOptions()
                            .position(LatLng(destinationLatitude, destinationLongitude))
                            .title(place)
                            .icon(BitmapDescriptorFactory.fromResource(SharedPrefUtil.getStartMarker(pref)))
                    )
                }else{
                    _googleMap.addMarker(
                        MarkerOptions()
                            .position(LatLng(destinationLatitude, destinationLongitude))
                            .title(place)
                            .icon(BitmapDescriptorFactory.fromResource(SharedPrefUtil.getEndMarker(pref)))
                    )
                }
            }
        }
    }

    /*안드로이드 내장 네비게이션 실행*/
    fun doNavigationGuide(_activity : Activity, _destination : LatLng){
        // mode=d asks for driving navigation to the given coordinates.
        val navigationUri = Uri.parse("google.navigation:mode=d" + "&q=" + _destination.latitude.toString() + "," + _destination.longitude.toString())
        val navigation = Intent(Intent.ACTION_VIEW, navigationUri)
        // Because the intent is limited to the maps app package, resolveActivity returns null when
        // that app is missing, and the app's store listing is opened instead.
        navigation.setPackage("com.google.android.apps.maps")
        if (navigation.resolveActivity(_activity.packageManager) != null) { _activity.startActivity(navigation) }
        else { _activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"))) }
    }

    /*맵에 적용할 동시에 표시할 좌표 범위 설정*/
    fun doCalcMapArea(_googleMap: GoogleMap, _latlngBounds: ArrayList<ContentValues>, _padding : Int, _animate: Boolean = false): Unit {
        // 줌을 위한 좌표범위 설정
        // Zoom to the location
        // Create builder
        if(_latlngBounds.size > 0){
            // The size check above matters because LatLngBounds.Builder.build throws when no point
            // has been included.
            val builder = LatLngBounds.Builder()
            for (item in _latlngBounds) {
                val lat = item.getAsDouble("lat")
                val lon = item.getAsDouble("lng")
                builder.include(LatLng(lat, lon))
            }
            val bounds = builder.build()
            // The update waits for onMapLoaded because newLatLngBounds needs the map laid out.
            // When _animate is false, the camera moves without animation.
            _googleMap.setOnMapLoadedCallback(object: GoogleMap.OnMapLoadedCallback{
                override fun onMapLoaded() {
                    // _padding is the number of pixels kept clear between the bounds and each edge
                    // of the map.
                    val cu = CameraUpdateFactory.newLatLngBounds(bounds, _padding)
                    if (_animate) {
                        _googleMap.animateCamera(cu)
                    } else {
                        _googleMap.moveCamera(cu)
                    }
                }

            })

        }
    }

    /**
     * Fits the camera around the two markers' positions and always animates once the map has
     * loaded.
     */
    fun doCalcMapArea(_googleMap: GoogleMap, stmarker : Marker, edmarker: Marker, _padding : Int): Unit {
        // 줌을 위한 좌표범위 설정
        // Zoom to the location
        // Create builder
        val builder = LatLngBounds.Builder()

        builder.include(LatLng(stmarker.position.latitude, stmarker.position.longitude))
        builder.include(LatLng(edmarker.position.latitude, edmarker.position.longitude))

        val bounds = builder.build()
        _googleMap.setOnMapLoadedCallback(object: GoogleMap.OnMapLoadedCallback{
            override fun onMapLoaded() {
                val cu = CameraUpdateFactory.newLatLngBounds(bounds, _padding)
                _googleMap.animateCamera(cu)

            }

        })
    }

    /*서버로부터 받아온 json 파싱및 가이드라인 작성하기위한 polyline이 포함된 polylineOption 생성 후 반환*/
    fun getPolyLineOptions(jobj: JSONObject): PolylineOptions {
        val routes: List<List<HashMap<String, String>>>
        val parser = PathJSONParser()
        routes = parser.parse(jobj)
        var lineOp = PolylineOptions()

        // All routes are appended to one PolylineOptions. Several routes therefore form a single
        // connected line, with the last point of one route joined to the first point of the next.
        for ( i in 0 until routes.size) {
            val points = ArrayList<LatLng>()

            val path = routes.get(i)
            for (j in 0 until path.size) {
                val point = path.get(j)
                // Each point map must hold lat and lng as numeric strings. A missing key throws
                // through !!, and text that is not a number throws NumberFormatException.
                val lat = point.get("lat")!!.toDouble()
                val lng = point.get("lng")!!.toDouble()
                val position = LatLng(lat, lng)
                points.add(position)
            }
            lineOp.addAll(points)
            // Width 4 and red are set again for every route. With no routes, the options hold no
            // points and keep the default style.
            lineOp.width(4f)
            lineOp.color(Color.RED)
        }
        return lineOp
    }
}
