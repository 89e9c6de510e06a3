/*
 * Holds process-wide mutable state: a chat code string and nullable references to three
 * activities, readable and writable from anywhere in the app process.
 */
package com.misano.beyondgogo.util.obj

import com.misano.beyondgogo.activity.screen.ContactRoomActivity
import com.misano.beyondgogo.activity.screen.StoreMapActivity
import com.misano.beyondgogo.activity.screen.UserOrderListActivity

object StaticObject {
    var openChatCode = ""

    var contactRoomActivity : ContactRoomActivity? = null
    var storeMapActivity : StoreMapActivity? = null
    var userOrderListActivity : UserOrderListActivity? = null

}
