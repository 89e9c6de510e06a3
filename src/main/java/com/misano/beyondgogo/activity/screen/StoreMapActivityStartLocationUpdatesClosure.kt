/*
 * Handles a one-shot location lookup for the map. If a location is found, it is stored and the
 * camera moves to it. Brand areas are then loaded, followed by stores and ads. Only after that do
 * 5-second high-accuracy updates start. If no location is found, it sets gpsReset and starts the
 * same updates at once, so the location callback does the first setup.
 */
package com.misano.beyondgogo.activity.screen

import android.location.Location
import android.os.Looper
import com.misano.beyondgogo.util.obj.BrandArea
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

/** 위치 요청 */
class StoreMapActivityStartLocationUpdatesClosure(private val activity: StoreMapActivity) : OnSuccessListener<Location> {
    override fun onSuccess(location : Location?) {

        // A null location means no fix yet; gpsReset makes activity.locationCallback run the
        // camera and area setup on its first result instead.
        if (location == null) {
            activity.gpsReset = true
            // Because the request is made inside runOnUiThread, Looper.myLooper() is the main
            // looper and updates arrive on the UI thread.
            activity.runOnUiThread {
                val locationRequest = LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    interval = 5000  // 5000이면 5초
                }
                activity.fusedLocationClient.requestLocationUpdates(locationRequest, activity.locationCallback, Looper.myLooper())
            }
        } else {
            activity.setCurrentLocation(location)
            // Zero coordinates count as unknown; the camera is not moved, but the brand lookup
            // below still runs with them.
            if (activity.mLatitude != 0.0 && activity.mLongitude != 0.0) {
                activity.runOnUiThread {
                    activity.mMap?.let {
                        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                activity.mLatitude,
                                activity.mLongitude
                            ), activity.firstZoomIn
                        )
                        it.moveCamera(cameraUpdate)
                    }
                }
            }
            // Periodic updates begin only once initAreaList has invoked this callback, after the
            // store, ad and area-line steps.
            BrandArea.initAreaList(activity.pref) {
                BrandArea.getNearBrand(
                    activity.mLatitude,
                    activity.mLongitude
                )
                activity.getStoreList(true)
                activity.getAdvertisementListData()
                activity.runOnUiThread {
                    activity.setAreaLine()
                    // 위치 정보가 얻어 졌을 때의 처리.
                    val locationRequest = LocationRequest.create().apply {
                        // This request matches the one in the null branch (high accuracy, 5000
                        // ms), so changes belong in both places.
                        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                        interval = 5000  // 5000이면 5초
                    }
                    activity.fusedLocationClient.requestLocationUpdates(locationRequest, activity.locationCallback, Looper.myLooper())
                }
            }
        }
    }
}
