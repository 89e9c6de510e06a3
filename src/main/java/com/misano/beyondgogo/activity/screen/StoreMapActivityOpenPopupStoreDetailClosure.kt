/*
 * Click handler that loads one store's details for the member. It sends the store from cv with the
 * activity's current latitude, longitude and language code, and calls progressON before the
 * request. A 200 response is forwarded as "jsonStr" in an "openStoreTouch" message with brand,
 * store and name. Any other status sends "actPopupOpenFail" with check_network and the status.
 * Nothing happens unless PopupStatus.open accepts the next popup level.
 */
package com.misano.beyondgogo.activity.screen

import android.content.ContentValues
import android.view.View
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.PopupStatus
import com.github.kittinunf.fuel.Fuel

class StoreMapActivityOpenPopupStoreDetailClosure(private val activity: StoreMapActivity, private val cv: ContentValues) : View.OnClickListener {
    override fun onClick(v: View?) {
        // store
        if (PopupStatus.open(activity.nextPopupLevel)) {
            val params: MutableList<Pair<String, Any?>> = mutableListOf()
            params.add(Pair("div", "storeOneForMember"))
            params.add(Pair("brand", cv.getAsString("brand")))
            params.add(Pair("store", cv.getAsString("store")))
            params.add(Pair("lat", activity.mLatitude))
            params.add(Pair("lon", activity.mLongitude))
            params.add(Pair("lang", activity.lang.lang))
            activity.progressON(activity)
            Fuel.post(SharedPrefUtil.getDataUrl(activity.pref) + "order/select.data", params).response { _, response, result ->
                if (response.statusCode == 200) {
                    // The body is passed on unparsed, so the receiver of "openStoreTouch" must
                    // read it as JSON itself.
                    val message = activity.mHandler.obtainMessage()
                    message.data.putString("func", "openStoreTouch")
                    message.data.putString("brand", cv.getAsString("brand"))
                    message.data.putString("store", cv.getAsString("store"))
                    message.data.putString("name", cv.getAsString("name"))
                    message.data.putString("jsonStr", String(result.get()))
                    activity.mHandler.sendMessage(message)
                } else {
                    val message = activity.mHandler.obtainMessage()
                    message.data.putString("func", "actPopupOpenFail")
                    message.data.putString("message", activity.lang.check_network + "[" + response.statusCode + "]")
                    activity.mHandler.sendMessage(message)
                }
            }
        }
    }
}
