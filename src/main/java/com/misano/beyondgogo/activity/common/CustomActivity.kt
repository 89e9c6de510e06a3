/*
 * A base activity for screens to extend. onCreate loads the default shared preferences and turns
 * the stored "lang" code into a Lang object and a view font, seeding that code from the device
 * language the first time. It also loads the number font. The class lays full-screen views over
 * the activity's content: a loading overlay with a repeating flip animation, and alert popups
 * built from popup_alert. Each overlay is tracked in a nullable field, and those fields also stop
 * overlays from stacking. viewFont is assigned only during onCreate, so the overlay methods must
 * not run before it.
 */
package com.misano.beyondgogo.activity.common

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import com.misano.beyondgogo.R
import com.misano.beyondgogo.util.lang.Lang
import com.misano.beyondgogo.util.lang.Lang_en
import com.misano.beyondgogo.util.lang.Lang_ja
import com.misano.beyondgogo.util.lang.Lang_km
import com.misano.beyondgogo.util.lang.Lang_ko
import com.misano.beyondgogo.util.lang.Lang_th
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.ani.CustomFlipInY
import com.misano.common.util.callback.CustomAlertCallback
import com.misano.common.util.obj.PopupStatus
import com.daimajia.androidanimations.library.YoYo

import java.util.Locale

open class CustomActivity : AppCompatActivity() {

    /**
     * The setter is protected, so only subclasses can reassign this name.
     */
    open var tag = CustomActivity::class.java.simpleName
        protected set
    lateinit var pref: SharedPreferences
    /**
     * Holds English text until onCreate swaps in the object that matches the stored language code.
     */
    var lang: Lang = Lang_en()
    /**
     * Assigned only inside getLangObject. Every overlay method reads it, so calling one before
     * onCreate throws UninitializedPropertyAccessException.
     */
    open lateinit var viewFont: Typeface
    open lateinit var numberFont: Typeface

    /**
     * Non-null only while the loading overlay is attached. progressOFF clears it, so the next
     * progressON inflates a fresh layout.
     */
    protected var loadingView: View? = null
    /**
     * Acts as the busy flag for the loading overlay: while set, progressON does nothing.
     */
    protected var loadingInActivity: Activity? = null
    /**
     * Nothing here assigns this view. closeAddPopup only detaches and clears it.
     */
    protected var addPopupView: View? = null
    /**
     * Shared by openPopupNormalAlert and customAlert, so at most one alert is tracked at a time.
     * closePopupNormalAlert removes whichever one is stored.
     */
    protected var normalAlertView: View? = null

    /**
     * Inside customAlert, the parameter of the same name shadows this property.
     */
    var customAlertCallback: CustomAlertCallback? = null


    var exitBool = false
    /**
     * Set to false when the loading overlay is attached and back to true by progressOFF.
     */
    protected var closeBool = true

    /**
     * Replaced in onCreate by PopupStatus.getNextLevel().
     */
    var nextPopupLevel = 1
        protected set
    /**
     * Read as DecimalFormat patterns, "#,##0" renders 1234567 as "1,234,567". doubleFormat renders
     * 1234.5 as "1,234.50".
     */
    var numberFormat = "#,##0"
    var doubleFormat = "#,##0.00"

    /**
     * Every branch of getLangObject sets this to Locale.ENGLISH, whatever language is chosen.
     */
    var defaultLocale = Locale.ENGLISH

    /**
     * The order matters here: pref must exist before getLangObject reads it, and getLangObject is
     * what assigns viewFont. The !! calls throw if a font resource cannot be loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = PreferenceManager.getDefaultSharedPreferences(this@CustomActivity)
        lang = getLangObject(pref)
        numberFont = ResourcesCompat.getFont(this, R.font.gdic)!!
        nextPopupLevel = PopupStatus.getNextLevel()
    }

    /**
     * Works in two phases. The first seeds the stored code from the device language, but only when
     * the stored code is empty. The second maps the stored code to a Lang object and a view font.
     * Once a code is saved, it wins over the device language on every later launch.
     */
    protected fun getLangObject(pref:SharedPreferences) : Lang {

        if (SharedPrefUtil.getLang(pref) == "") {

            // Maps the device language to a stored code: ja→jpn, km→khm, ko→kor, th→tha, anything
            // else→eng. For example, a French device ("fr") is stored as "eng". commit() writes
            // synchronously, so the read that follows sees the new value.
            when (Locale.getDefault().language) {
                "ja" -> {
                    val editor = pref.edit()
                    editor.putString("lang","jpn")
                    editor.commit()
                }
                "km" -> {
                    val editor = pref.edit()
                    editor.putString("lang","khm")
                    editor.commit()
                }
                "ko" -> {
                    val editor = pref.edit()
                    editor.putString("lang","kor")
                    editor.commit()
                }
                "th" -> {
                    val editor = pref.edit()
                    editor.putString("lang","tha")
                    editor.commit()
                }
                else -> {
                    val editor = pref.edit()
                    editor.putString("lang","eng")
                    editor.commit()
                }
            }

        }

        // Only the font and the Lang object vary by branch. Every branch sets the process-wide
        // default locale to Locale.US, so default-locale formatting stays US-style in any UI
        // language. A code not listed falls through to English with the gdic font.
        when(SharedPrefUtil.getLang(pref)) {
            "jpn" -> {
                defaultLocale = Locale.ENGLISH

                viewFont = ResourcesCompat.getFont(this@CustomActivity, R.font.hggp)!!
                Locale.setDefault(Locale.US)
                return Lang_ja()
            }
            "tha" -> {
                defaultLocale = Locale.ENGLISH
                viewFont = ResourcesCompat.getFont(this@CustomActivity, R.font.truem)!!
                Locale.setDefault(Locale.US)
                return Lang_th()
            }
            "khm" -> {
                defaultLocale = Locale.ENGLISH
                viewFont = ResourcesCompat.getFont(this@CustomActivity, R.font.siemreap)!!
                Locale.setDefault(Locale.US)
                return Lang_km()
            }
            "kor" -> {
                defaultLocale = Locale.ENGLISH
                viewFont = ResourcesCompat.getFont(this@CustomActivity, R.font.nngd)!!
                Locale.setDefault(Locale.US)
                return Lang_ko()
            }
            else -> {
                defaultLocale = Locale.ENGLISH
                viewFont = ResourcesCompat.getFont(this@CustomActivity, R.font.gdic)!!
                Locale.setDefault(Locale.US)
                return Lang_en()
            }
        }
    }

    /**
     * These five hooks are empty, and nothing in this class calls them. Subclasses override the
     * ones they need and call them themselves.
     */
    open fun setLang() {

    }

    open fun setSize() {

    }

    open fun setEvent() {

    }

    open fun setTheme() {

    }

    open fun setOther() {

    }

    /**
     * The duration defaults to Toast.LENGTH_SHORT.
     */
    fun toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        val toast = Toast.makeText(this@CustomActivity, message, duration )
        toast.show()
    }

    /**
     * Attaches the overlay to the activity passed in, which need not be this one. If an overlay is
     * already showing, the call is ignored, and so is the new message.
     */
    fun progressON(activity: Activity, message: String = "") {
        if(loadingInActivity == null) {
            loadingInActivity = activity
            if(loadingView == null) {

                // The layout is inflated with a null parent. That is why addContentView below
                // supplies explicit MATCH_PARENT params to cover the whole screen.
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                loadingView = inflater.inflate(R.layout.popup_loading, null)

                loadingView?.let {
                    closeBool = false
                    val loadingImage = it.findViewById<RelativeLayout>(R.id.layout_loading_icon)
                    val msg = it.findViewById<TextView>(R.id.text_loading_msg)
                    msg.text = message
                    msg.typeface = viewFont




                    // Blocks touches to the screen underneath while loading
                    it.setOnClickListener { }
                    // addContentView places the overlay above the existing content instead of
                    // replacing it.
                    activity.addContentView(loadingView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
                    // Posting to the view's queue defers the first flip until the icon has been
                    // attached and laid out.
                    loadingImage.post(object : Runnable {
                        override fun run() {
                            flipInAni(loadingImage)
                        }
                    })

                }
            }
        }
    }

    /**
     * Loops by recursion: each 1500 ms flip schedules the next one in onEnd, but only while the
     * logo is still shown. Once progressOFF detaches the overlay, isShown turns false and the
     * chain stops after the current flip.
     */
    fun flipInAni(logo:RelativeLayout) {
        YoYo.with(CustomFlipInY()).duration(1500)
            .onEnd(object: YoYo.AnimatorCallback{
                override fun call(animator: Animator) {
                    if(logo.isShown) {
                        flipInAni(logo)
                    }
                }
            })
            .playOn(logo)
    }


    /**
     * Detaches the overlay from its parent and clears both tracking fields so progressON can run
     * again. If no overlay is showing, it does nothing.
     */
    fun progressOFF() {
        if(loadingInActivity != null) {
            loadingView?.let {
                this@CustomActivity.closeBool = true
                (it.parent as ViewGroup).removeView(loadingView)
                loadingView = null
                loadingInActivity = null
            }

        }
    }

    /**
     * Uses the window token of the currently focused view. With nothing focused, the keyboard is
     * left as it is.
     */
    fun keyboardHide() {
        val view = this@CustomActivity.currentFocus
        if (view != null) {
            val imm = this@CustomActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Any alert already open is closed first, so repeated calls replace the popup instead of
     * stacking it. Tapping the dimmed background dismisses the alert without running the callback.
     * Confirm runs the callback and then closes. Cancel only closes.
     */
    fun openPopupNormalAlert(msgText:String="", titleText:String="", canCancel:Boolean=false, callback : (() -> Unit)?= null) {

        closePopupNormalAlert()
        val inflater = this@CustomActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        normalAlertView = inflater.inflate(R.layout.popup_alert, null)
        normalAlertView?.let {

            if(normalAlertView != null) {
                normalAlertView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        closePopupNormalAlert()
                    }

                })
            }


            // The body has its own click listener, so a tap on it is consumed there and does not
            // fall through to the dismissing background.
            val bodyView = it.findViewById<RelativeLayout>(R.id.layout_alert_root)
            // Keeps taps on the alert body from reaching the dismissing background
            bodyView?.setOnClickListener { }

            val confirmBtnView = it.findViewById<TextView>(R.id.btn_alert_footer_confirm)

            confirmBtnView?.let {

                it.text = lang.confirm
                it.typeface = viewFont
                // On press, the button switches to the theme's line style. On release or cancel it
                // goes back to the fill style. Returning false leaves the event unconsumed, so the
                // click listener below still fires.
                it.setOnTouchListener(object : View.OnTouchListener{
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        when(event?.action) {
                            MotionEvent.ACTION_DOWN -> {
                                confirmBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                                confirmBtnView.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> {
                                confirmBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                                confirmBtnView.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                            }
                        }

                        return false
                    }

                })
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The callback runs before the popup is removed, while normalAlertView
                        // still refers to this alert.
                        callback?.invoke()
                        closePopupNormalAlert()
                    }
                })
            }


            

            val cancelBtnView = it.findViewById<TextView>(R.id.btn_alert_footer_cancel)

            cancelBtnView?.let {

                // When cancelling is not allowed, the cancel button is set to GONE, leaving
                // confirm as the only button.
                if(canCancel == true) {
                    it.text = lang.cancel
                    it.typeface = viewFont
                    it.setOnTouchListener(object : View.OnTouchListener{
                        @SuppressLint("ClickableViewAccessibility")
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            when(event?.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    cancelBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                                    cancelBtnView.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                                }
                                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                    cancelBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                                    cancelBtnView.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                                }
                            }

                            return false
                        }

                    })
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            closePopupNormalAlert()
                        }
                    })
                } else {
                    it.visibility = View.GONE
                }
                
                
            }


            // The view is attached before its title and message are filled in. The texts are set
            // just after, so they are in place before the popup is first drawn.
            this@CustomActivity.addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))

            var titleView = it.findViewById<TextView>(R.id.text_alert_header_title)

            titleView?.let {

                it.text = titleText
                it.typeface = viewFont


            }


            var msgView1 = it.findViewById<TextView>(R.id.text_alert_msg1)

            msgView1?.let {
                it.text = msgText
                it.typeface = viewFont

            }



            // Only the body fades in, from alpha 0 to 1 over 300 ms. The background appears at
            // once.
            val inAnimation = AlphaAnimation(0f,1f)
            inAnimation.duration = 300

            bodyView?.let {
                it.startAnimation(inAnimation)
            }

        }

    }

    /**
     * Does nothing when no alert is open. It is also the method that the background, confirm and
     * cancel taps call to close the popup.
     */
    protected fun closePopupNormalAlert() {
        normalAlertView?.let {
            (it.parent as ViewGroup).removeView(normalAlertView)
            normalAlertView = null
        }
    }

    /**
     * Does nothing when addPopupView is null. Otherwise it detaches the view from its parent and
     * clears the field.
     */
    fun closeAddPopup() {
        addPopupView?.let {
            (it.parent as ViewGroup).removeView(addPopupView)
            addPopupView = null
        }
    }


    /**
     * Unlike openPopupNormalAlert, this returns without doing anything while an alert is already
     * open, so the new message is dropped. Confirm calls the callback's confirm() and cancel calls
     * cancel(). A background tap closes the popup without calling either.
     */
    fun customAlert(msgText:String="", titleText:String="", canCancel:Boolean=false, customAlertCallback : CustomAlertCallback?= null) {

        if (normalAlertView == null) {
            val inflater = this@CustomActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            normalAlertView = inflater.inflate(R.layout.popup_alert, null)
            normalAlertView?.let {

                if(normalAlertView != null) {
                    normalAlertView!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            closePopupNormalAlert()
                        }

                    })
                }


                val bodyView = it.findViewById<RelativeLayout>(R.id.layout_alert_root)
                // Keeps taps on the alert body from reaching the dismissing background
                bodyView?.setOnClickListener { }

                // The confirm button gets the same press styling as in openPopupNormalAlert. Its
                // click reports through the CustomAlertCallback instead of a lambda.
                val confirmBtnView = it.findViewById<TextView>(R.id.btn_alert_footer_confirm)

                confirmBtnView?.let {
                    it.text = lang.confirm
                    it.typeface = viewFont
                    it.setOnTouchListener(object : View.OnTouchListener{
                        @SuppressLint("ClickableViewAccessibility")
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            when(event?.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    confirmBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                                    confirmBtnView.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                                }
                                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> {
                                    confirmBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                                    confirmBtnView.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                                }
                            }

                            return false
                        }

                    })
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // confirm() runs before the popup is removed, and a null callback is
                            // skipped.
                            customAlertCallback?.confirm()
                            closePopupNormalAlert()
                        }
                    })
                }




                val cancelBtnView = it.findViewById<TextView>(R.id.btn_alert_footer_cancel)

                cancelBtnView?.let {

                    // When cancelling is not allowed, the cancel button is hidden, so cancel() can
                    // never be called.
                    if(canCancel == true) {
                        it.text = lang.cancel
                        it.typeface = viewFont
                        it.setOnTouchListener(object : View.OnTouchListener{
                            @SuppressLint("ClickableViewAccessibility")
                            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                                when(event?.action) {
                                    MotionEvent.ACTION_DOWN -> {
                                        cancelBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                                        cancelBtnView.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))
                                    }
                                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                        cancelBtnView.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                                        cancelBtnView.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                                    }
                                }

                                return false
                            }

                        })
                        it.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // cancel() runs only from this button, never from a background
                                // tap.
                                customAlertCallback?.cancel()
                                closePopupNormalAlert()
                            }
                        })
                    } else {
                        it.visibility = View.GONE
                    }


                }




                // The alert is laid over the whole activity content, sized MATCH_PARENT in both
                // directions.
                addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))

                var titleView = it.findViewById<TextView>(R.id.text_alert_header_title)

                titleView?.let {
                    it.text = titleText
                    it.typeface = viewFont


                }


                var msgView1 = it.findViewById<TextView>(R.id.text_alert_msg1)

                msgView1?.let {
                    it.text = msgText
                    it.typeface = viewFont

                }



                // The fade matches openPopupNormalAlert: the body goes from alpha 0 to 1 over 300
                // ms.
                val inAnimation = AlphaAnimation(0f,1f)
                inAnimation.duration = 300

                bodyView?.let {
                    it.startAnimation(inAnimation)
                }

            }
        }

    }



}
