/*
 * Single-method action interface, which CommandHandler runs on the main thread.
 */
package com.misano.common.util.callback

interface Command {
    fun execute()
}
