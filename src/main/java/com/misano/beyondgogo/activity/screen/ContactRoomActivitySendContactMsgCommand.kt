/*
 * Handles the reply to sending a message. A success state with result "0000" clears the input and
 * requests newer messages through getContactaddList, while any other code or state only hides the
 * progress indicator.
 */
package com.misano.beyondgogo.activity.screen

import android.util.Log

import com.misano.common.util.callback.Command
import com.misano.common.util.obj.What

import java.util.HashMap

import org.json.JSONObject

class ContactRoomActivitySendContactMsgCommand(
    private val callback: ContactRoomActivitySendContactMsgClosure,
    private val result: HashMap<String, String>
) : Command {

    override fun execute() {
        val state = result[What.state]
        val data = result[What.data]
        Log.d("TEST", "result : $result")
        if (state == What.successStr) {
            // A success state whose data is not JSON, or has no "result" key, throws a
            // JSONException here.
            val successJson = JSONObject(data)
            Log.d("TEST", "success : $successJson")
            val successResult = successJson.getString("result")
            when(successResult){
                "0000" ->{
                    // progressOFF is not called on this path before the follow-up fetch is
                    // requested.
                    callback.activity.inputTextClear()
                    callback.activity.getContactaddList()
                }
                else -> callback.activity.progressOFF()
            }
        } else {
            callback.activity.progressOFF()
        }
    }
}
