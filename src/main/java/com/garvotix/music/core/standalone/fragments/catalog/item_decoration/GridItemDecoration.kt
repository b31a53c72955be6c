package com.garvotix.music.core.standalone.fragments.catalog.item_decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.core.util.Dimens

/**
 * Gaps of a horizontal grid of cards: 12 dp after each column and, with more than four elements
 * (two rows), 12 dp below the first row.
 */
class GridItemDecoration(private val showCaseElementListSize: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = Dimens.dpToPx(parent.context, 12)
        val position = parent.getChildAdapterPosition(view)
        val isTopRow = showCaseElementListSize > 4 && position % 2 == 0
        outRect.set(0, 0, gap, if (isTopRow) gap else 0)
    }
}
