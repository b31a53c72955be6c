/*
 * Base for the steps of the favourites flow. A subclass supplies the title, load, save and next,
 * and onViewCreated wires them to the list and the button. Both backend steps run through
 * launchStep, which shows progress, disables the button, clears the error and shows the message of
 * any failure. The items belong to the fragment, not the view, so a recreated view reuses the
 * loaded list and its check marks instead of loading again.
 */
package com.garvotix.music.core.standalone.fragments.favorites.ui

import androidx.core.view.ViewCompat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.core.standalone.utils.enums.FavoritesFlowRoutes
import com.garvotix.music.core.standalone.utils.extension.getMessage
import kotlinx.coroutines.launch

/**
 * One step of the favourites flow: a checkable list loaded from the backend and a button that
 * stores the choice and moves on.
 */
abstract class FavoritesListFragment : Fragment(R.layout.standalone_fragment_favorites) {

    /**
     * checked can change because the adapter toggles it in place on each tap.
     */
    data class Item(val id: Int, val name: String, var checked: Boolean)

    /**
     * The route is read from the arguments on every access, cast to FavoritesFlowRoutes.
     */
    protected val route: FavoritesFlowRoutes
        get() = requireArguments().getSerializable(ARG_ROUTE) as FavoritesFlowRoutes

    private val items = mutableListOf<Item>()

    abstract val titleRes: Int

    abstract suspend fun load(): List<Item>

    /** Stores the checked ids; runs with the screen locked. */
    abstract suspend fun save(checkedIds: List<Int>)

    /** Called after a successful save. */
    abstract fun next(checkedIds: List<Int>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<TextView>(view, R.id.tv_title).setText(titleRes)
        val error = ViewCompat.requireViewById<TextView>(view, R.id.tv_error)
        val progress = ViewCompat.requireViewById<ProgressBar>(view, R.id.progress)
        val button = ViewCompat.requireViewById<Button>(view, R.id.btn_next)
        val list = ViewCompat.requireViewById<RecyclerView>(view, R.id.rv_items)
        val adapter = ItemAdapter(items)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        fun launchStep(block: suspend () -> Unit) {
            viewLifecycleOwner.lifecycleScope.launch {
                progress.isVisible = true
                button.isEnabled = false
                error.text = ""
                // A failure shows its message, and progress and the button are restored either
                // way. Because next runs inside the block, a failing save skips next.
                runCatching { block() }.onFailure { error.text = it.getMessage(requireContext()) }
                progress.isVisible = false
                button.isEnabled = true
            }
        }
        // Loading happens only while the list is empty, so an empty load result means the next
        // view creation loads again.
        if (items.isEmpty()) launchStep {
            items.addAll(load())
            adapter.notifyDataSetChanged()
        }
        button.setOnClickListener {
            // The checked ids are taken at click time, before save starts.
            val checked = items.filter { it.checked }.map { it.id }
            launchStep {
                save(checked)
                next(checked)
            }
        }
    }

    private class ItemAdapter(private val items: List<Item>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
        ) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as CheckedTextView).apply {
                text = item.name
                isChecked = item.checked
                // The listener is set again on each bind and flips both the model and the view, so
                // a recycled row keeps showing its item's state.
                setOnClickListener {
                    item.checked = !item.checked
                    isChecked = item.checked
                }
            }
        }
    }

    companion object {
        /**
         * This argument key must hold a FavoritesFlowRoutes for route to read it.
         */
        const val ARG_ROUTE = "ROUTE"
    }
}
