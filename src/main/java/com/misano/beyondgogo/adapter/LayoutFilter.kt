package com.misano.beyondgogo.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The list layout for the store list (vertical) and the store image strips (horizontal).
 * orientation is LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
 */
class LayoutFilter(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout)
