/*
 * Sends form POST and plain GET requests through Fuel and reports each outcome to an AsyncCallBack
 * as a map holding a What.state key (What.successStr or What.failStr) and a What.data key with the
 * response body or a JSON-style message. Results arrive in Fuel's asynchronous response handler,
 * while exceptions thrown while setting up the request are caught and reported through the same
 * callback. Both methods write into the one returnMap field, so every call on an instance reuses
 * and overwrites the same map object it hands to callbacks.
 */
package com.misano.beyondgogo.util.http

import android.util.Log

import com.misano.common.util.callback.AsyncCallBack
import com.misano.common.util.obj.What
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.requests.tryCancel
import com.github.kittinunf.result.Result

class HttpManager {

    /**
     * Shared by both methods and every request; a callback holding this map sees it change when
     * another request on the same instance finishes.
     */
    private val returnMap = HashMap<String, String>()

    /**
     * Body pairs are sent as form parameters; connect and read timeouts are both 60 seconds.
     */
    fun sendPost(url: String, body: ArrayList<Pair<String, String>>, callback: AsyncCallBack<HashMap<String, String>>) {

        //인터넷에서 해당 사이트를 가져옵니다.
        try {
            Fuel.post(url, body)
                .timeout(60000)
                .timeoutRead(60000)
                .responseString {
                        request, response, result ->
                    Log.d("TEST", "sendPost response.statusCode : " + response.statusCode)
                    // A status of -1 is treated as no HTTP response at all and reported with a
                    // fixed message; any real status goes through Fuel's result.
                    if(response.statusCode != -1){
                        when (result) {
                            is Result.Success -> {
                                var data = result.get()

                                //data를 string으로 받아옴.
                                returnMap[What.state] = What.successStr
                                returnMap[What.data] = data
                                callback.call(returnMap)
                                request.tryCancel()
                            }
                            is Result.Failure -> {
                                // Failure covers error statuses as well as transport errors; the
                                // error response body, decoded as UTF-8, is passed on when
                                // available, otherwise a message such as {"message":"timeout"} is
                                // built from the exception text.
                                val ex = result.error
                                returnMap[What.state] = What.failStr

                                val (resultValue, resultError) = result
                                if(resultError != null){
                                    returnMap[What.data] = String(resultError.errorData, Charsets.UTF_8)
                                }else{
                                    returnMap[What.data] = "{\"message\":\"" + ex.message + "\"}"
                                }

                                Log.d("TEST", "url : " + url)
                                Log.d("TEST", "returnMap : " + returnMap.toString())
                                callback.call(returnMap)
                                request.tryCancel()
                            }
                        }
                    }else{
                        returnMap[What.state] = What.failStr
                        returnMap[What.data] = "{\"message\":\"failStr\"}"

                        callback.call(returnMap)

                        Log.d("TEST", "url : " + url)
                        Log.d("TEST", "-1 returnMap : " + returnMap.toString())

                        request.tryCancel()
                    }

                }
        } catch(e: Exception) {
            // Exceptions thrown synchronously while building or starting the request end up here
            // and are reported with the same map shape.
            returnMap[What.state] = What.failStr
            returnMap[What.data] = "{\"message\":\"" + e.message + "\"}"
            callback.call(returnMap)
        }
    }

    fun sendGet(url: String, callback: AsyncCallBack<HashMap<String, String>>) {

        //인터넷에서 해당 사이트를 가져옵니다.
        try {
            // GET uses a shorter 10-second connect timeout but the same 60-second read timeout as
            // sendPost.
            Fuel.get(url)
                .timeout(10000)
                .timeoutRead(60000)
                .responseString {
                        request, response, result ->
                    Log.d("TEST", "response.statusCode : " + response.statusCode)
                    // Only 200 and 400 reach the result, and a 400 body arrives through
                    // Result.Failure with fail state; any other status, e.g. 404 or 500, is
                    // reported as "Time out error" whatever its cause.
                    when(response.statusCode) {
                        -1 -> {
                            returnMap[What.state] = What.failStr
                            returnMap[What.data] = "{\"message\":\"" + "Network error" + "\"}"
                            callback.call(returnMap)

                            Log.d("TEST", "url : " + url)
                            Log.d("TEST", "-1 returnMap : " + returnMap.toString())

                            request.tryCancel()
                        }
                        200, 400 -> {
                            when (result) {
                                is Result.Success -> {
                                    var data = result.get()

                                    //data를 string으로 받아옴.
                                    returnMap[What.state] = What.successStr
                                    returnMap[What.data] = data
                                    callback.call(returnMap)
                                    Log.d("TEST", "200 returnMap : " + returnMap.toString())
                                }
                                is Result.Failure -> {
                                    val ex = result.error
                                    returnMap[What.state] = What.failStr

                                    val (resultValue, resultError) = result
                                    if(resultError != null){
                                        returnMap[What.data] = String(resultError.errorData, Charsets.UTF_8)
                                    }else{
                                        returnMap[What.data] = "{\"message\":\"" + ex.message + "\"}"
                                    }
                                    callback.call(returnMap)
                                    Log.d("TEST", "url : " + url)
                                    Log.d("TEST", "400 returnMap : " + returnMap.toString())
                                    request.tryCancel()
                                }
                            }
                        }
                        else -> {
                            returnMap[What.state] = What.failStr
                            returnMap[What.data] = "{\"message\":\"" + "Time out error" + "\"}"

                            Log.d("TEST", "url : " + url)
                            Log.d("TEST", "else returnMap : " + returnMap.toString())
                            callback.call(returnMap)
                            request.tryCancel()
                        }
                    }

                }
        } catch(e: Exception) {
            // Same failure shape as in sendPost, with the stack trace printed as well.
            returnMap[What.state] = What.failStr
            returnMap[What.data] = "{\"message\":\"" + e.message + "\"}"
            e.printStackTrace()
            callback.call(returnMap)
        }
    }
}
