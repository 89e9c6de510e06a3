/*
 * Wraps each asynchronous send-message result map, with this closure, in a
 * ContactRoomActivitySendContactMsgCommand and sends it to the command handler to run.
 */
package com.misano.beyondgogo.activity.screen

import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.CommandHandler

import java.util.HashMap

class ContactRoomActivitySendContactMsgClosure(
    val activity: ContactRoomActivity,
    private val commandHandler: CommandHandler
) : AsyncCallBack<HashMap<String, String>> {

    override fun call(result: HashMap<String, String>) {
        commandHandler.send(ContactRoomActivitySendContactMsgCommand(this, result))
    }
}
