/*
 * First step of the favourites flow: lists every genre from the repository with a localized name
 * and its earlier selection, then saves the checked ids and logs them to analytics. Afterwards it
 * either returns (ROUTE_WITH_RETURN) or opens SelectArtistsFragment for the checked genres with
 * the same route.
 */
package com.garvotix.music.core.standalone.fragments.favorites.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.enums.FavoritesFlowRoutes
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.repository.api.UserRepository
import org.koin.android.ext.android.inject

/**
 * Favourites flow step 1: genres from the backend, the user's earlier choice checked. From the
 * settings (ROUTE_WITH_RETURN) the screen closes after saving; in the sign-in flow artists follow.
 */
class SelectGenresFragment : FavoritesListFragment() {

    private val userRepository: UserRepository by inject()
    private val prefs: Prefs by inject()

    override val titleRes = R.string.favorites_genres_title

    /**
     * The name falls back from the app language to "en", then to any stored name, then to an empty
     * string. E.g. with language "uz" and names only in "en" and "ru", the English name is shown.
     */
    override suspend fun load(): List<Item> = userRepository.getGenres().map { genre ->
        Item(
            genre.id,
            genre.name[prefs.language] ?: genre.name["en"] ?: genre.name.values.firstOrNull().orEmpty(),
            genre.isSelected
        )
    }

    override suspend fun save(checkedIds: List<Int>) {
        userRepository.saveFavoriteGenres(checkedIds)
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.FAVORITES_FLOW_GENRE_PREFERENCES,
            bundleOf(AnalyticsProperty.GENRE_ID.type to checkedIds.joinToString(","))
        )
    }

    @Suppress("DEPRECATION")
    override fun next(checkedIds: List<Int>) {
        // Only the checked genre ids travel on, so the artist list is limited to them.
        if (route == FavoritesFlowRoutes.ROUTE_WITH_RETURN) requireActivity().onBackPressed()
        else setFragment(SelectArtistsFragment.getInstance(route, checkedIds))
    }

    companion object {
        fun getInstance(route: FavoritesFlowRoutes): Fragment =
            SelectGenresFragment().apply { arguments = bundleOf(ARG_ROUTE to route) }
    }
}
