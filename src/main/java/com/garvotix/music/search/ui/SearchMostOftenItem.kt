/*
 * A FastAdapter list row that shows a single name and reports taps on it. The row's identity comes
 * from the id string, and the click callback receives the displayed name rather than the id.
 */
package com.garvotix.music.search.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garvotix.music.R
import com.garvotix.music.core.util.generateId
import com.garvotix.music.databinding.ItemSearchMostOftenBinding
import com.mikepenz.fastadapter.binding.AbstractBindingItem

import org.koin.core.component.KoinComponent

class SearchMostOftenItem(
    val id: String,
    val name: String,
    private val clickListener: (name: String) -> Unit
) : AbstractBindingItem<ItemSearchMostOftenBinding>(), KoinComponent {

    /**
     * Writes are discarded, and every read recomputes the value from id via generateId, so two
     * items with the same id string share an identifier.
     */
    override var identifier: Long
        set(value) {}
        get() = generateId(id)

    override val type: Int = R.id.item_search_most_often

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemSearchMostOftenBinding {
        return ItemSearchMostOftenBinding.inflate(inflater, parent, false)
    }

    override fun bindView(binding: ItemSearchMostOftenBinding, payloads: List<Any>) {
        super.bindView(binding, payloads)
        // Both the text and the click listener are set again on every bind, so a recycled view
        // always reports the name of the item now bound to it.
        binding.titleName.text = name
        binding.root.setOnClickListener {
            clickListener.invoke(name)
        }
    }
}
