/*
 * Posts Command objects to the main looper, so their execute runs on the main thread whichever
 * thread calls send.
 */
package com.misano.common.util.callback

import android.os.Handler
import android.os.Looper
import android.os.Message

class CommandHandler {
    private var handler = HandlerSub(Looper.getMainLooper())
    fun send(command: Command) {
        val msg = handler.obtainMessage()
        msg.obj = command
        handler.sendMessage(msg)
    }
    class HandlerSub constructor(looper: Looper): Handler(looper) {
        /**
         * A message whose obj is not a Command is ignored.
         */
        override fun handleMessage(msg: Message) {
            val obj = msg.obj
            when (obj) {
                is Command -> obj.execute()
            }
        }
    }
}
