/*
 * Binds chat message rows, each held as ContentValues, into RecyclerView rows. A row the current
 * member wrote sits on the right with a yellow tint, and any other row sits on the left in white.
 * Each bind reads the row's keys, reformats the timestamp, builds fresh layout params for the
 * bubble, date and translate icon, and fills in the sender label. Fonts, prefs and language
 * strings come from the hosting ContactRoomActivity. A tap on the translate icon fetches a
 * translation once and stores it in the row under TRANSMAG, so later binds show it without asking
 * again.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.ContactRoomActivity
import com.misano.beyondgogo.util.obj.DateFormat
import com.misano.beyondgogo.util.obj.GoogleTrans
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import java.util.ArrayList

/**
 * dataList is read by position on every bind, and translated rows are changed in place, so this
 * list is shared with whoever owns it.
 */
class ContactMsgAdapter(var dataList: ArrayList<ContentValues>,
                        var activity: ContactRoomActivity) : RecyclerView.Adapter<ContactMsgAdapter.ItemViewHolder>(){
    val tag = ContactMsgAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactMsgAdapter.ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.msg_row, parent, false)
        return  ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Every view property is set on both branches because holders are reused, and a reused holder
     * would otherwise keep the previous row's side, tint or translation.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val values = dataList[position]

        holder.user.typeface = activity.viewFont
        holder.msg.typeface = activity.viewFont
        holder.date.typeface = activity.numberFont
        var userId = values.getAsString("USER_ID")
        var userDiv = values.getAsString("BD_USERDIV")
        // A missing USER_NAME becomes an empty string, and the sender label below then falls back
        // to the user id.
        var userName = if(values["USER_NAME"] != null)  values.getAsString("USER_NAME")  else ""
        var userSocdiv = values.getAsString("USER_SOCDIV")
        var bdIndt = values.getAsString("BD_INDT")
        // The substring calls below need the converted value to hold at least 12 characters: a
        // yyyyMMdd day, then HH, then mm.
        bdIndt = DateFormat.getDateGmt(bdIndt)


        // New params are built on every bind, because adding rules to a recycled view's params
        // would keep the previous row's alignment.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val dpVal5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, activity.getResources().getDisplayMetrics()).toInt()
        val dpVal120 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, activity.getResources().getDisplayMetrics()).toInt()
        val dpVal20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity.getResources().getDisplayMetrics()).toInt()
        params.setMargins(dpVal5, dpVal5, dpVal5, dpVal5)
        params.addRule(RelativeLayout.BELOW, holder.user.id)

        val dateParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val transParams = RelativeLayout.LayoutParams(
            dpVal20,
            dpVal20
        )
        dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.root_layout.id)
        dateParams.setMargins(dpVal5, 0, dpVal5, 0)
        transParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.root_layout.id)
        // Caps the message width at the stored device width minus 140dp. For example, 1080 px at
        // density 3 gives 1080 - 360 - 60 = 660 px.
        holder.msg.maxWidth = (SharedPrefUtil.getDevWidthPix(activity.pref) - dpVal120 - dpVal20)


        // 본인 메시지
        if (userDiv == "U" && userId == SharedPrefUtil.getMemberid(activity.pref)) {
            // Only a row with BD_USERDIV "U" whose USER_ID equals the stored member id counts as
            // the member's own. For those rows the date and icon go to the bubble's left, and for
            // all others to its right.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            dateParams.addRule(RelativeLayout.START_OF, holder.root_layout.id)
            transParams.addRule(RelativeLayout.START_OF, holder.date.id)
            holder.user.gravity = Gravity.RIGHT
            holder.root_layout.backgroundTintList = ColorStateList.valueOf(Color.rgb(255, 235, 51))
        }else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            dateParams.addRule(RelativeLayout.END_OF, holder.root_layout.id)
            transParams.addRule(RelativeLayout.END_OF, holder.date.id)
            holder.user.gravity = Gravity.LEFT
            holder.root_layout.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        }

        holder.root_layout.layoutParams = params
        holder.trans.layoutParams = transParams
        holder.date.layoutParams = dateParams


        // A message from the current system day shows only HH:mm, and an older one shows
        // yyyy.MM.dd with HH:mm on the next line.
        val dateDay = bdIndt.substring(0, 8)
        val today = DateFormat.getSysdate("yyyyMMdd")
        if(dateDay == today){
            holder.date.text = bdIndt.substring(8, 10)+":"+bdIndt.substring(10, 12)
        }else{
            val ymd = bdIndt.substring(0, 4)+"."+bdIndt.substring(4, 6)+"."+bdIndt.substring(6, 8)
            holder.date.text = ymd+"\n"+bdIndt.substring(8, 10)+":"+bdIndt.substring(10, 12)
        }


        // A USER_SOCDIV of "0" prefixes the label with the non_member text in brackets. Any
        // other value, including null, shows the name or id alone.
        if(userSocdiv != "0"){
            if(userName != "") holder.user.text = userName
            else       holder.user.text = "$userId"
        }else{
            if(userName != "") holder.user.text = "["+ activity.lang.non_member +"]"+ userName
            else      holder.user.text = "["+ activity.lang.non_member +"]"+ userId
        }


        holder.msg.text = values.getAsString("BD_CONTENTS")
        // The icon tint is red when a translation is cached and black when it is not.
        if(values.containsKey("TRANSMAG")){
            holder.trans_msg.text = values.getAsString("TRANSMAG")
            holder.trans_msg.visibility = View.VISIBLE
            holder.trans.setColorFilter(Color.rgb(218, 89, 88))
        }else{
            holder.trans_msg.visibility = View.GONE
            holder.trans.setColorFilter(Color.rgb(0, 0, 0))
        }

        holder.trans.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first tap does any work, since a row that already has TRANSMAG ignores
                // the click. The text is first language-detected, then translated, and the result
                // is shown in this holder while it still shows the row, and cached in the row.
                if(!values.containsKey("TRANSMAG")) {
                    val origin = values.getAsString("BD_CONTENTS")
                    GoogleTrans.detect(origin) { source ->
                        GoogleTrans.trans(activity.pref, source, origin) { response ->
                            var msg = response["msg"]
                            // a holder recycled for another row meanwhile keeps that row's text
                            if (holder.adapterPosition == position) {
                                holder.trans_msg.text = msg
                                holder.trans_msg.visibility = View.VISIBLE
                                holder.trans.setColorFilter(Color.rgb(218, 89, 88))
                            }
                            values.put("TRANSMAG", msg)
                        }
                    }
                }
            }
        })

        holder.root_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root_layout:RelativeLayout = itemView.findViewById(R.id.root_layout)
        val user : TextView = itemView.findViewById(R.id.user)
        val msg: TextView = itemView.findViewById(R.id.msg)
        val date: TextView = itemView.findViewById(R.id.date)
        val trans: ImageView = itemView.findViewById(R.id.trans)
        val trans_msg: TextView = itemView.findViewById(R.id.trans_msg)
    }
}
