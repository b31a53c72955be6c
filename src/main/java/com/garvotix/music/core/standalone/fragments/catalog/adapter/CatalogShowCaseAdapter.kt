/*
 * Shows the catalog's ShowCase list with two kinds of holder, chosen from each showcase's type.
 * DiffUtil matches rows by id. A changed row whose type is unchanged gets a payload, so the
 * payload bind path only updates that row's inner list instead of rebinding the whole row. The
 * carousel holder is given the elements and a fresh answer from isCurrentSubscriptionBundle on
 * every full bind.
 */
package com.garvotix.music.core.standalone.fragments.catalog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.app_entities.model.IShowCase
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.app_entities.model.ShowCaseType
import com.garvotix.music.catalog.holder.CatalogSelectionsCarouselHolder
import com.garvotix.music.core.standalone.fragments.catalog.holder.CatalogShowCaseViewHolder
import com.garvotix.music.databinding.ItemCatalogCarouselBinding
import com.garvotix.music.databinding.ItemCatalogShowcaseBinding

/**
 * Rows of the catalog: a SELECTION_CAROUSEL showcase becomes the carousel (with the search field),
 * every other showcase a [CatalogShowCaseViewHolder] row.
 */
class CatalogShowCaseAdapter(
    private val isCurrentSubscriptionBundle: () -> Boolean,
    private val onItemAction: (IShowCaseElement, IShowCase, ActionType?) -> Unit,
) : ListAdapter<ShowCase, RecyclerView.ViewHolder>(DIFF) {

    /**
     * The view type decides which holder onCreateViewHolder builds, so onBindViewHolder can choose
     * its branch by the holder's class.
     */
    override fun getItemViewType(position: Int) =
        if (getItem(position).showCaseType == ShowCaseType.SELECTION_CAROUSEL) TYPE_CAROUSEL else TYPE_SHOWCASE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CAROUSEL) {
            CatalogSelectionsCarouselHolder(ItemCatalogCarouselBinding.inflate(inflater, parent, false))
        } else {
            CatalogShowCaseViewHolder(ItemCatalogShowcaseBinding.inflate(inflater, parent, false), onItemAction)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val showCase = getItem(position)
        when (holder) {
            is CatalogSelectionsCarouselHolder -> holder.setItems(showCase.showCaseElementList, isCurrentSubscriptionBundle())
            is CatalogShowCaseViewHolder -> holder.bind(showCase)
        }
    }

    /**
     * A carousel row always takes the full bind, even when a payload arrives. An empty payload
     * list (a first bind, or a change DiffUtil sent without a payload) also goes to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Same showcase with new elements (e.g. a like): only the inner list is resubmitted.
        if (payloads.isNotEmpty() && holder is CatalogShowCaseViewHolder) {
            holder.updateList(getItem(position))
        } else {
            onBindViewHolder(holder, position)
        }
    }

    companion object {
        private const val TYPE_SHOWCASE = 1
        private const val TYPE_CAROUSEL = 2

        private val DIFF = object : DiffUtil.ItemCallback<ShowCase>() {
            // Identity is the showcase id alone, so a showcase keeps its row while its contents
            // change; areContentsTheSame then compares with ShowCase equality.
            override fun areItemsTheSame(oldItem: ShowCase, newItem: ShowCase) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ShowCase, newItem: ShowCase) = oldItem == newItem

            // Example: showcase id 7 gains a like and stays a plain showcase, so the payload is
            // true and updateList runs. If it had become SELECTION_CAROUSEL, the payload is null
            // and the row is rebound in full with the holder type for its new view type.
            override fun getChangePayload(oldItem: ShowCase, newItem: ShowCase): Any? =
                if (oldItem.showCaseType == newItem.showCaseType) true else null
        }
    }
}
