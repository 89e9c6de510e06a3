/*
 * Merges an incremental message fetch into the activity. On success it parses the JSON "result"
 * array, appends only entries whose BD_SEQ is above the current tail's, updates maxSeq and
 * refreshes the adapter. It scrolls to the end when asked and marks the first fetch done.
 * dataChangeBool is set on every path.
 */
package com.misano.beyondgogo.activity.screen

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.common.util.callback.Command
import com.misano.common.util.obj.EtcUtil
import com.misano.common.util.obj.What
import com.google.gson.JsonParser

import java.util.HashMap

class ContactRoomActivityGetContactaddListCommand(private val callback: ContactRoomActivityGetContactaddListClosure, private val result: HashMap<String, String>) : Command {

    override fun execute() {
        val state = result[What.state]
        val data = result[What.data]

        // The progress indicator is hidden before any parsing, so it is already cleared for
        // failure states or if parsing throws.
        callback.activity.progressOFF()

        if (state == What.successStr) {
            val dataJson = JsonParser().parse(data)
            Log.d("TEST", "data : $data")
            val dataJsonAsObject = dataJson.asJsonObject
            val resultJson = dataJsonAsObject.get("result")
            Log.d("TEST", "tableData : $resultJson")
            resultJson?.let {
                val dataList = it.asJsonArray
                Log.d("TEST", "dataList : $dataList")
                if (dataList.size() > 0) {
                    val messages = EtcUtil.convertJsonArrToCvList(dataList)
                    for (cv in messages) {
                        if (callback.activity.msglist.size > 0) {
                            // Only append entries newer than the last one already in the list
                            val brd_seq = cv.get("BD_SEQ").toString().toInt()
                            // last_seq is re-read for each incoming entry, so every entry is
                            // compared with whatever was appended last. With a tail of 10,
                            // incoming 9, 11, 12 adds 11 and 12, while incoming 12, 11 adds only
                            // 12.
                            val last_seq = callback.activity.msglist.get(callback.activity.msglist.size - 1).get("BD_SEQ").toString().toInt()
                            if (brd_seq > last_seq) {
                                callback.activity.msglist.add(cv)
                            }
                        } else {
                            // An empty list takes the first entry as it is, and later entries are
                            // then compared against it.
                            callback.activity.msglist.add(cv)
                        }
                    }
                    // Only larger BD_SEQ values are ever appended, so this is the tail's value
                    // whether or not any entry was added.
                    callback.activity.maxSeq = callback.activity.msglist.get(callback.activity.msglist.size - 1).get("BD_SEQ").toString().toInt()
                    Log.d("TEST", "maxSeq : ${callback.activity.maxSeq} maxSeq: ${callback.activity.maxSeq}")
                }

                callback.activity.contactMsgAdapter.notifyDataSetChanged()
                callback.activity.dataChangeBool = true
                // The closure's bottom flag forces the scroll; otherwise the scroll happens only
                // when the activity's scrollBottomBool is set.
                if (callback.bottom) {
                    callback.activity.findViewById<RecyclerView>(R.id.msg_list).scrollToPosition(callback.activity.contactMsgAdapter.itemCount - 1)
                } else if (callback.activity.scrollBottomBool) {
                    callback.activity.findViewById<RecyclerView>(R.id.msg_list).scrollToPosition(callback.activity.contactMsgAdapter.itemCount - 1)
                }
                if (!callback.activity.firstGetBool)
                    callback.activity.firstGetBool = true
            }
        }
        callback.activity.dataChangeBool = true
    }
}
