/*
 * Wraps a titled list of ContentValues rows as one expandable group for an expandable
 * RecyclerView.
 */
package com.misano.beyondgogo.model

import android.content.ContentValues

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

open class StoreItemParent(
    title: String,
    child: ArrayList<ContentValues>
) : ExpandableGroup<ContentValues>(title, child)
