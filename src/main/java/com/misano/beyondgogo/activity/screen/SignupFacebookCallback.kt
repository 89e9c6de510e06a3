/*
 * Handles the outcome of a Facebook login started from SignupActivity. On success it asks the
 * Graph API for the user's profile and reads id, name and email. It hands them to the activity as
 * a new member or as a social link, depending on whether a member id is already stored, then logs
 * out of Facebook. Cancel, error, a null token or a failed profile read all end in the same logged
 * warning and toast.
 */
package com.misano.beyondgogo.activity.screen

import android.os.Bundle
import android.util.Log

import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import org.json.JSONObject

class SignupFacebookCallback(activity : SignupActivity) : FacebookCallback<LoginResult> {

    private val _activity : SignupActivity = activity

    override fun onSuccess(result: LoginResult) {

        val token = result.accessToken

        if(token != null) {
            val request = GraphRequest.newMeRequest(result.accessToken, object : GraphRequest.GraphJSONObjectCallback {

                override fun onCompleted(obj: JSONObject?, response: GraphResponse?) {
                    try {
                        Log.w("FBLOGIN_JSON_RES", obj.toString())

                        var userid = ""
                        var name = ""
                        var email = ""

                        // Missing fields stay empty strings; a null obj throws at the !! and is
                        // handled by the catch below as a failed account read.
                        if(obj!!.has("id")) {
                            userid = obj.get("id").toString()
                        }
                        if(obj.has("name")) {
                            name = obj.get("name").toString()
                        }
                        if(obj.has("email")) {
                            email = obj.get("email").toString()
                        }

                        // With no stored member id the account goes to setNewMember; otherwise it
                        // goes to setSocialMember for the existing member.
                        if(SharedPrefUtil.getMemberid(_activity.pref) == "") {
                            _activity.setNewMember("1", userid, name, email)
                        }
                        else {
                            _activity.setSocialMember("1", userid, name, email)
                        }

                        // Clears the Facebook SDK session once the profile has been passed on, so
                        // the app keeps no Facebook login afterwards.
                        LoginManager.getInstance().logOut()
                    }
                    catch (ex: Exception){
                        ex.printStackTrace()
                        Log.w(_activity.tag, "(Facebook)" + _activity.lang.fail_to_get_account)
                        _activity.toast("(Facebook)" + _activity.lang.fail_to_get_account)
                    }
                }
            })

            val parameters = Bundle()
            // fields limits the /me response to these values; executeAsync returns at once and the
            // result arrives later in onCompleted above.
            parameters.putString("fields", "name,email,id,picture.type(large)")
            request.setParameters(parameters)
            request.executeAsync()
        }
        else {
            Log.w(_activity.tag, "(Facebook)" + _activity.lang.fail_to_get_account)
            _activity.toast("(Facebook)" + _activity.lang.fail_to_get_account)
        }
    }

    override fun onCancel() {
        Log.w(_activity.tag, "(Facebook)" + _activity.lang.fail_to_get_account)
        _activity.toast("(Facebook)" + _activity.lang.fail_to_get_account)
    }

    override fun onError(error: FacebookException) {
        Log.w(_activity.tag, "(Facebook)" + _activity.lang.fail_to_get_account + "[" + error.localizedMessage.toString() + "]")
        _activity.toast("(Facebook)" + _activity.lang.fail_to_get_account + "[" + error.localizedMessage.toString() + "]")
    }

}
