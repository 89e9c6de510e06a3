/*
 * Click handler on the store screen that creates a contact room for the store in storeOne1 and
 * opens ContactRoomActivity for it. It runs only when PopupStatus.open accepts the next popup
 * level. The request sends the same fields as the map's contact request. Here, though, the
 * callback starts the activity and shows failure toasts itself instead of posting to a handler.
 */
package com.misano.beyondgogo.activity.screen

import android.content.Intent
import android.util.Log
import android.view.View
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.PopupStatus
import com.misano.common.util.obj.What
import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonParser

internal class StoreTouchActivitySetEventContactClosure(private val activity: StoreTouchActivity) : View.OnClickListener
{
    override fun onClick(v: View) {
        if (PopupStatus.open(activity.nextPopupLevel)) {
            val params : ArrayList<Pair<String, String>> = ArrayList()
            params.add(Pair("div", "CONTACT_CREATE_2"))
            params.add(Pair("brand", activity.storeOne1.get("MS_BRAND").toString()))
            params.add(Pair("store", activity.storeOne1.get("MS_STORE").toString()))
            params.add(Pair("userid", SharedPrefUtil.getMemberid(activity.pref)))
            params.add(Pair("titleid", SharedPrefUtil.getMemberid(activity.pref)))
            params.add(Pair("sendid", "#####"))
            params.add(Pair("chatdiv", "1"))

            Fuel.post(SharedPrefUtil.getDataUrl(activity.pref) + "order/proc.data", params)
                .response { request, response, result ->

                    if (response.statusCode == 200) {
                        val jsonObj = JsonParser().parse(String(result.get())).asJsonObject
                        // The first element of "return" must exist and carry return_cd, since
                        // JsonArray.get throws on an empty array.
                        val returnCd = jsonObj.get("return").asJsonArray.get(0).asJsonObject.get("return_cd")
                        if(returnCd.asString == "00000000") {
                            val resultArray = jsonObj.get("result").asJsonArray
                            val seq = resultArray.get(0).asJsonObject.get("seq").asString

                            Log.d(activity.tag, "seq: ${seq}")

                            // The room title is the store's MS_NAME and the type its MS_TYPE, both
                            // read again from storeOne1.
                            val brand = activity.storeOne1.get("MS_BRAND").toString()
                            val store = activity.storeOne1.get("MS_STORE").toString()
                            val title = activity.storeOne1.get("MS_NAME").toString()
                            val type = activity.storeOne1.get("MS_TYPE").toString()

                            // HashMap is Serializable, so putExtra stores it as a serializable
                            // extra under "selectdata".
                            val data = hashMapOf(
                                "BH_SEQ" to seq,
                                "BH_TITLE" to title,
                                "BRAND" to brand,
                                "STORE" to store,
                            )

                            val i = Intent(activity, ContactRoomActivity::class.java)
                            i.putExtra("selectdata", data)
                            i.putExtra("type", type)
                            // The room is started for a result with What.storeTouchRequest. The
                            // popup level is not closed on this path.
                            activity.startActivityForResult(i, What.storeTouchRequest)

                        } else {
                            val msg = activity.lang.fail_to_contact
                            // Both failure paths close the current popup level, then toast the
                            // message with the HTTP status in brackets, such as "[500]".
                            PopupStatus.close(PopupStatus.getOpenLevel())
                            activity.toast("${msg}[${response.statusCode}]")
                        }
                    } else {
                        val msg = activity.lang.check_network
                        PopupStatus.close(PopupStatus.getOpenLevel())
                        activity.toast("${msg}[${response.statusCode}]")
                    }
                }
        }
    }
}
