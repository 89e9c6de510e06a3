/*
 * Shared integer codes and string keys that callers compare against results, requests and stored
 * data.
 */
package com.misano.common.util.obj

object What {
    /**
     * Every integer code here is distinct, so any of them can share one comparison without
     * clashing.
     */
    val error = 0
    val success = 1
    val fail = 2
    val storeListFinish = 101
    val signupFinish = 102
    val storeMapRequest = 1001
    val storeTouchRequest = 1002
    val orderListRequest = 1003
    val userOrderListRequest = 1004
    val MAIN_STORE_ORDER_DETAIL = 1005
    val loginRequest = 1006
    val orderRequest = 1007

    val RC_SIGN_IN = 2001

    val LINE_SIGN = 4001
    val LINE_LOGIN = 4002

    val orderRequestChange = 5001
    val storeRequestChange = 5002

    val webviewRequest = 6001

    /*데이터*/
    val state = "state"
    /**
     * String keys rather than codes; failStr and successStr give fail and success as text.
     */
    val data = "data"
    val failStr = "fail"
    val successStr = "success"
    val SETTING_ACTIVITY = 2000
    val SETTING_LOGOUT = 100
    val SETTING_LANG = 110
}
