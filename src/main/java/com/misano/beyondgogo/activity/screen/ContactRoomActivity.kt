/*
 * Shows one contact chat room, keeps its message list current by polling, and sends the user's new
 * messages. onCreate reads the room map from the "selectdata" intent extra, then sets hints,
 * listeners and the list, and then starts a five-second polling chain. New messages are fetched
 * from after maxSeq and older ones from before the first item's BD_SEQ, with dataChangeBool
 * guarding against overlapping requests. The room map must be loaded before every other setup
 * step, and the activity publishes itself and a room code through StaticObject until it is
 * destroyed or closed.
 */
package com.misano.beyondgogo.activity.screen

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.ContactMsgAdapter
import com.misano.beyondgogo.util.http.HttpManager
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.beyondgogo.util.obj.GoogleTrans
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.beyondgogo.util.obj.StaticObject
import com.misano.common.util.callback.CommandHandler
import com.misano.common.util.obj.PopupStatus

class ContactRoomActivity : CustomActivity() {

    /**
     * Filled from the intent; later code reads the BRAND, STORE, BH_SEQ and BH_TITLE keys from it.
     */
    lateinit var roomdata: HashMap<String,String>
    lateinit var roomRefresh: Handler
    var selectPosition: Int = 0
    lateinit var contactMsgAdapter: ContactMsgAdapter
    /**
     * Backs the adapter directly, and index 0 holds the oldest message, because older pages are
     * inserted at the front.
     */
    val msglist: ArrayList<ContentValues> = ArrayList()
    /**
     * While false, every poll is sent with bottom set to true, and the scroll listener will not
     * page older messages.
     */
    var firstGetBool:Boolean = false
    /**
     * True when the last completely visible row is the adapter's last item, meaning the user is at
     * the newest message.
     */
    var scrollBottomBool: Boolean = false
    var isSearch: Boolean = true
    val itemGroup = ArrayList<String>()

    /**
     * Calls loopRoomRefresh, which posts this same runnable again, so each run schedules the next
     * one.
     */
    val roomRefreshRunnable = Runnable {
        loopRoomRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_room)

        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // main thread, so the polling callbacks run on the UI thread.
        roomRefresh = Handler()

        itemGroup.add("전체 메뉴그룹")

        // setRoomData must run first, because setLang, setEvent and setOther all read roomdata.
        setRoomData()
        setLang()
        setEvent()
        setOther()

        StaticObject.contactRoomActivity = this
        // Joins the three values with no separator; for example BRAND "A", STORE "01" and BH_SEQ
        // "7" give "A017". A missing key adds the text "null".
        StaticObject.openChatCode = roomdata["BRAND"] + roomdata["STORE"] + roomdata["BH_SEQ"]
    }

    fun setRoomData(){
        // The cast is unchecked, and !! throws if the extra is absent.
        roomdata = intent.getSerializableExtra("selectdata")!! as HashMap<String, String>
    }

    override fun setLang() {
        findViewById<TextView>(R.id.title_text).setTypeface(viewFont)

        // A missing extra becomes the string "null", so it matches none of the type codes below.
        val type = intent.getStringExtra("type").toString()

        // The area check comes first and overrides the type-based hint. The !! calls throw if the
        // store map activity is not registered.
        if(!BrandArea.checkArea(roomdata["BRAND"].toString(), StaticObject.storeMapActivity!!.mLatitude, StaticObject.storeMapActivity!!.mLongitude)){
            findViewById<EditText>(R.id.input_text).setHint(lang.this_is_not_a_serviceable_area)
        }else if(type == "1" || type == "4"){
            findViewById<EditText>(R.id.input_text).setHint(lang.cant_contact_into_the_store)
        }else{
            findViewById<EditText>(R.id.input_text).setHint(lang.input_msg_text)
        }

        findViewById<EditText>(R.id.input_text).setTypeface(viewFont)
    }

    override fun setEvent() {
        val type = intent.getStringExtra("type").toString()

        // Returning false lets the click listener below still receive the tap after the tint
        // changes.
        findViewById<ImageView>(R.id.back_btn).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when(event.action){
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageView>(R.id.back_btn).setColorFilter(Color.WHITE)
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ImageView>(R.id.back_btn).setColorFilter(Color.BLACK)
                    }
                }

                return false
            }
        })

        findViewById<ImageView>(R.id.back_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                customFinish()
            }
        })

        findViewById<EditText>(R.id.input_text).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputMsg = s.toString()
                // The send button is shown only for types 2 and 3, and only while the input has
                // text. For other types its visibility is never changed here.
                if(type == "2" || type == "3") {
                    if (inputMsg.length > 0) {
                        findViewById<RelativeLayout>(R.id.send_layout).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.send_layout).visibility = View.GONE
                    }
                }
            }
        })

        findViewById<RelativeLayout>(R.id.send_layout).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when(event.action){
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageView>(R.id.send_icon).setColorFilter(Color.rgb(238,238,238))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ImageView>(R.id.send_icon).setColorFilter(Color.WHITE)
                    }
                }

                return false
            }
        })

        findViewById<RelativeLayout>(R.id.send_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendContactMsg()
            }
        })

        // Types 1 and 4 get a read-only input, which matches the hint set in setLang.
        if(type == "1" || type == "4"){
            findViewById<EditText>(R.id.input_text).isEnabled = false
            findViewById<EditText>(R.id.input_text).isClickable = false
            findViewById<EditText>(R.id.input_text).isFocusable = false
            findViewById<EditText>(R.id.input_text).isFocusableInTouchMode = false
        }
    }

    fun inputTextClear(){
        findViewById<EditText>(R.id.input_text).setText("")
    }

    override fun setOther() {
        contactMsgAdapter = ContactMsgAdapter(msglist,this)
        findViewById<RecyclerView>(R.id.msg_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.msg_list).setLayoutManager(GridLayoutManager(this,1))
        findViewById<RecyclerView>(R.id.msg_list).setAdapter(contactMsgAdapter)
        findViewById<RecyclerView>(R.id.msg_list).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast succeeds because GridLayoutManager extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemAllCnt = contactMsgAdapter.itemCount

                val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // For example, with 30 items and position 29 fully visible, the value is true;
                // with position 28 it is false.
                scrollBottomBool = lastPosition == itemAllCnt-1

                Log.d(tag,"computeVerticalScrollOffset : "+findViewById<RecyclerView>(R.id.msg_list).computeVerticalScrollOffset())
                Log.d(tag,"firstGetBool : "+firstGetBool)

                // Load older messages when scrolled to the top
                if(findViewById<RecyclerView>(R.id.msg_list).computeVerticalScrollOffset()  == 0 && dataChangeBool && firstGetBool){
                    getContactList()
                }
            }
        })

        findViewById<TextView>(R.id.title_text).setText(roomdata["BH_TITLE"])
        // Uses the stored translation URL and falls back to the default when the preference is
        // absent.
        GoogleTrans.transUrl = pref.getString("transUrl", GoogleTrans.defaultTransUrl)!!

        // Starts the polling chain only after the adapter is attached, because the fetch results
        // fill msglist.
        loopRoomRefresh()

    }

    // Polls for new messages every 5 seconds
    fun loopRoomRefresh(){
        // The first fetches use the default bottom of true; after the first load, later polls pass
        // false.
        if(!firstGetBool) {
            getContactaddList()
        }else{
            getContactaddList(false)
        }
        // Posts the next poll 5000 ms after this request is sent, not after its response arrives.
        roomRefresh.postDelayed(roomRefreshRunnable,5000)
    }

    fun sendContactMsg(){
        val seq_h = roomdata["BH_SEQ"].toString()
        val contents = findViewById<EditText>(R.id.input_text).text.toString()

        // Empty input sends nothing and shows no progress indicator.
        if(contents.length > 0) {
            progressON(this)
            val url = SharedPrefUtil.getHttpUrl(pref) + "sendContactMsg.data"
            val list = ArrayList<Pair<String, String>>()
            list.add(Pair("brand", roomdata["BRAND"].toString()))
            list.add(Pair("store", roomdata["STORE"].toString()))
            list.add(Pair("seqh", seq_h))
            list.add(Pair("contants", contents))
            list.add(Pair("user_id", SharedPrefUtil.getMemberid(pref)))
            list.add(Pair("div", "1"))
            list.add(Pair("userdiv", "U"))
            list.add(Pair("rcv", "S"))
            val handler = CommandHandler()
            // The response is handled by the closure, which receives this activity and the
            // handler.
            HttpManager().sendPost(url, list, ContactRoomActivitySendContactMsgClosure(this, handler))
        }
    }

    /**
     * Acts as an in-flight flag: each fetch clears it before sending, and a further fetch is
     * skipped until it is true again.
     */
    var dataChangeBool:Boolean = true
    val getCnt = 30
    var minSeq = -1
    var maxSeq = -1
    fun getContactaddList(bottom:Boolean = true){
        // When a request is still pending, this call is dropped rather than queued.
        if(dataChangeBool) {
            dataChangeBool = false
            val seq_h = roomdata["BH_SEQ"]
            // At -1 the seq parameter is sent empty; for example, maxSeq 120 gives "&seq=120".
            val maxSeqStr = if (maxSeq == -1) "" else maxSeq.toString()
            val url: String =
                SharedPrefUtil.getHttpUrl(pref) + "getContactList.data?brand=" + roomdata["BRAND"] + "&store=" + roomdata["STORE"] + "&seqh=" + seq_h + "&getcnt=" + getCnt + "&seq=" + maxSeqStr + "&div=1"
            Log.d("TESTLOG", "getContactaddList() url  " + url)
            try {
                val handler = CommandHandler()
                HttpManager().sendGet(url, ContactRoomActivityGetContactaddListClosure(this, handler,bottom))
            } catch (e: Exception) {

            }
        }
    }
    /**
     * Unlike getContactaddList, this does not check dataChangeBool itself; the scroll listener
     * checks it before calling.
     */
    fun getContactList(bottom:Boolean = true){
        progressON(this)
        dataChangeBool = false
        val seq_h = roomdata["BH_SEQ"]
        Log.d("TESTLOG","getStoreContentlist() 실행")

        if(msglist.size > 0) {
            val msgdata = msglist.get(0)
            // The cursor is the BD_SEQ of the oldest loaded message. toInt throws if that value is
            // not numeric.
            minSeq = msgdata.get("BD_SEQ").toString().toInt()
        }
        // When nothing is loaded yet and minSeq is still -1, minseq is sent empty.
        val minSeqStr = if (minSeq == -1) "" else minSeq.toString()
        val url: String =
            SharedPrefUtil.getHttpUrl(pref) + "getContactList.data?brand=" + roomdata["BRAND"] + "&store=" + roomdata["STORE"] + "&seqh=" + seq_h + "&getcnt=" + getCnt + "&minseq=" + minSeqStr + "&div=1"
        try {
            val handler = CommandHandler()
            HttpManager().sendGet(url, ContactRoomActivityGetContactListClosure(this, handler))
        }catch (e:Exception){

        }
    }

    /**
     * Walking backward while inserting at 0 keeps the server order. For example, msglist [5,6] and
     * cvlist [2,3,4] insert 4, then 3, then 2, giving [2,3,4,5,6].
     */
    fun addPrependList(cvlist: ArrayList<ContentValues>){
        for(i in cvlist.size-1 downTo 0){
            msglist.add(0,cvlist.get(i))
        }
    }

    val callbackHandler:Handler = Handler{ msg->
        when(msg.what){
            // Message code 1 triggers a fetch of newer messages, which is still subject to the
            // dataChangeBool guard.
            1 -> {
                getContactaddList()
            }
            else -> {

            }
        }
        // Returning false marks the message as not handled by this callback.
        false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            9000 -> {
                if(data != null){
                    data.getBooleanExtra("end",false)
                }
            }
        }
    }

    override fun onDestroy() {
        // Removing the runnable breaks the polling chain; without it, posts would keep firing
        // against the destroyed activity.
        roomRefresh.removeCallbacks(roomRefreshRunnable)
        StaticObject.contactRoomActivity = null
        super.onDestroy()
    }

    fun customFinish(){
        // closeBool makes the close steps run once, even if back and the button are pressed
        // together.
        if(closeBool) {
            // Clearing the room code means no chat room is marked open after this screen closes.
            StaticObject.openChatCode = ""
            closeBool = false
            isSearch = false
            keyboardHide()
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    override fun onBackPressed() {
        customFinish()
    }

    override fun onResume() {
        super.onResume()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Dismisses the notification with id 1 each time the room comes to the foreground.
        notificationManager.cancel(1)
    }
}
