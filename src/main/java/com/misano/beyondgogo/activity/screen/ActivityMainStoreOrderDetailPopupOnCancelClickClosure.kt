/*
 * Handles the server reply to an order-cancel request by sending a Command to the CommandHandler.
 * When that Command runs, it hides progress and reads return_cd from the first element of the
 * "return" array. Two known codes open an alert whose callback marks the popup RESULT_OK and
 * closes it. Any other code, or a failed request, leaves the popup open and shows a toast.
 */
package com.misano.beyondgogo.activity.screen

import android.app.Activity
import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.Command
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.obj.What
import java.util.HashMap
import org.json.JSONObject

class ActivityMainStoreOrderDetailPopupOnCancelClickClosure(private val popup: ActivityMainStoreOrderDetailPopup,
                          private val commandHandler: CommandHandler): AsyncCallBack<HashMap<String, String>> {
    override fun call(result: HashMap<String, String>) {
        commandHandler.send(object : Command {
            override fun execute() {

                popup.progressOFF()

                val state = result[What.state]
                val data = result[What.data]

                if (state == What.successStr) {
                    val jObj = JSONObject(data).getJSONArray("return").getJSONObject(0)
                    val returnCd = jObj.getString("return_cd")
                    // Codes are matched as exact strings.
                    when (returnCd) {
                        "00000000" -> {
                            popup.progressOFF()
                            popup.openPopupNormalAlert(popup.lang.order_cancel_msg,
                                popup.lang.order_cancel_title, false) {
                                    // The alert callback sets RESULT_OK before closing, so the
                                    // screen that opened the popup can see that the order changed.
                                    popup.setResult(Activity.RESULT_OK)
                                    popup.customFinish()
                                }
                        }
                        "10000303" -> {
                            popup.progressOFF()
                            popup.openPopupNormalAlert(popup.lang.order_has_benn_received,
                                popup.lang.order_cancel_title2, false) {
                                    popup.setResult(Activity.RESULT_OK)
                                    popup.customFinish()
                                }
                        }
                        else -> {
                            // The popup stays open, and the toast shows the unmatched code.
                            popup.progressOFF()
                            popup.toast("Server error[$returnCd]")
                        }
                    }
                } else {
                    // A non-success state is reported as a network problem.
                    popup.progressOFF()
                    popup.toast(popup.lang.check_network)
                }

            }
        })
    }
}
