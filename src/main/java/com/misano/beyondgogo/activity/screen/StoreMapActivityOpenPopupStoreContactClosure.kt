/*
 * Click handler that asks the server to create a contact room for the store in cv and reports the
 * outcome through StoreMapActivity's mHandler. It acts only when PopupStatus.open accepts the
 * activity's next popup level. A 200 response is parsed as JSON. A return_cd of "00000000" yields
 * an "openContactRoom" message with the new seq; anything else yields an "actPopupOpenFail"
 * message with a text and the HTTP status.
 */
package com.misano.beyondgogo.activity.screen

import android.content.ContentValues
import android.view.View
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.PopupStatus
import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class StoreMapActivityOpenPopupStoreContactClosure(private val activity: StoreMapActivity, private val cv: ContentValues) : View.OnClickListener {
    override fun onClick(v: View?) {
        // contact
        if (PopupStatus.open(activity.nextPopupLevel)) {
            // The member id is sent as both userid and titleid. sendid and chatdiv are fixed
            // values.
            val params: MutableList<Pair<String, Any?>> = mutableListOf()
            params.add(Pair("div", "CONTACT_CREATE_2"))
            params.add(Pair("brand", cv.getAsString("brand")))
            params.add(Pair("store", cv.getAsString("store")))
            params.add(Pair("userid", SharedPrefUtil.getMemberid(activity.pref)))
            params.add(Pair("titleid", SharedPrefUtil.getMemberid(activity.pref)))
            params.add(Pair("sendid", "#####"))
            params.add(Pair("chatdiv", "1"))
            Fuel.post(SharedPrefUtil.getDataUrl(activity.pref) + "order/proc.data", params).response { _, response, result ->
                if (response.statusCode == 200) {
                    var seq = ""
                    val p = JsonParser()
                    // The body must be a JSON object whose "return" array has a first element
                    // carrying return_cd, or parsing throws inside the callback.
                    val obj: JsonObject = p.parse(String(result.get())).asJsonObject
                    val returnArray = obj.get("return").asJsonArray
                    val returnObj = returnArray[0].asJsonObject
                    val returnCode = returnObj.get("return_cd").asString
                    if (returnCode == "00000000") {
                        // On success, "result" must likewise hold a first element with "seq". name
                        // and type for the message come from cv, not from the response.
                        val resultArray = obj.get("result").asJsonArray
                        val resultObj = resultArray[0].asJsonObject
                        seq = resultObj.get("seq").asString
                        val message = activity.mHandler.obtainMessage()
                        message.data.putString("func", "openContactRoom")
                        message.data.putString("brand", cv.getAsString("brand"))
                        message.data.putString("store", cv.getAsString("store"))
                        message.data.putString("name", cv.getAsString("name"))
                        message.data.putString("seq", seq)
                        message.data.putString("type", cv.getAsString("type"))
                        activity.mHandler.sendMessage(message)
                    } else {
                        val message = activity.mHandler.obtainMessage()
                        message.data.putString("func", "actPopupOpenFail")
                        message.data.putString("message", activity.lang.fail_to_contact + "[" + response.statusCode + "]")
                        activity.mHandler.sendMessage(message)
                    }
                } else {
                    val message = activity.mHandler.obtainMessage()
                    message.data.putString("func", "actPopupOpenFail")
                    // For a 503 response, the text is lang.check_network followed by "[503]".
                    message.data.putString("message", activity.lang.check_network + "[" + response.statusCode + "]")
                    activity.mHandler.sendMessage(message)
                }
            }
            // contact end
        }
    }
}
