/*
 * Shows the stores passed in through the intent, narrowed to the brand in BrandArea.selectBrand,
 * and lets the user filter them by category in an overlay popup. onCreate keeps the full list in
 * dataList and the brand's stores in areaStoreList, then binds areaStoreList to the recycler.
 * filteringList swaps the adapter's list between areaStoreList and a subset of dataList, then
 * refreshes. The popup is inflated on each open, laid over the content and kept in filterView
 * until closePopupFilter removes it. The back button and the header back text both leave through
 * customFinish.
 */
package com.misano.beyondgogo.activity.screen

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.common.CustomActivity
import com.misano.beyondgogo.adapter.CategoryFilterAdapter
import com.misano.beyondgogo.adapter.LayoutFilter
import com.misano.beyondgogo.adapter.StoreAdapter
import com.misano.beyondgogo.util.obj.BrandArea
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.misano.common.util.obj.PopupStatus

import kotlinx.android.synthetic.main.activity_store_list.*
import kotlinx.android.synthetic.main.popup_filter.view.*

class StoreListActivity : CustomActivity() {
    override var tag = StoreListActivity::class.java.simpleName

    // filteringList replaces this adapter's dataList, so it must not run before onCreate has set
    // the adapter.
    private lateinit var storeAdapter : StoreAdapter
    // Full, unfiltered list from the intent; category filtering searches this list, not
    // areaStoreList.
    private lateinit var dataList : ArrayList<ContentValues>
    // Stores whose brand equalled BrandArea.selectBrand when onCreate ran; shown whenever no
    // filter is active.
    var areaStoreList : ArrayList<ContentValues> = ArrayList()

    // Non-null only while the popup is attached; closePopupFilter uses it to find and detach the
    // view.
    private var filterView : View ?= null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_list)

        setEvent()

        // The "storeList" extra must be present; a null value fails this cast.
        dataList = intent.getSerializableExtra("storeList") as ArrayList<ContentValues>

        for (store in dataList) {
            if (store.getAsString("brand") == BrandArea.selectBrand) {
                areaStoreList.add(store)
            }
        }

        Log.d(tag , "dataList: $dataList")
        Log.d(tag , "areaStoreList: $areaStoreList")

        val layoutManager = LayoutFilter(this , 1 , false)
        // The adapter starts with the areaStoreList object itself, which filteringList later
        // restores by reference.
        storeAdapter = StoreAdapter(this , areaStoreList)

        view_store_list_recycler.setHasFixedSize(true)
        view_store_list_recycler.layoutManager = layoutManager
        view_store_list_recycler.adapter = storeAdapter

        setLang()
    }


    // An empty filterName shows areaStoreList again. Otherwise each store's brand, an underscore
    // and its filterName value are joined, so brand "X" with value "12" gives "X_12" and matches
    // filterValue "X_12". An empty filterText restores the default title.
    fun filteringList (filterName : String , filterValue : String , filterText : String = "") {
        setTitleText(filterText)
        if (filterName == "") {
            storeAdapter.dataList = areaStoreList
        } else {
            val list = ArrayList<ContentValues>()
            // Filtering scans the full dataList; filterValue is "<brand>_<value>", as the filter
            // popup's codes are, so only the stores of that brand and value match.
            for (store in dataList) {
                if (store.getAsString("brand") + "_" + store.get(filterName) == filterValue) {
                    list.add(store)
                }
            }
            storeAdapter.dataList = list
        }
        // A full refresh is needed because the adapter's list was replaced, not edited in place.
        storeAdapter.notifyDataSetChanged()
    }

    fun setTitleText(filterText: String) {
        if (filterText == "") {
            text_store_list_header_title.text = lang.store_list
        } else {
            text_store_list_header_title.text = filterText
        }
    }

    override fun setLang() {
        text_store_list_header_title.text = lang.store_list
        text_store_list_header_title.typeface = viewFont
    }

    override fun setEvent() {
        text_store_list_header_back.setOnClickListener {
            customFinish()
        }

        text_store_list_header_filter.setOnClickListener {
            openPopupFilter()
        }
    }

    private fun openPopupFilter() {
        val vi = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // There is no parent at inflation; the full-screen layout params come from addContentView.
        filterView = vi.inflate(R.layout.popup_filter , null)

        if (filterView != null) {

            // Tapping the backdrop around the popup body closes the popup.
            filterView!!.setOnClickListener{
                closePopupFilter()
            }

            // Swallow clicks on the popup body so only the backdrop closes it
            filterView!!.layout_filter_root?.setOnClickListener{

            }

            filterView!!.text_filter_header_title?.let {
                it.text = lang.category
                it.typeface = viewFont
            }

            val list = ArrayList<ContentValues>()
            val categoryCodeStr = SharedPrefUtil.getCategoryCodeStr(pref)
            if (categoryCodeStr != "") {
                // Each comma-separated code is kept only if its text before the first underscore
                // equals the selected brand. For example, "A_1,B_2,A_3" with brand "A" gives A_1
                // and A_3. An empty string is skipped first, so no blank entry is made.
                for (code in categoryCodeStr.split(",")) {
                    val brand = code.split("_").get(0)
                    if (brand == BrandArea.selectBrand) {
                        val value = ContentValues()
                        value.put("brand" , brand)
                        value.put("code" , code)
                        list.add(value)
                    }
                }
            }
            filterView!!.list_filter_body?.adapter = CategoryFilterAdapter(this , list)

            filterView!!.btn_filter_footer_cancel?.let {
                it.text = lang.show_all
                it.typeface = viewFont
                // Only recolors the button while it is pressed. Returning false leaves the event
                // unconsumed, so the click listener below still fires.
                it.setOnTouchListener { v, event ->
                    val action = event.action
                    when(action) {
                        MotionEvent.ACTION_DOWN -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnLine(pref))
                            it.setTextColor(SharedPrefUtil.getLineBtnTextColor(pref))

                        }
                        MotionEvent.ACTION_CANCEL , MotionEvent.ACTION_UP -> {
                            it.setBackgroundResource(SharedPrefUtil.getThemeBtnFill(pref))
                            it.setTextColor(SharedPrefUtil.getFillBtnTextColor(pref))
                        }
                    }
                    false
                }

                // "Show all" closes the popup, then restores the brand list and the default title.
                it.setOnClickListener {
                    closePopupFilter()
                    filteringList("" , "")
                }
            }

            addContentView(filterView , ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.MATCH_PARENT))

            // Only the popup body fades in, over 300 ms; the backdrop appears at once.
            val anim = AlphaAnimation(0.0f , 1.0f)
            anim.duration = 300
            filterView!!.layout_filter_root?.startAnimation(anim)
        }
    }

    fun closePopupFilter() {
        if (filterView != null) {
            (filterView!!.parent as ViewGroup).removeView(filterView)
            filterView = null
        }
    }

    fun customFinish () {
        // closeBool is cleared before finishing, so a second press does nothing. Because back is
        // routed here, it also does nothing while closeBool is false.
        if (closeBool) {
            closeBool = false
            PopupStatus.close(PopupStatus.getOpenLevel())
            finish()
        }
    }

    override fun onBackPressed() {
        customFinish()
    }
}
