/*
 * Binds one catalog showcase row, made of a title bar and a horizontal list of elements. bind
 * picks the layout manager, padding, margins, snapping and item decoration from the showcase type,
 * then bindCommonParts sets the title, the header click and a fresh element adapter. Rows of any
 * other type are hidden. updateList later resubmits elements into that adapter and, for the
 * four-line type, scrolls back to the page that the scroll listener recorded. Element and header
 * clicks both go to onItemAction together with the showcase.
 */
package com.garvotix.music.core.standalone.fragments.catalog.holder

import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.garvotix.music.R
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.app_entities.model.IShowCase
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.app_entities.model.ShowCaseType
import com.garvotix.music.core.standalone.fragments.catalog.adapter.CatalogShowCaseElementAdapter
import com.garvotix.music.core.standalone.fragments.catalog.item_decoration.GridItemDecoration
import com.garvotix.music.core.standalone.fragments.catalog.item_decoration.SelectionItemDecoration
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.databinding.ItemCatalogShowcaseBinding

import org.koin.core.component.KoinComponent

class CatalogShowCaseViewHolder(
    private val binding: ItemCatalogShowcaseBinding,
    private val onItemAction: (IShowCaseElement, IShowCase, ActionType?) -> Unit,
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    /**
     * Snap position written by the scroll listener in bindLinearTracks4LinesShowcase and read by
     * updateList; it starts at 0, the first page.
     */
    private var positionToScrollChartTracks: Int = 0

    fun bind(item: IShowCase) {
        when (item.showCaseType) {
            ShowCaseType.SELECTION_GRID_2_LINES -> bindGrid2LinesShowcase(item.showCaseElementList.size)
            ShowCaseType.SELECTION_TRACKS_GRID_3_LINES -> bindGridTracks3LinesShowcase()
            ShowCaseType.SELECTION_LINEAR -> bindShowcase()
            ShowCaseType.SELECTION_4_LINES_WITHOUT_SCROLL -> bindLinearTracks4LinesShowcase()
            else -> {
                // The early return skips bindCommonParts, so the old adapter stays in place.
                // Because holders are recycled, bindCommonParts has to make both views visible
                // again.
                itemView.isVisible = false
                binding.titleLayout.isVisible = false
                return
            }
        }
        bindCommonParts(item)
    }

    /**
     * This only has an effect after bind has installed a CatalogShowCaseElementAdapter; otherwise
     * the safe cast gives null and nothing happens. The scroll runs in the submitList commit
     * callback, so it comes after the new list is applied.
     */
    fun updateList(item: IShowCase) {
        (binding.recycler.adapter as? CatalogShowCaseElementAdapter)?.submitList(item.showCaseElementList) {
            if (item.showCaseType == ShowCaseType.SELECTION_4_LINES_WITHOUT_SCROLL) {
                binding.recycler.scrollToPosition(positionToScrollChartTracks)
            }
        }
    }

    private fun bindCommonParts(showCase: IShowCase) {
        binding.titleLayout.isVisible = true
        itemView.isVisible = true

        // Showcase 1234 gets the localized radio title instead of its own name
        binding.title.text =
            if (showCase.showCaseId == 1234) itemView.context.getString(R.string.radio) else showCase.showCaseName

        // The header is clickable and shows a tinted arrow only for ShowCase instances with the
        // chart-tracks or recently-listened template. A click forwards parentIShowCaseElement only
        // when it is a Selection, with a null action.
        if (showCase is ShowCase && (showCase.templateTypeId == TypeRenderSelection.SELECTION_CHART_TRACKS.value || showCase.templateTypeId == TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value)) {
            binding.titleLayout.setOnClickListener {
                val element = showCase.parentIShowCaseElement
                if (element != null && element is Selection) {
                    onItemAction(
                        element,
                        showCase,
                        null,
                    )
                }
            }
            val color = itemView.context.getAttrColor(R.attr.standalone_color_title)
            binding.arrowIcon.setColorFilter(color)
            binding.arrowIcon.isVisible = true
        } else {
            // The listener must be cleared because a recycled holder may have come from a
            // clickable row.
            binding.titleLayout.setOnClickListener(null)
            binding.arrowIcon.isVisible = false
        }

        // A new adapter is created on every bind. It gets the parent Selection id or null, and a
        // flag that is true only for the recently-listened template. Element clicks are forwarded
        // together with this showcase.
        CatalogShowCaseElementAdapter(
            showCase.showCaseType,
            (showCase.parentShowCaseElement as? Selection)?.id,
            showCase is ShowCase && showCase.templateTypeId == TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value
        ) { item, action ->
            onItemAction.invoke(item, showCase, action)
        }.also {
            binding.recycler.adapter = it
        }.submitList(showCase.showCaseElementList)
    }

    private fun bindGrid2LinesShowcase(showCaseElementListSize: Int) {
        // The span count is the number of rows here. Five elements give 2 rows, and four or fewer
        // give 1 row.
        binding.recycler.layoutManager = GridLayoutManager(
            itemView.context,
            if (showCaseElementListSize > 4) 2 else 1,
            RecyclerView.HORIZONTAL,
            false,
        )

        // Margins are reset because a recycled holder may still carry the -10dp left margin set by
        // bindGridTracks3LinesShowcase.
        val params = LinearLayout.LayoutParams(binding.recycler.layoutParams).apply {
            setMargins(0, 0, 0, 0)
        }
        binding.recycler.setPadding(Dimens.dpToPx(binding.root.context, 20), 0, 0, 0)
        binding.recycler.layoutParams = params

        // The check keeps repeated binds from stacking decorations on the same RecyclerView.
        if (binding.recycler.itemDecorationCount == 0) {
            binding.recycler.addItemDecoration(
                GridItemDecoration(
                    showCaseElementListSize,
                ),
            )
        }
    }

    private fun bindLinearTracks4LinesShowcase() {
        val layoutManager = GridLayoutManager(
            itemView.context,
            4,
            RecyclerView.HORIZONTAL,
            false,
        )

        binding.recycler.layoutManager = layoutManager

        val helper = PagerSnapHelper()

        // Attaching a SnapHelper sets the fling listener, and attaching while one is already set
        // throws. The check avoids that on rebind.
        if (binding.recycler.onFlingListener == null) {
            helper.attachToRecyclerView(binding.recycler)
        }

        binding.recycler.clipToPadding = false
        // Removing the old listeners keeps rebinds from piling up duplicate position trackers.
        binding.recycler.clearOnScrollListeners()
        binding.recycler.setPadding(Dimens.dpToPx(binding.root.context, 10), 0, 0, 0)

        // Remember the snapped page so updateList can restore it after a new list is submitted
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                // On every scroll state change, the helper is asked for its snap target with zero
                // velocity.
                positionToScrollChartTracks = helper.findTargetSnapPosition(layoutManager, 0, 0)
            }
        })
    }

    private fun bindGridTracks3LinesShowcase() {
        binding.recycler.layoutManager = GridLayoutManager(
            itemView.context,
            3,
            RecyclerView.HORIZONTAL,
            false,
        )

        val helper: SnapHelper = PagerSnapHelper()

        if (binding.recycler.onFlingListener == null) {
            helper.attachToRecyclerView(binding.recycler)
        }

        // The negative left margin, the 30dp end padding and clipToPadding off together let the
        // next page show at the end.
        val leftOffset = Dimens.dpToPx(binding.root.context, -10)
        val endOffset = Dimens.dpToPx(binding.root.context, 30)

        val params = LinearLayout.LayoutParams(binding.recycler.layoutParams).apply {
            setMargins(leftOffset, 0, 0, 0)
        }
        binding.recycler.setPadding(0, 0, endOffset, 0)
        binding.recycler.clipToPadding = false
        binding.recycler.layoutParams = params
    }

    private fun bindShowcase() {
        // Padding and margins are reset because a recycled holder may keep values set by the grid
        // layouts.
        binding.recycler.layoutManager = LinearLayoutManager(
            itemView.context,
            RecyclerView.HORIZONTAL,
            false,
        )

        val params = LinearLayout.LayoutParams(binding.recycler.layoutParams).apply {
            setMargins(0, 0, 0, 0)
        }
        binding.recycler.setPadding(0, 0, 0, 0)
        binding.recycler.layoutParams = params

        // SelectionItemDecoration is added only once per RecyclerView, so repeated binds do not
        // stack it.
        if (binding.recycler.itemDecorationCount == 0) {
            binding.recycler.addItemDecoration(
                SelectionItemDecoration(),
            )
        }
    }
}
