package com.garvotix.music.core.standalone.fragments.catalog.item_decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.core.util.Dimens

/**
 * Gaps of a horizontal list of cards: 20 dp before the first one, 12 dp between cards and 20 dp
 * after the last.
 */
class SelectionItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val start = Dimens.dpToPx(parent.context, if (position == 0) 20 else 0)
        val end = Dimens.dpToPx(parent.context, if (position == last) 20 else 12)
        outRect.set(start, 0, end, 0)
    }
}
