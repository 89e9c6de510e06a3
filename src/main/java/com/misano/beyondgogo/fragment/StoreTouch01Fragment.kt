/*
 * Shows a store's menu as categories with their items, and adds tapped items to an order kept in
 * shared preferences. In onActivityCreated it takes the category rows and item rows from the
 * hosting StoreTouchActivity, puts each item under every category whose MT_CODE text equals the
 * item's MD_CODE, and binds the resulting touchList to a RecyclerView through
 * StoreItemListAdapter. refreshTouchData rebuilds that same touchList object and then notifies the
 * adapter. addItemToOrderList stores the order as a JSON array string, starting a new one when the
 * selected brand or store differs from the order's. The host must implement
 * OnFragmentInteractionListener, and every activity cast assumes StoreTouchActivity.
 */
package com.misano.beyondgogo.fragment

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreTouchActivity
import com.misano.beyondgogo.adapter.StoreItemListAdapter
import com.misano.beyondgogo.model.StoreItemParent
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.util.ArrayList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class StoreTouch01Fragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Assigned in onActivityCreated, so it must not be touched before that callback.
     */
    lateinit var view_store_touch01_ex : RecyclerView
    private var mGroupList = ArrayList<ContentValues>()
    private var mChildListContent = ArrayList<ArrayList<ContentValues>>()
    /**
     * Created only when both source lists are non-empty, so refreshTouchData checks isInitialized
     * before using it.
     */
    lateinit var storeItemListAdapter : StoreItemListAdapter
    /**
     * A val, so the list handed to the adapter is the same object that refreshTouchData clears and
     * refills.
     */
    val touchList = ArrayList<StoreItemParent>()

    private var isScrolled: Boolean = false
    private var lastFirstVisiblePosition: Int = 1
    private var lastCTop: Int = 1
    private var lastY: Float = 10000F



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_store_touch01, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs after onCreateView, so view is the inflated layout here.
        view_store_touch01_ex = view!!.findViewById<View>(R.id.view_store_touch01_ex) as RecyclerView
        mGroupList = (activity as StoreTouchActivity).getGroupList()
        val itemList = (activity as StoreTouchActivity).getItemList()
        touchList.clear()


        // With no groups or no items the adapter is never created, and refreshTouchData then
        // leaves the empty list as it is.
        if(mGroupList.size > 0 && itemList.size > 0) {
            // Group the items under their category by matching codes
            mGroupList.map {
                // Each category gets its own fresh child list. An item matching no category
                // appears nowhere, and an item matching two categories appears under both.
                val childList = ArrayList<ContentValues>()
                itemList.map { item ->
                    if (it.get("MT_CODE").toString() == item.get("MD_CODE").toString()) {
                        childList.add(item)
                    }
                }

                // A category with no matching items is still added, with an empty child list.
                val storeItemParent = StoreItemParent(it.get("MT_NAME").toString(),childList)
                touchList.add(storeItemParent)
            }

            storeItemListAdapter = StoreItemListAdapter((activity as StoreTouchActivity), this,touchList)
            view_store_touch01_ex.setAdapter(storeItemListAdapter)

            view_store_touch01_ex.layoutManager = LinearLayoutManager(activity)
            // no fade-in on expanding a group: it ends at full alpha and undid the sold-out rows' dimming
            view_store_touch01_ex.itemAnimator = null
            // At this point touchList has one parent per category row, so index 0 exists.
            if (touchList.size > 0) {
                storeItemListAdapter.toggleGroup(0)
            }
            storeItemListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Repeats the grouping from onActivityCreated against the activity's current lists.
     */
    fun refreshTouchData() {
        mGroupList = (activity as StoreTouchActivity).getGroupList()
        val itemList = (activity as StoreTouchActivity).getItemList()
        touchList.clear()
        if(mGroupList.size > 0 && itemList.size > 0) {
            mGroupList.map {
                val childList = ArrayList<ContentValues>()
                itemList.map { item ->
                    if(it.get("MT_CODE").toString() == item.get("MD_CODE").toString()) {
                        childList.add(item)
                    }
                }
                val storeItemParent = StoreItemParent(it.get("MT_NAME").toString(), childList)
                touchList.add(storeItemParent)
            }
        }
        // If the adapter was never created, the rebuilt list stays in memory and is not shown,
        // because no adapter is created here.
        if (::storeItemListAdapter.isInitialized) storeItemListAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Fails fast at attach time, so a host that does not implement the interface is found
            // before any callback.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri?)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            StoreTouch01Fragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Measures every row at up to the list's width with unbounded height, sums the heights, and
     * adds one divider between each pair of rows. For example, three 100 px rows with a 2 px
     * divider give 300 + 2 × 2 = 304.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val listAdapter = listView.adapter ?: return
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(
            listView.width,
            View.MeasureSpec.AT_MOST);
        var totalHeight = 0;
        var view: View? = null;
        for (i in listAdapter.count - 1 downTo 0) {
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += view.measuredHeight
        }
        val params = listView.layoutParams
        params.height = totalHeight + (listView.dividerHeight * (listAdapter.count - 1))
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * Predicts the height the list will have after group is toggled. Every group header counts,
     * and child rows count only for groups that will be open afterwards. Only the gaps between
     * groups add divider height.
     */
    private fun setListViewHeight(listView: ExpandableListView, group: Int) {
        val listAdapter = listView.expandableListAdapter as ExpandableListAdapter
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.EXACTLY);
        var totalHeight = 0;

        var groupView: View? = null
        for (i in 0 until listAdapter.groupCount) {
            groupView = listAdapter.getGroupView(i, false, null, listView);
            groupView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += groupView.measuredHeight

            // Count the children of groups that will be expanded after toggling the given group
            if ((listView.isGroupExpanded(i) && i != group)
                    || (!listView.isGroupExpanded(i) && i == group)
            ) {
                var listItem: View? = null;
                for (j in 0 until listAdapter.getChildrenCount(i)) {
                    listItem = listAdapter.getChildView(i, j, false, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                    totalHeight += listItem.measuredHeight
                }
            }
        }

        val params = listView.layoutParams
        val height = totalHeight + (listView.dividerHeight * (listAdapter.groupCount - 1))
        // A total under 10 px is replaced by 200 px.
        if (height < 10)
            params.height = 200 else
            params.height = height
        listView.layoutParams = params
        listView.requestLayout()
    }

    fun addItemToOrderList(cv: ContentValues) {
        // Sold-out items only get a toast, and the stored order is left unchanged.
        if(cv.get("MM_SOLDOUTYN") != null && cv.get("MM_SOLDOUTYN").equals("Y")) {
            (activity as StoreTouchActivity).toast((activity as StoreTouchActivity).lang.menu_soldout)
        } else {
            Log.d("StoreTouch01Fragment",cv.toString())
            val pref = (activity as StoreTouchActivity).pref

            val brand = SharedPrefUtil.getBrand(pref)
            val store = SharedPrefUtil.getStore(pref)

            val orderBrand = SharedPrefUtil.getOrderBrand(pref)
            val orderStore = SharedPrefUtil.getOrderStore(pref)

            // Switching to another store starts a new, empty order
            if (brand != orderBrand || store != orderStore) {
                val storeOne = (activity as StoreTouchActivity).storeOne1
                val storeDistance = storeOne.getAsString("DISTANCEM")
                var deliveryFee = storeOne.getAsString("MS_DLV_FEE")
                // An empty fee string is stored as "0".
                deliveryFee = if (deliveryFee == "") "0" else deliveryFee
                val deliveryFeeDiv = storeOne.getAsString("MS_DLVFEE_DIV")

                val orderList = JsonArray()

                val prefEditor = pref.edit()
                // The new order's brand and store come from the item's MD_BRAND and MD_STORE
                // fields.
                prefEditor.putString("orderBrand", cv.getAsString("MD_BRAND"))
                prefEditor.putString("orderStore", cv.getAsString("MD_STORE"))
                prefEditor.putString("orderList", orderList.toString())
                prefEditor.putString("orderDistance",storeDistance)
                prefEditor.putString("orderDlvFee",deliveryFee)
                prefEditor.putString("orderDlvFeeDiv",deliveryFeeDiv)

                // commit writes the empty list before getOrderList reads it below, so the new
                // order starts with no items.
                prefEditor.commit()
            }

            val orderList = SharedPrefUtil.getOrderList(pref)

            val element = JsonParser().parse(orderList)
            val jsonOrderList = element.asJsonArray
            // Holds the matched item code, or "" when no entry has this item's code.
            var addYN = ""
            for (obj in jsonOrderList) {
                val orderItem = obj.asJsonObject
                if (orderItem.get("itemcd").asString == cv.getAsString("MD_ITEMCD")) {
                    addYN = orderItem.get("itemcd").asString
                    // cont is first stored as the string "1" and later as a number, and asString
                    // reads either form. An entry with cont "1" becomes 2.
                    val cont = orderItem.get("cont").asString.toInt()
                    orderItem.remove("cont")
                    orderItem.addProperty("cont", cont + 1)
                    break
                } else {
                    addYN = ""
                }
            }

            // Adds a new entry with a count of one when the item is not yet in the order.
            if (addYN == "") {
                val orderItem = JsonObject()
                orderItem.addProperty("itemcd",cv.getAsString("MD_ITEMCD"))
                orderItem.addProperty("name",cv.getAsString("MM_NAME"))
                orderItem.addProperty("cont","1")
                orderItem.addProperty("cost",cv.getAsString("MM_SCOST"))

                jsonOrderList.add(orderItem)
            }

            // The whole array is written back, and then the activity refreshes its order count
            // display.
            val prefEditor = pref.edit()
            prefEditor.putString("orderList", jsonOrderList.toString())
            prefEditor.commit()
            (activity as StoreTouchActivity).setOrderCountView()

            (activity as StoreTouchActivity).toast(
                (activity as StoreTouchActivity).lang.menu_added
            )
        }

    }
}
