/*
 * Handles the reply to a settings save. It hides the progress indicator, and on a success state
 * whose JSON result code is "0000" it stores the push switch position in the activity's
 * preferences. It then finishes the activity whatever the outcome.
 */
package com.misano.beyondgogo.activity.screen

import android.widget.Switch

import com.misano.beyondgogo.R
import com.misano.common.util.callback.Command
import com.misano.common.util.obj.What

import java.util.HashMap

import org.json.JSONObject

class ActivitySettingSaveSettingCommand(
    private val callback: ActivitySettingSaveSettingClosure,
    private val result: HashMap<String, String>
) : Command {
    override fun execute() {
        callback.activity.progressOFF()
        val state = result[What.state]
        val data = result[What.data]
        if (state == What.successStr) {
            val jsonObject = JSONObject(data)
            if (jsonObject.getString("result") == "0000") {
                val editor = callback.activity.pref.edit()
                // The non-null assertion throws if the current layout has no pushyn_switch view.
                val pushynSwitch = callback.activity.findViewById<Switch>(R.id.pushyn_switch)!!
                editor.putBoolean("pushyn", pushynSwitch.isChecked)
                editor.commit()
            }
            callback.activity.customFinish()
        } else {
            callback.activity.customFinish()
        }
    }
}
