/*
 * Handles the result map of the startup check. The work runs inside a Command passed to the
 * command handler, not directly in call. When the state is success, it reads return_cd from the
 * first element of the returnStr array. On the matching code, it checks the first element of the
 * result array for serverText, noticeText and oldVersion. Each check that applies shows a dialog
 * and sets an activity flag, and moveToNext is called directly only if no flag was set. A
 * non-success state shows a network alert that exits the app.
 */
package com.misano.beyondgogo.activity

import android.os.Process
import android.util.Log

import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.callback.Command
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.callback.CustomAlertCallback
import com.misano.common.util.obj.JsonStr
import com.misano.common.util.obj.What
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import java.util.HashMap

class MainActivityInitCheckClosure(
    private val activity: MainActivity,
    private val commandHandler: CommandHandler
) : AsyncCallBack<HashMap<String, String>> {

    override fun call(result: HashMap<String, String>) {

        // Parsing, flag changes and dialogs all happen in execute, so the callback itself only
        // queues the command.
        commandHandler.send(object : Command {
            override fun execute() {
                // A missing state key gives null, which fails the success comparison and leads to
                // the network alert.
                val state = result[What.state]
                val data = result[What.data]
                Log.d("TEST", "initCheck : $result")
                if (state == What.successStr) {

                    val json: JsonElement = JsonParser().parse(data)
                    val rtnArr = json.asJsonObject[JsonStr.returnStr]
                    val rtnArrObj = rtnArr.asJsonArray[0]
                    val rejson = rtnArrObj.asJsonObject
                    val return_cd = rejson[JsonStr.return_cd].asString
                    // "00000000" is the success return code; any other code skips the checks
                    if (return_cd == "00000000") {
                        val resultArr = json.asJsonObject[JsonStr.result]
                        val resultArrObj = resultArr.asJsonArray[0]
                        val resultJson = resultArrObj.asJsonObject
                        val serverText = resultJson[JsonStr.serverText].asString
                        // A non-empty serverText takes priority. Its dialog's confirm moves the
                        // task back, finishes and kills the process, and its cancel does nothing.
                        // The return skips the notice and version checks.
                        if (!serverText.equals("")) {
                            activity.isServer = true
                            activity.customAlert(serverText, "", false, object : CustomAlertCallback {
                                override fun confirm() {
                                    activity.moveTaskToBack(true)
                                    activity.finish()
                                    Process.killProcess(Process.myPid())
                                }

                                override fun cancel() {
                                }
                            })
                            return
                        }
                        // The result array is re-read for each check, but it is always the same
                        // first element.
                        val resultArr1 = json.asJsonObject[JsonStr.result]
                        val resultArrObj1 = resultArr1.asJsonArray[0]
                        val resultJson1 = resultArrObj1.asJsonObject
                        val noticeText = resultJson1[JsonStr.noticeText].asString
                        // The notice branch does not return, so an update dialog can also appear.
                        // Confirming the notice is what moves on.
                        if (!noticeText.equals("")) {
                            activity.isNotice = true
                            activity.customAlert(noticeText, "", false, object : CustomAlertCallback {
                                override fun confirm() {
                                    activity.moveToNext()
                                }

                                override fun cancel() {
                                }
                            })
                        }

                        val resultArr2 = json.asJsonObject[JsonStr.result]
                        val resultArrObj2 = resultArr2.asJsonArray[0]
                        val resultJson2 = resultArrObj2.asJsonObject
                        val oldVersion = resultJson2[JsonStr.oldVersion].asString
                        // "S" gives a cancelable update dialog. Its cancel calls moveToNext only
                        // when no notice is pending, so moving on is left to the notice's confirm
                        // instead of happening twice.
                        if (oldVersion.equals("S")) {
                            activity.isUpdateS = true
                            activity.customAlert(activity.lang.com_app_update_msg, "", true, object : CustomAlertCallback {
                                override fun confirm() {
                                    activity.movePlaystore()
                                }

                                override fun cancel() {
                                    if (!activity.isNotice) {
                                        activity.moveToNext()
                                    }
                                }
                            })
                        } else if (oldVersion.equals("P")) {
                            activity.isUpdateP = true
                            activity.customAlert(activity.lang.com_app_update_msg, "", false, object : CustomAlertCallback {
                                override fun confirm() {
                                    activity.movePlaystore(true)
                                }

                                override fun cancel() {
                                }
                            })
                        }
                        // For example, empty serverText, empty noticeText and an oldVersion other
                        // than "S" or "P" leave every flag untouched, so the app proceeds at once.
                        // This code sets the flags only to true and never clears them.
                        if (!activity.isServer && !activity.isNotice && !activity.isUpdateP && !activity.isUpdateS) {
                            activity.moveToNext()
                        }
                    } else {
                        // Any other return code skips the result checks and proceeds straight
                        // away.
                        activity.moveToNext()
                    }
                } else {
                    activity.customAlert(activity.lang.check_network, "", false, object : CustomAlertCallback {
                        override fun confirm() {
                            activity.finish()
                            Process.killProcess(Process.myPid())
                        }

                        override fun cancel() {
                            activity.finish()
                            Process.killProcess(Process.myPid())
                        }
                    })
                }
            }
        })
    }
}
