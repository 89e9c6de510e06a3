/*
 * Shows a store's introduction, opening hours, phone number, social contacts and business-license
 * details inside a StoreTouchActivity. Label texts and the typeface come from that activity's lang
 * and viewFont, and the values come from its getStoreInfo() ContentValues. The view inflated in
 * onCreateView is filled in onActivityCreated, so that step needs both the inflated view and the
 * host activity. Tapping the phone opens the dialer, tapping the Facebook ID opens a browser, and
 * tapping the LINE ID copies it to the clipboard; the Facebook and LINE rows are hidden when their
 * value is empty.
 */
package com.misano.beyondgogo.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreTouchActivity

/**
 * Bundle keys that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 企業資訊Fragment
 */
class StoreTouch02Fragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside the attached period.
     */
    private var listener: OnFragmentInteractionListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built without newInstance, and then both params
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment manager adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_store_touch02, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // only works inside StoreTouchActivity.
        val storeTouchActivity = activity as StoreTouchActivity

        // view is non-null here because onCreateView already returned the inflated layout; the
        // label rows get their localized text and font.
        view!!.findViewById<TextView>(R.id.tv_store_touch02_doc_pre).apply {
            this.text = storeTouchActivity.lang.introduction_to_the_store
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_info).apply {
            this.text = storeTouchActivity.lang.business_information
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_time_pre).apply {
            this.text = storeTouchActivity.lang.operating_time
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_phon_pre).apply {
            this.text = storeTouchActivity.lang.phone_number
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_info).apply {
            this.text = storeTouchActivity.lang.business_license_information
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_ceo_pre).apply {
            this.text = storeTouchActivity.lang.ceo_name
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_name_pre).apply {
            this.text = storeTouchActivity.lang.store_name
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_addr_pre).apply {
            this.text = storeTouchActivity.lang.store_address
            this.typeface = storeTouchActivity.viewFont
        }


        // Each lookup below is by column name; a missing key and an empty string are both shown as
        // blank.
        val contentValues = storeTouchActivity.getStoreInfo()

        view!!.findViewById<TextView>(R.id.tv_store_touch02_doc).apply {
            val doc = contentValues["MS_DOC"]?.toString()
            this.text = if (doc != null && doc != "") doc else ""
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_time).apply {
            // Times are expected as HHMM strings, so "0930" and "2100" display as "09:30 ~ 21:00";
            // a non-empty value shorter than four characters makes substring throw.
            val timeOpen = contentValues["MS_TIME_OPEN"]?.toString()
            val timeClose = contentValues["MS_TIME_CLOSE"]?.toString()

            if (timeOpen != null && timeOpen != "" && timeClose != null && timeClose != "") {
                this.text = "${timeOpen.substring(0, 2)}:${timeOpen.substring(2, 4)} ~ ${timeClose.substring(0, 2)}:${timeClose.substring(2, 4)}"
            } else {
                this.text = ""
            }
        }

        // The phone row stays visible even when empty, but the tap handler is only attached when
        // there is a number.
        view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_phon).apply {
            var phon = contentValues["MS_PHON"]?.toString()
            if (phon != null && phon != "") {
                this.text = phon
                this.setOnClickListener {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    val tel = "tel:${contentValues["MS_PHON"]}"
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(tel))
                    startActivity(intent)
                }
            } else {
                this.text = ""
            }
        }

        // Unlike the phone row, an empty Facebook value hides the whole row.
        if (contentValues["MS_FACEBOOK"] != null && contentValues.getAsString("MS_FACEBOOK") != "") {
            view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_facebook).apply {
                this.text = contentValues.getAsString("MS_FACEBOOK")

                this.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://www.facebook.com/${contentValues.getAsString("MS_FACEBOOK")}")
                    startActivity(intent)
                }
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_store_touch02_manage_facebook).visibility = View.GONE
        }


        // An empty LINE value also hides its whole row; a tap copies the ID rather than opening
        // anything.
        if (contentValues["MS_LINE"] != null && contentValues.getAsString("MS_LINE") != "") {
            view!!.findViewById<TextView>(R.id.tv_store_touch02_manage_line).apply {
                this.text = contentValues.getAsString("MS_LINE")

                this.setOnClickListener {
                    Log.d("StoreTouch02Fragment", "tv_store_touch02_manage_line clicked")

                    // The clipboard is obtained from the activity, and the clip is labelled
                    // "line_id".
                    val clipboardManager = storeTouchActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("line_id", contentValues.getAsString("MS_LINE"))
                    clipboardManager.setPrimaryClip(clipData)

                    // The toast confirms the copy using localized text from lang.
                    storeTouchActivity.toast(storeTouchActivity.lang.line_id_copied)
                }
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_store_touch02_manage_line).visibility = View.GONE
        }


        // The license fields follow the same rule as the introduction: a missing or empty value
        // gives blank text.
        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_ceo).apply {
            val ceo = contentValues["MS_CEO"]?.toString()
            this.text = if (ceo != null && ceo != "") ceo else ""
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_name).apply {
            val name = contentValues["MS_NAME"]?.toString()
            this.text = if (name != null && name != "") name else ""
            this.typeface = storeTouchActivity.viewFont
        }

        view!!.findViewById<TextView>(R.id.tv_store_touch02_store_addr).apply {
            // Only the MS_ADDR1 column is displayed as the address.
            val addr = contentValues["MS_ADDR1"]?.toString()
            this.text = if (addr != null && addr != "") addr else ""
            this.typeface = storeTouchActivity.viewFont
        }
    }

    // forward the interaction to the attached listener
    fun onButtonPressed(uri: Uri) {
        // Because of the safe call, nothing happens when this is called after onDetach has cleared
        // listener.
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails with RuntimeException unless the host context implements
        // OnFragmentInteractionListener.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri?)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment StoreTouch02Fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                StoreTouch02Fragment().apply {
                    // The arguments bundle is kept when the fragment is recreated and is read
                    // again in onCreate.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }

    }
}
