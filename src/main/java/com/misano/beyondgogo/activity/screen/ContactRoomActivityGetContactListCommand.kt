/*
 * Processes the initial contact-list reply. On success it parses the JSON, hands any messages in
 * its "result" array to addPrependList, records maxSeq from the list's last entry and refreshes
 * the adapter. Whatever the state, it finally sets dataChangeBool.
 */
package com.misano.beyondgogo.activity.screen

import android.util.Log

import com.misano.common.util.callback.Command
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.What
import com.google.gson.JsonParser

import java.util.HashMap

class ContactRoomActivityGetContactListCommand(private val callback: ContactRoomActivityGetContactListClosure, private val result: HashMap<String, String>) : Command {

    override fun execute() {
        callback.activity.progressOFF()
        val state = result[What.state]
        val data = result[What.data]
        if (state == What.successStr) {
            val dataJson = JsonParser().parse(data)
            Log.d("TEST", "data : $data")
            val dataJsonAsObject = dataJson.asJsonObject
            val resultJson = dataJsonAsObject.get("result")
            Log.d("TEST", "tableData : $resultJson")
            // A reply without a "result" key skips both the list update and the adapter refresh.
            resultJson?.let {
                val dataList = it.asJsonArray
                Log.d("TEST", "dataList : $dataList")
                if (dataList.size() > 0) {
                    val messages = EtcUtil.convertJsonArrToCvList(dataList)
                    callback.activity.addPrependList(messages)
                    // maxSeq is read from the last element of msglist once addPrependList has run,
                    // not taken from the new messages. For example, a BD_SEQ of "42" there gives
                    // 42, and a non-numeric value throws NumberFormatException.
                    callback.activity.maxSeq = callback.activity.msglist.get(callback.activity.msglist.size - 1).get("BD_SEQ").toString().toInt()
                    Log.d("TEST", "getContactList maxSeq : ${callback.activity.maxSeq} maxSeq: ${callback.activity.maxSeq}")

                }
                callback.activity.contactMsgAdapter.notifyDataSetChanged()
            }
        }
        // Set even when the state is not success or the reply held no messages.
        callback.activity.dataChangeBool = true
    }
}
