/*
 * Second step of the favourites flow: loads the artists for the genre ids in its arguments and
 * saves the checked artist ids. Saving also logs the ids and marks the cached user's favourites
 * flow as completed. The screen then leaves by the route from its arguments. getInstance fills the
 * bundle: load reads the genre array from it, and ARG_ROUTE is stored beside that array.
 */
package com.garvotix.music.core.standalone.fragments.favorites.ui

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.standalone.utils.enums.FavoritesFlowRoutes
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.repository.api.UserRepository
import org.koin.android.ext.android.inject

/**
 * Favourites flow step 2: artists of the chosen genres. Saving completes the flow; the route then
 * leads to the main screen, the payment screen or back.
 */
class SelectArtistsFragment : FavoritesListFragment() {

    private val userRepository: UserRepository by inject()
    private val navigation: Navigation by inject()

    override val titleRes = R.string.favorites_artists_title

    /**
     * A missing genre array becomes an empty list rather than an error. Each row keeps the
     * server's isSelected, so artists chosen before show as checked.
     */
    override suspend fun load(): List<Item> =
        userRepository.getFavoriteArtists(requireArguments().getIntArray(ARG_GENRES)?.toList().orEmpty())
            .map { Item(it.id, it.name, it.isSelected) }

    override suspend fun save(checkedIds: List<Int>) {
        userRepository.saveFavoriteArtists(checkedIds)
        // Ids go to analytics as one comma-joined string, e.g. [4, 17] is sent as "4,17".
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.FAVORITES_FLOW_ARTIST_PREFERENCES,
            bundleOf(AnalyticsProperty.ARTIST_ID.type to checkedIds.joinToString(","))
        )
        // With no cached user nothing is updated; otherwise a copy of the user in which only
        // isFavFlowCompleted changes is stored back through Auth.setUser.
        Auth.getUser()?.let { user ->
            Auth.setUser(user.copy(userInfo = user.userInfo.copy(isFavFlowCompleted = true)), false)
        }
    }

    @Suppress("DEPRECATION")
    override fun next(checkedIds: List<Int>) {
        when (route) {
            FavoritesFlowRoutes.ROUTE_TO_MAIN_SCREEN -> {
                // ActivityMain starts before the host activity finishes, so back from the main
                // screen does not return into the flow.
                startActivity(Intent(requireContext(), ActivityMain::class.java))
                requireActivity().finish()
            }
            // The payment screen replaces this one and goes on the back stack through setFragment.
            FavoritesFlowRoutes.ROUTE_TO_SELECTION_SUBSCRIPTION -> setFragment(navigation.getPaymentScreen())
            FavoritesFlowRoutes.ROUTE_WITH_RETURN -> requireActivity().onBackPressed()
        }
    }

    companion object {
        private const val ARG_GENRES = "GENRES"

        fun getInstance(route: FavoritesFlowRoutes, genreIds: List<Int>): Fragment =
            SelectArtistsFragment().apply {
                arguments = bundleOf(ARG_ROUTE to route, ARG_GENRES to genreIds.toIntArray())
            }
    }
}
