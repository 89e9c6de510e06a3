/*
 * Turns each incoming Firebase data message into a local notification, choosing behaviour from its
 * "div" value: CN for chat messages, N2 for a received order and C2 for a cancelled application.
 * Before notifying, it reads the saved language and the push on/off preference from default shared
 * preferences and finds which activity is on top of the current task. When the matching screen is
 * already open, that screen is told to refresh through the handler kept in StaticObject, and chat
 * alerts are skipped or limited. Every notification tap opens StoreMapActivity, with extras
 * telling it what to show.
 */
package com.misano.beyondgogo.push

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.PowerManager
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.util.lang.Lang
import com.misano.beyondgogo.util.lang.Lang_en
import com.misano.beyondgogo.util.lang.Lang_ja
import com.misano.beyondgogo.util.lang.Lang_km
import com.misano.beyondgogo.util.lang.Lang_ko
import com.misano.beyondgogo.util.lang.Lang_th
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.beyondgogo.util.obj.StaticObject
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val tag = MyFirebaseMessagingService::class.java.simpleName

    /**
     * Only the data payload is passed on, so any notification block in the message is not used
     * here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        sendNotification(remoteMessage.data)
    }

    fun sendNotification(messageBody: Map<String, String>) {

        Log.d("TESTLOGS", "get push From: ${messageBody}")

        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Picks the text set for the order and cancel notifications; any stored code other than
        // jpn, kor, khm or tha falls back to English.
        val lang: Lang = when (SharedPrefUtil.getLang(defaultSharedPreferences)) {
            "jpn" -> Lang_ja()
            "kor" -> Lang_ko()
            "khm" -> Lang_km()
            "tha" -> Lang_th()
            else -> Lang_en()
        }

        val am =
            this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top task is read; with no task (the app swiped away) no screen is on top.
        val taskInfo = am.getRunningTasks(1)
        // Null when no task runs; the branches below compare this full class name with fixed
        // strings, so renaming those activities changes which branch runs.
        val curActivityName =
            taskInfo.firstOrNull()?.topActivity?.className

        Log.d("TEST", "curActivityName : $curActivityName")

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The channel id must match the one registered below; on Android O and later the channel,
        // not these builder calls, governs sound and vibration.
        val notificationBuilder = NotificationCompat.Builder(this, "beyond_gogo")
            .setSmallIcon(R.mipmap.gogo_icon)
            .setVibrate(longArrayOf(1000))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)

        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O; registering the same id on every message keeps a
        // single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Configure the notification channel.
            val mChannel = NotificationChannel("beyond_gogo", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(mChannel)
        }

        // A message whose div is missing or has any other value produces no notification and no
        // refresh.
        if(messageBody["div"] == "CN") {

            // Plain string join, e.g. brand "B1", store "S2", seqh "7" give "B1S27"; a missing
            // field adds the text "null". It is compared with StaticObject.openChatCode to tell
            // whether the open room is this message's room.
            val contactCodeNoti = messageBody["brand"] + messageBody["store"] + messageBody["seqh"]

            if (curActivityName == "com.misano.beyondgogo.activity.screen.ContactRoomActivity") {
                if(StaticObject.openChatCode != contactCodeNoti){
                    if (SharedPrefUtil.getPushyn(defaultSharedPreferences)) {

                        val intent = Intent(this, StoreMapActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("openContact", true)
                        intent.putExtra("brand", messageBody["brand"])
                        intent.putExtra("store", messageBody["store"])
                        // The current time truncated to Int is the request code, so each message
                        // gets its own PendingIntent.
                        val pendingContact = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)

                        // Uses the sender name when present and non-empty, otherwise the message
                        // title.
                        notificationBuilder.setContentTitle(if (messageBody.containsKey("name") && messageBody["name"] != "") messageBody["name"] else messageBody["title"])
                            .setContentText(messageBody["body"])
                            .setContentIntent(pendingContact)

                        // Chat notifications share id 1, so a newer one replaces the previous chat
                        // notification instead of stacking.
                        notificationManager.notify(1, notificationBuilder.build())
                    }

                }else{

                    // Same conversation is on screen: what=1 asks the open room to refresh; the
                    // null check covers a room on top by class name but not registered in
                    // StaticObject.
                    if (StaticObject.contactRoomActivity != null) {
                        val msg = StaticObject.contactRoomActivity!!.callbackHandler.obtainMessage()
                        msg.what = 1
                        StaticObject.contactRoomActivity!!.callbackHandler.sendMessage(msg)
                    }

                    val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
                    val isScreenOn: Boolean = powerManager.isInteractive
                    // With the screen on the user sees the open room, so an alert is posted only
                    // when the screen is off and push is enabled.
                    if (SharedPrefUtil.getPushyn(defaultSharedPreferences) && !isScreenOn) {
                        val intent = Intent(this, StoreMapActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("openContact", true)
                        intent.putExtra("brand", messageBody["brand"])
                        intent.putExtra("store", messageBody["store"])
                        val pendingContact = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)

                        notificationBuilder.setContentTitle(if (messageBody.containsKey("name") && messageBody["name"] != "") messageBody["name"] else messageBody["title"])
                            .setContentText(messageBody["body"])
                            .setContentIntent(pendingContact)

                        notificationManager.notify(1, notificationBuilder.build())
                    }

                }

            } else {

                // Chat screen not on top: the notification is built in every case but posted only
                // when push is enabled.
                val intent = Intent(this, StoreMapActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("openContact", true)
                intent.putExtra("brand", messageBody["brand"])
                intent.putExtra("store", messageBody["store"])
                val pendingContact = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)

                notificationBuilder.setContentTitle(if (messageBody.containsKey("name") && messageBody["name"] != "") messageBody["name"] else messageBody["title"])
                    .setContentText(messageBody["body"])
                    .setContentIntent(pendingContact)

                if (SharedPrefUtil.getPushyn(defaultSharedPreferences)) {
                    notificationManager.notify(1, notificationBuilder.build())
                }
            }

        }else if (messageBody["div"] == "N2") {

            // Refresh is sent only when the order list is both on top and registered; the
            // notification below is posted whatever the push preference.
            if(curActivityName == "com.misano.beyondgogo.activity.screen.UserOrderListActivity"
                && StaticObject.userOrderListActivity != null){
                val msg = StaticObject.userOrderListActivity!!.callbackHandler.obtainMessage()
                msg.what = 1
                StaticObject.userOrderListActivity!!.callbackHandler.sendMessage(msg)
            }

            val intent = Intent(this, StoreMapActivity::class.java).putExtra("openActivity", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pendingOrder = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)

            // Joins title and body with the localized other_before and other_after fragments;
            // toString turns a missing key into "null".
            notificationBuilder.setContentTitle(lang.order_has_been_received)
                .setContentText(messageBody["title"].toString() + lang.other_before + messageBody["body"].toString() + lang.other_after)
                .setContentIntent(pendingOrder)

            // Order and cancel notifications share id 0, so either replaces the other, while chat
            // ones with id 1 stay separate.
            notificationManager.notify(0, notificationBuilder.build())

        }else if (messageBody["div"] == "C2") {

            // No extras, so the tap opens StoreMapActivity in its default state; like N2, this
            // ignores the push preference.
            val intent = Intent(this, StoreMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pendingCancel = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)
            notificationBuilder.setContentTitle(lang.your_application_has_been_canceled)
                .setContentText(messageBody["title"].toString() + lang.other_before + messageBody["body"].toString() + lang.other_after)
                .setContentIntent(pendingCancel)
            notificationManager.notify(0, notificationBuilder.build())
        }
    }
}
