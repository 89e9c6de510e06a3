/*
 * Processes each location the map receives while tracking. Every location is stored on the
 * activity first. The first result after a reset does a one-time setup: it moves the camera, loads
 * brand areas and fetches stores and ads. Later results only refresh the address and store list.
 * The gpsReset flag is shared with the start-location-updates listener, which sets it when no
 * location was available.
 */
package com.misano.beyondgogo.activity.screen

import com.misano.beyondgogo.util.obj.BrandArea
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

class StoreMapActivityLocationCallbackClosure(private val activity: StoreMapActivity) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {
        // A null result is ignored and leaves the activity unchanged.
        locationResult ?: return
        // Each location in the batch goes through the branch logic in turn.
        for (location in locationResult.locations) {
            activity.setCurrentLocation(location)
            if (activity.gpsReset) {
                // The flag is cleared first, so only the first location after a reset takes the
                // setup branch and any later one goes to the else branch.
                activity.gpsReset = false
                activity.progressOFF()
                // A zero latitude or longitude counts as no position, so the camera stays where it
                // is.
                if (activity.mLatitude != 0.0 && activity.mLongitude != 0.0) {
                    activity.runOnUiThread {
                        activity.mMap?.let {
                            it.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(activity.mLatitude, activity.mLongitude),
                                    activity.firstZoomIn
                                )
                            )
                        }
                    }
                }

                // Store and ad fetches run inside the callback passed to initAreaList, and
                // setAreaLine is posted to the UI thread from there.
                BrandArea.initAreaList(activity.pref) {
                    BrandArea.getNearBrand(activity.mLatitude, activity.mLongitude)
                    activity.getStoreList(true)
                    activity.getAdvertisementListData()
                    activity.runOnUiThread { activity.setAreaLine() }
                }
            } else {
                activity.setAddress()
                activity.getStoreList()
            }
        }
    }
}
