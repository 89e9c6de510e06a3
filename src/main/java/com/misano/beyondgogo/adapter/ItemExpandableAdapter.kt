/*
 * Shows item groups and the items in each group as an expandable list on the store touch screen.
 * It takes its font, language text and preferences from the activity. groupList and itemList run
 * in parallel: itemList[i] holds the children of groupList[i], so both must keep the same length
 * and order. Group rows show MT_NAME. Child rows show name, description, price and an image loaded
 * with Glide, and sold-out items are dimmed. Every row is inflated fresh on each call and filled
 * from ContentValues keys.
 */
package com.misano.beyondgogo.adapter

import android.content.ContentValues
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misano.beyondgogo.R
import com.misano.beyondgogo.activity.screen.StoreTouchActivity
import com.misano.beyondgogo.util.obj.SharedPrefUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// 아이템 특성정보를 보여주는 확장 뷰
class ItemExpandableAdapter(
    var activity: StoreTouchActivity,
    var groupList: ArrayList<ContentValues>,   // 그룹 데이터
    var itemList: ArrayList<ArrayList<ContentValues>>   // 각 그룹에 속하는 데이터들
): BaseExpandableListAdapter() {

    val tag    : String = ItemExpandableAdapter::class.java.simpleName
    var inflater: LayoutInflater? = LayoutInflater.from(activity)

    var viewHolder    : RecyclerView.ViewHolder?  = null

    override fun getGroup(groupPosition: Int): ContentValues {
        return groupList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupList.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {

        // The row is inflated with the parent for layout params but not attached, because the list
        // attaches the returned view itself.
        val view: View = inflater!!.inflate(R.layout.row_item_group, parent, false)
        val groupName: TextView = view.findViewById(R.id.text_row_item_group_name)

        view.tag = viewHolder

        val group = getGroup(groupPosition)
        // A missing MT_NAME goes through the string template as null, so the row shows the text
        // "null".
        groupName.text = "${group["MT_NAME"]}"
        groupName.typeface = activity.viewFont

        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ContentValues {
        // 그룹 데이터의 인덱스와 각 그룹에 해당하는 아이템들의 인덱스로 각 아이템 데이터 추출
        return itemList[groupPosition][childPosition]
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // If itemList is shorter than groupList, this throws IndexOutOfBoundsException for the
        // extra groups.
        return itemList[groupPosition].size
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val view         : View = inflater!!.inflate(R.layout.row_item_child, parent, false)
        val root         : RelativeLayout = view.findViewById(R.id.layout_row_item_root)
        val textSoldout  : TextView  = view.findViewById(R.id.text_row_item_soldout)
        val textName     : TextView  = view.findViewById(R.id.text_row_item_name)
        val textDoc      : TextView  = view.findViewById(R.id.text_row_item_doc)
        val textAmount   : TextView  = view.findViewById(R.id.text_row_item_amount)
        val textImg      : ImageView = view.findViewById(R.id.text_row_item_img)

        view.tag = viewHolder

        val child = getChild(groupPosition, childPosition)

        textSoldout.text =                 activity.lang.soldout
        textSoldout.typeface =             activity.viewFont
        textName.text =                    "${child["MM_NAME"]}"
        textName.typeface =                activity.viewFont
        // A missing or empty MM_DOC gives blank text; any other value is shown as its string form.
        textDoc.text =                     if(child["MM_DOC"] != null && child["MM_DOC"].toString() != ""){ "${child["MM_DOC"]}" }else{""}
        textDoc.typeface =                 activity.viewFont
        // The price gets a "$ " prefix, so 4.5 shows as "$ 4.5"; a missing or empty MM_SCOST shows
        // "$ 0".
        textAmount.text =                  if(child["MM_SCOST"] != null && child["MM_SCOST"].toString() != ""){ "$ ${child["MM_SCOST"]}" }else{"$ 0"}

        // 이미지가 없으면 기본 아이콘 표시
        if(child["MM_IMG"] != null && child["MM_IMG"] != ""){
            // The image address is the base URL from preferences with MM_IMG appended as is. An
            // empty MM_IMG takes the else branch and shows the bundled icon instead.
            val imgUrl = SharedPrefUtil.getImgUrl(activity.pref)

            // CenterCrop runs first so the image fills the view, then RoundedCorners(10) rounds
            // its corners with a 10-pixel radius.
            Glide.with(activity).load(imgUrl+child["MM_IMG"])
                .transform(CenterCrop(), RoundedCorners(10))
                .into(textImg)
        }else{
            Glide.with(activity).load(R.drawable.beyondicon)
                .transform(CenterCrop(), RoundedCorners(10))
                .into(textImg)
        }

        // 품절 처리
        if (child["MM_SOLDOUTYN"] != null){
            // Only the exact value "Y" marks an item sold out: the whole row fades to 40% opacity
            // and the sold-out label appears. Any other value leaves the row as inflated.
            if(child["MM_SOLDOUTYN"] == "Y"){
                root.alpha = 0.4f
                textSoldout.visibility =        View.VISIBLE
            }
        }

        return view
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // A child's id is its index within its group, so children in different groups share ids.
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Every child reports as selectable, so child clicks reach the list's listeners.
        return true
    }
}
