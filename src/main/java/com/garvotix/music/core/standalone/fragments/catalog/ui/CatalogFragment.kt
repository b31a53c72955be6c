/*
 * Shows the catalog ("mix") screen with CatalogShowCaseAdapter and sends every element tap through
 * onItemAction to the view model, the player or navigation. The observer of showCasesLiveData is
 * attached before three loads start (database showcases, radio list, API sync), and it hands each
 * list to the adapter. A shimmer stays visible while that list is empty. showTopAlert runs during
 * view setup and picks at most one subscription message.
 */
package com.garvotix.music.core.standalone.fragments.catalog.ui

import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvotix.music.R
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.app_entities.model.IShowCase
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.fragments.catalog.adapter.CatalogShowCaseAdapter
import com.garvotix.music.core.standalone.fragments.catalog.vm.CatalogViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.FragmentCatalogBinding
import com.garvotix.music.track.model.Track

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The catalog ("mix") screen: the showcases stored in Room, the radio row, the carousel with the
 * search field, and a one-shot subscription alert on top.
 */
class CatalogFragment : BindingFragment<FragmentCatalogBinding>(FragmentCatalogBinding::inflate) {

    private val viewModel: CatalogViewModel by viewModel()
    private val navigation: Navigation by inject()
    private val playerHelper: PlayerHelper by inject()

    /**
     * The adapter is created lazily, and its lambda asks the view model for the subscription state
     * on every carousel bind, not once.
     */
    private val adapter by lazy {
        CatalogShowCaseAdapter({ viewModel.isCurrentSubscriptionBundle() }, ::onItemAction)
    }

    override fun setupFragmentViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        showTopAlert()
    }

    override fun listenButtonsClicks() {
        // Tapping the alert only hides its view; nothing is stored from here.
        binding.llTopAlert.setOnClickListener { it.isVisible = false }
    }

    override fun addObservers() {
        // The shimmer also stays visible when a load delivers an empty list.
        viewModel.showCasesLiveData.observe(viewLifecycleOwner) { showCases ->
            binding.shimmer.root.isVisible = showCases.isEmpty()
            adapter.submitList(showCases)
        }
        viewModel.loadShowCasesFromDB()
        viewModel.loadRadioList()
        viewModel.syncShowcasesFromApi()
    }

    private fun showTopAlert() {
        // The "subscription succeeded" alert is chosen before the "subscription active" one. When
        // neither applies, the function returns without touching llTopAlert.
        val text = when {
            viewModel.showSubscriptionSucceededAlert() -> R.string.catalog_subscription_succeeded
            !viewModel.wasAlertSubscriptionShown() -> R.string.catalog_subscription_active
            else -> return
        }
        binding.llTopAlert.findViewById<TextView>(R.id.tv_top_alert)?.setText(text)
        binding.llTopAlert.isVisible = true
    }

    private fun onItemAction(element: IShowCaseElement, showCase: IShowCase, action: ActionType?) {
        when (element) {
            is Selection -> openSelection(element, showCase)
            is Track -> when (action) {
                is ActionType.LikeClick -> viewModel.like(element)
                is ActionType.DownloadClick -> viewModel.download(element)
                is ActionType.MenuClick -> viewModel.showTrackMenu(element)
                else -> viewModel.playSelectionTracks(showCase, element)
            }

            is Station -> {
                // Only stations are kept, so the index counts stations alone. Example: the
                // showcase [Selection, Station A, Station B] with B tapped gives the list [A, B]
                // and index 1.
                val stations = showCase.showCaseElementList.filterIsInstance<Station>()
                playerHelper.play(stations, stations.indexOf(element), ListInfo(type = ListInfo.Type.RADIO, id = showCase.showCaseId))
            }
        }
    }

    /** Chart and recently-listened headers open the selection with their kind; other cards as is. */
    private fun openSelection(selection: Selection, showCase: IShowCase) {
        // Only a ShowCase carries templateTypeId. Any other IShowCase yields null here and opens
        // the selection as is.
        val template = (showCase as? ShowCase)?.templateTypeId
        val isChart = template == TypeRenderSelection.SELECTION_CHART_TRACKS.value
        val isRecentlyListened = template == TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value
        if (isChart || isRecentlyListened) {
            // This route passes only the id and flags, so the selection screen has no name or
            // cover until its tracks load.
            navigation.showSelection(selection.id, isChart, isRecentlyListened)
        } else {
            navigation.showSelection(selection)
        }
    }
}
