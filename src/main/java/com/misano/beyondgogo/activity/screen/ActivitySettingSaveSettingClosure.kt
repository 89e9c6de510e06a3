/*
 * Wraps each asynchronous result map, together with this closure, in a settings-save command and
 * sends it to the command handler. The command reaches the screen through the public activity
 * field.
 */
package com.misano.beyondgogo.activity.screen

import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.CommandHandler

import java.util.HashMap

class ActivitySettingSaveSettingClosure(
    val activity: ActivitySetting,
    private val commandHandler: CommandHandler
) : AsyncCallBack<HashMap<String, String>> {
    override fun call(result: HashMap<String, String>) {
        commandHandler.send(
            ActivitySettingSaveSettingCommand(
                this, result
            )
        )
    }
}
