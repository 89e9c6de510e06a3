/*
 * Handles the result of the delivery-status request for the order-detail popup by sending a
 * Command to the CommandHandler. When that Command runs, it hides progress and reads only the
 * first row of the "result" array. It writes a localized status label and, when a rider id is
 * present, the rider's name and phone. The popup's driverMarker, googleMap and latlngList are
 * shared state. Each call that has a rider id removes the old rider marker. If the map exists and
 * coordinates are present, a new marker is added and the point is appended to latlngList.
 */
package com.misano.beyondgogo.activity.screen

import android.content.ContentValues
import android.util.Log
import android.widget.TextView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.Command
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.obj.MapUtil
import com.misano.common.util.obj.What
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.util.HashMap
import org.json.JSONObject

class ActivityMainStoreOrderDetailPopupSetDlvDataClosure(private val popup: ActivityMainStoreOrderDetailPopup, private val commandHandler: CommandHandler) : AsyncCallBack<HashMap<String, String>> {
    override fun call(result: HashMap<String, String>) {
        commandHandler.send(object : Command {
            override fun execute() {

                popup.progressOFF()

                val state = result[What.state]
                val data = result[What.data]

                if (state == What.successStr) {

                    Log.d("TEST", "data : $data")

                    // A failed state or an empty payload leaves every field and the map unchanged.
                    if (data != null && data != "") {
                        // 항목 parsing
                        val jobj = JSONObject(data)

                        if (jobj.isNull("result").not()) {
                            val jarr = jobj.getJSONArray("result")

                            if (jarr.length() > 0) {
                                val childObj = jarr.getJSONObject(0)
                                // This shadows the outer request state and holds the delivery
                                // status code. A missing TH_STATE becomes "", which no branch
                                // matches.
                                val state = if (childObj.isNull("TH_STATE").not()) {
                                    childObj.getString("TH_STATE")
                                } else {
                                    ""
                                }
                                var state_str = ""
                                // Codes "1" to "7" map to lang.state1 to lang.state7, so "3" shows
                                // lang.state3. Any other code leaves the label blank.
                                when (state) {
                                    "1" -> state_str = popup.lang.state1
                                    "2" -> state_str = popup.lang.state2
                                    "3" -> state_str = popup.lang.state3
                                    "4" -> state_str = popup.lang.state4
                                    "5" -> state_str = popup.lang.state5
                                    "6" -> state_str = popup.lang.state6
                                    "7" -> state_str = popup.lang.state7
                                }

                                // The label is written on every non-empty result, so a blank value
                                // clears any earlier text.
                                var tv = popup.findViewById<TextView>(R.id.dlv_state)
                                tv.text = state_str

                                // Without TH_DVID, the rider fields and the existing marker are
                                // left as they were.
                                if (childObj.isNull("TH_DVID").not()) {
                                    tv = popup.findViewById(R.id.dlv_user)
                                    tv.text = childObj.getString("TH_DVID")
                                    if (childObj.isNull("MR_PHON").not()) {
                                        tv = popup.findViewById(R.id.dlv_tel)
                                        tv.text = childObj.getString("MR_PHON")
                                    }

                                    // The old marker is removed even if no new one is added below,
                                    // for example when the map is null or a coordinate is missing.
                                    if (popup.driverMarker != null) {
                                        popup.driverMarker!!.remove()
                                    }

                                    // Both MR_GPSX and MR_GPSY must be non-null before a point or
                                    // marker is created.
                                    if (popup.googleMap != null && (childObj.isNull("MR_GPSX").not() && childObj.isNull("MR_GPSY").not())) {
                                        val map_values = ContentValues()
                                        // MR_GPSX is used as latitude and MR_GPSY as longitude,
                                        // here and in the LatLng below.
                                        map_values.put("lat", childObj.getDouble("MR_GPSX"))
                                        map_values.put("lng", childObj.getDouble("MR_GPSY"))
                                        map_values.put("place", "Destination Point")
                                        // Every qualifying call appends another entry, so the list
                                        // keeps growing across updates.
                                        popup.latlngList.add(map_values)

                                        val carLatlng = LatLng(
                                            childObj.getDouble("MR_GPSX"), childObj.getDouble(
                                                "MR_GPSY"
                                            )
                                        )

                                        val drivermarkerOption = MarkerOptions()
                                        drivermarkerOption.position(carLatlng)
                                        drivermarkerOption.title("Rider")
                                        // The marker icon is a drawable resource id chosen by
                                        // SharedPrefUtil.getDriverMarker from the popup's
                                        // preferences.
                                        drivermarkerOption.icon(
                                            BitmapDescriptorFactory.fromResource(
                                                SharedPrefUtil.getDriverMarker(
                                                    popup.pref
                                                )
                                            )
                                        )
                                        // The returned marker is kept so the next update can
                                        // remove it.
                                        popup.driverMarker =
                                            popup.googleMap!!.addMarker(drivermarkerOption)

                                        // doCalcMapArea runs only when the list size is exactly
                                        // two. If the list held one entry, this add makes two and
                                        // the call runs. A later add makes three and skips it.
                                        if (popup.latlngList.size == 2) {
                                            MapUtil.doCalcMapArea(
                                                popup.googleMap!!,
                                                popup.latlngList,
                                                popup.MAP_PADDING,
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }
}
