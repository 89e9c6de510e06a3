/*
 * Binds an expandable menu list: each StoreItemParent group becomes a header row showing its
 * title, and each of its children, read as a ContentValues row, becomes an item row with name,
 * description, price, image and sold-out state. Every bind applies the activity's viewFont and its
 * sold-out label text. Tapping an item row hands that row to
 * storeTouch01Fragment.addItemToOrderList. Tapping the last group's header can scroll the
 * fragment's list to its end.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreTouchActivity
import com.misano.beyondgogo.fragment.StoreTouch01Fragment
import com.misano.beyondgogo.model.StoreItemParent
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * groups is the same list given to the library base class; onGroupClick compares against its size
 * to recognise the last group.
 */
class StoreItemListAdapter(
        var activity: StoreTouchActivity,
        var storeTouch01Fragment: StoreTouch01Fragment,
        var groups: ArrayList<StoreItemParent>)
    : ExpandableRecyclerViewAdapter<StoreItemListAdapter.StoreItemParentViewHolder, StoreItemListAdapter.StoreItemChildViewHolder>(groups) {

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): StoreItemChildViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_child, parent, false)
        return StoreItemChildViewHolder(view)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): StoreItemParentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_group, parent, false)
        return StoreItemParentViewHolder(view)
    }

    override fun onBindGroupViewHolder(holder: StoreItemParentViewHolder, flatPosition: Int, group: ExpandableGroup<*>?) {
        val storeItemParent = group as StoreItemParent
        holder.mTitleTextView.text = storeItemParent.title
        holder.mTitleTextView.typeface = activity.viewFont
    }

    override fun onBindChildViewHolder(holder: StoreItemChildViewHolder, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        // The child is picked by childIndex within its group and cast to ContentValues, so every
        // group's items must be ContentValues rows.
        val selChild = (group as StoreItemParent).items[childIndex]
        val cv = selChild as ContentValues

        holder.itemSoldout.text = activity.lang.soldout
        holder.itemSoldout.typeface = activity.viewFont

        holder.itemName.text = cv.get("MM_NAME").toString()
        holder.itemName.typeface = activity.viewFont

        // A null or empty MM_DOC sets a blank description, which also clears text left by a
        // recycled holder.
        holder.itemDoc.text = if (cv.get("MM_DOC") != null && cv.get("MM_DOC").toString() != "")
            cv.get("MM_DOC").toString()
        else
            ""
        holder.itemDoc.typeface = activity.viewFont

        // The price gets a "$ " prefix: an MM_SCOST of 120 shows "$ 120", and a missing or empty
        // value shows "$ 0".
        holder.itemAmount.text = if (cv.get("MM_SCOST") != null && cv.get("MM_SCOST").toString() != "")
            "$ ${cv.get("MM_SCOST").toString()}"
        else
            "$ 0"

        // Holders are recycled, so the no-image branch must clear the previous row's picture and
        // its pending load. Otherwise it would stay visible.
        if (cv.get("MM_IMG") != null && cv.get("MM_IMG") != "") {
            Glide.with(activity)
                    .load("${SharedPrefUtil.getImgUrl(activity.pref)}${cv.get("MM_IMG")}")
                    .transform(CenterCrop(), RoundedCorners(10))
                    .into(holder.itemImage)
        } else {
            Glide.with(activity).clear(holder.itemImage)
            holder.itemImage.setImageResource(android.R.color.transparent)
        }

        // Only "Y" dims the row to 40% opacity and shows the label; any other value, null
        // included, restores full opacity and hides it, resetting recycled holders either way.
        if (cv.get("MM_SOLDOUTYN") != null && cv.get("MM_SOLDOUTYN") == "Y") {
            holder.rootView.alpha = 0.4f
            holder.itemSoldout.visibility = View.VISIBLE
        } else {
            holder.rootView.alpha = 1.0f
            holder.itemSoldout.visibility = View.GONE
        }

        holder.rootView.setOnClickListener {
            storeTouch01Fragment.addItemToOrderList(selChild)
        }
    }

    override fun onGroupClick(flatPos: Int): Boolean {
        // super toggles the group; its flag is kept and returned unchanged.
        val changeWillCauseAnOverlap = super.onGroupClick(flatPos)
        try {
            val group = expandableList.getUnflattenedPosition(flatPos).groupPos
            // With 3 groups, only a tap on groupPos 2, when super returned false, scrolls the list
            // to its final adapter position, itemCount - 1.
            if (group == groups.size - 1 && !changeWillCauseAnOverlap) {
                storeTouch01Fragment.view_store_touch01_ex.smoothScrollToPosition(storeTouch01Fragment.storeItemListAdapter.itemCount - 1)
            }
        } catch (e: Exception) {
            // A failure in the lookup or the scroll is only logged, so the toggle done by super
            // still stands.
            Log.e("StoreItemListAdapter", e.toString())
        }

        return changeWillCauseAnOverlap
    }

    /**
     * Each view lookup runs once per holder and is reused on every bind.
     */
    inner class StoreItemParentViewHolder(itemView: View) : GroupViewHolder(itemView) {
        var mTitleTextView: TextView = itemView.findViewById(R.id.text_row_item_group_name)
    }

    inner class StoreItemChildViewHolder(itemView: View) : ChildViewHolder(itemView) {
        var rootView = itemView.findViewById<RelativeLayout>(R.id.layout_row_item_root)
        var itemSoldout = itemView.findViewById<TextView>(R.id.text_row_item_soldout)
        val itemName = itemView.findViewById<TextView>(R.id.text_row_item_name)
        val itemDoc = itemView.findViewById<TextView>(R.id.text_row_item_doc)
        val itemAmount = itemView.findViewById<TextView>(R.id.text_row_item_amount)
        val itemImage = itemView.findViewById<ImageView>(R.id.text_row_item_img)
    }
}
