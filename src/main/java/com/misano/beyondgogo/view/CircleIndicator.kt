package com.misano.beyondgogo.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A row of page dots under a pager: one ImageView per page, the selected page drawn with the on
 * drawable and every other page with the off drawable. Used from layouts (dot_list,
 * ciMainActivity), so it keeps the (Context, AttributeSet) constructor.
 */
class CircleIndicator : LinearLayout {

    private val dotList = ArrayList<ImageView>()
    private var offDrawable = 0
    private var onDrawable = 0

    /**
     * Space on each side of a dot, 4dp.
     */
    private val dotPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Replaces any earlier dots with count new ones and turns on the one at startIndex.
     */
    fun createDotPanel(count: Int, offDrawable: Int, onDrawable: Int, startIndex: Int) {
        removeAllViews()
        dotList.clear()
        this.offDrawable = offDrawable
        this.onDrawable = onDrawable

        for (i in 0 until count) {
            val dot = ImageView(context)
            dot.setPadding(dotPadding, 0, dotPadding, 0)
            dot.setImageResource(offDrawable)
            dotList.add(dot)
            addView(dot)
        }
        selectDot(startIndex)
    }

    /**
     * Turns on the dot at position and turns the others off; a position with no dot leaves all of
     * them off.
     */
    fun selectDot(position: Int) {
        for (i in dotList.indices) {
            dotList[i].setImageResource(if (i == position) onDrawable else offDrawable)
        }
    }
}
