/*
 * The country picker for phone sign-in. Search text goes to AuthCountryCodeViewModel, whose view
 * state fills the list. A tap marks the country in that view model, passes its data to the
 * activity-scoped AuthViewModel shared with the phone screen, and pops the back stack. The list
 * uses a small hand-written adapter that replaces its whole content on each new state.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui.auth_county_code

import androidx.core.view.ViewCompat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.core.standalone.fragments.auth.vm.AuthViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Country list with search by name or code. A pick is stored and handed to the phone screen's
 * view model, then the phone screen comes back.
 */
class AuthCountryCodeFragment : Fragment(R.layout.standalone_fragment_auth_country_code) {

    private val viewModel: AuthCountryCodeViewModel by viewModel()
    /**
     * activityViewModel returns the instance the phone screen also holds, so setCountry is already
     * visible there after the pop.
     */
    private val authViewModel: AuthViewModel by activityViewModel()
    /**
     * The adapter lives as long as the fragment and is reused when the view is recreated;
     * viewState refills it each time.
     */
    private val adapter = CountryAdapter { item -> selectCountry(item) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Popping here makes no choice, so the phone screen keeps its earlier country.
        ViewCompat.requireViewById<Toolbar>(view, R.id.toolbar).setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        ViewCompat.requireViewById<RecyclerView>(view, R.id.rv_countries).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Each change sends the whole current text, including an empty box; a null Editable
        // becomes "".
        ViewCompat.requireViewById<EditText>(view, R.id.et_search).doAfterTextChanged { viewModel.searchTextChange(it?.toString().orEmpty()) }
        // A null list is shown as an empty one.
        viewModel.viewState.onEach { adapter.submit(it.list.orEmpty()) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun selectCountry(item: CountryItem) {
        // selectItem receives the joined "code|name" id, so countries that share a phone code stay
        // distinct.
        viewModel.selectItem(item.id)
        authViewModel.setCountry(item.data)
        // The pop comes last, after both view models hold the choice.
        parentFragmentManager.popBackStack()
    }

    private class CountryAdapter(private val onClick: (CountryItem) -> Unit) :
        RecyclerView.Adapter<CountryAdapter.Holder>() {
        private var items: List<CountryItem> = emptyList()

        fun submit(list: List<CountryItem>) {
            items = list
            // The whole list is refreshed without diffing, so every visible row is rebound on each
            // search change.
            notifyDataSetChanged()
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = ViewCompat.requireViewById(view, R.id.tv_country_name)
            val code: TextView = ViewCompat.requireViewById(view, R.id.tv_country_code)
            val check: ImageView = ViewCompat.requireViewById(view, R.id.iv_checked)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_auth_country_code, parent, false)
        )

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.data.name
            holder.code.text = item.data.phoneCode
            // INVISIBLE keeps the icon's space, so rows line up whether or not they are checked.
            holder.check.visibility = if (item.checked) View.VISIBLE else View.INVISIBLE
            // The listener is set again on every bind, so a recycled row reports its current
            // country.
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }

    companion object {
        fun getInstance(): Fragment = AuthCountryCodeFragment()
    }
}
