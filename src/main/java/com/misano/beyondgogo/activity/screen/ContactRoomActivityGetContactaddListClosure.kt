/*
 * Wraps each result map of the incremental message fetch, with this closure, in a command for the
 * handler. The bottom flag tells that command to scroll to the newest item.
 */
package com.misano.beyondgogo.activity.screen

import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.CommandHandler

import java.util.HashMap

class ContactRoomActivityGetContactaddListClosure(
    val activity: ContactRoomActivity,
    private val commandHandler: CommandHandler,
    val bottom: Boolean
) : AsyncCallBack<HashMap<String, String>> {
    override fun call(result: HashMap<String, String>) {
        commandHandler.send(ContactRoomActivityGetContactaddListCommand(this, result))
    }
}
