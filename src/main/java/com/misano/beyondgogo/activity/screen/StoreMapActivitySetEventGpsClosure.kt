/*
 * Click handler that moves the map back to the activity's stored latitude and longitude over 400
 * ms.
 */
package com.misano.beyondgogo.activity.screen

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.misano.beyondgogo.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

// 현재위치 버튼 기능 구현
class StoreMapActivitySetEventGpsClosure(private val activity: StoreMapActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // If mMap is still null, the safe call skips the animation and the icon keeps its tint.
        activity.mMap?.animateCamera(
            CameraUpdateFactory.newLatLng(LatLng(activity.mLatitude, activity.mLongitude)),
            400,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    // img_gps takes the markerSet color only when the animation finishes. A
                    // cancelled move leaves it as it was.
                    activity.findViewById<ImageView>(R.id.img_gps).setColorFilter(ContextCompat.getColor(activity.applicationContext, R.color.markerSet))
                }

                override fun onCancel() {

                }
            })
    }
}
