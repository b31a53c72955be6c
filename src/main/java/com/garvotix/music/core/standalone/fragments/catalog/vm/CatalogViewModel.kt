/*
 * Builds the catalog screen's showcase list and handles the actions taken on it.
 * loadShowCasesFromDB chains the database selection groups through
 * ShowCaseItemsTransformCollector, TrackLikeStateCollector and RadioShowCaseInsertCollector, then
 * posts each result to showCasesLiveData. loadRadioList sets radioShowCase before that chain runs,
 * which is why it restarts the chain itself. Playback, download, like and menu calls go to their
 * helpers, and the prefs-backed checks return a flag while marking it as used.
 */
package com.garvotix.music.core.standalone.fragments.catalog.vm

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garvotix.music.LikeUseCase
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.model.IShowCase
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.db.dao_api.CatalogDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.track.model.Track

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

import org.koin.core.component.KoinComponent

class CatalogViewModel(
    app: Application,
    private val catalogApi: CatalogApi,
    private val catalogDaoApi: CatalogDaoApi,
    private val playerHelper: PlayerHelper,
    private val navigation: Navigation,
    private val downloader: Downloader,
    private val prefs: Prefs,
    internal val likeDaoApi: LikeDaoApi,
    private val broadcastManager: LocalBroadcastManager,
    private val productApi: ProductApi,
    private val likeUseCase: LikeUseCase
    ) : BaseViewModel(app), KoinComponent {

    /**
     * Read on every emission by RadioShowCaseInsertCollector. It stays null until loadRadioList
     * gets a non-empty radio list, and while it is null no radio showcase is inserted.
     */
    internal var radioShowCase: ShowCase? = null

    private val _showCasesLiveData = MutableLiveData<List<ShowCase>>()
    val showCasesLiveData: LiveData<List<ShowCase>> = _showCasesLiveData

    /**
     * Only one pipeline may post to the LiveData, so each loadShowCasesFromDB call cancels the
     * stored Job and keeps the new one.
     */
    private var showCasesJob: Job? = null

    @OptIn(ExperimentalCoroutinesApi::class)
    fun loadShowCasesFromDB() = launchWithHandler {
        // filterNotNull and distinctUntilChanged stop null or repeated group lists from rerunning
        // the transform. flatMapLatest below drops the liked-track subscription of an older list
        // as soon as a newer list arrives.
        catalogDaoApi.getSelectionGroup()
            .filterNotNull()
            .distinctUntilChanged()
            .let { selectionGroups ->
                flow<List<ShowCase>> {
                    selectionGroups.collect(ShowCaseItemsTransformCollector(this, this@CatalogViewModel))
                }
            }
            // Re-emits the showcases with the like state of their tracks whenever liked tracks change
            .flatMapLatest { showCases ->
                flow<List<ShowCase>> {
                    likeDaoApi.getLikedTracks().collect(TrackLikeStateCollector(this, showCases))
                }
            }
            .let { showCases ->
                flow<List<ShowCase>> {
                    showCases.collect(RadioShowCaseInsertCollector(this, this@CatalogViewModel))
                }
            }
            .collectLatest { _showCasesLiveData.postValue(it) }
    }.also { showCasesJob?.cancel(); showCasesJob = it }

    fun syncShowcasesFromApi() = launchWithHandler {
        catalogApi.syncSelectionGroup()
    }

    fun loadRadioList() = launchWithHandler {
        val radioList = catalogApi.getRadioList()

        if (radioList.isNotEmpty()) {
            // Uses a fixed id and the GRID template, and every element comes from radioList.
            radioShowCase = ShowCase(
                id = 1234,
                templateTypeId = TypeRenderSelection.GRID.value,
                showCaseTags = emptyMap(),
                iShowCaseElements = radioList,
                typeContent = ""
            )
        }

        // Restarted after radioShowCase is set so that the new pipeline inserts it.
        loadShowCasesFromDB()
    }

    fun showTrackMenu(track: Track) {
        navigation.showTrackMenu(track = track, playlist = null)
    }

    fun download(track: Track) {
        // Skipped when Auth.isAllowPlay() is false or the track is already downloaded.
        if (Auth.isAllowPlay() && !track.isDownloaded)
            downloader.startDownloadTrack(track)
    }

    fun like(track: Track) = launchWithHandler {
        likeUseCase.changeLike(track)
    }

    fun playSelectionTracks(showCase: IShowCase, selectedTrack: Track) {
        // The play position counts only Track elements. With elements [Selection, t1, t2] and t2
        // selected, the index is 1. Nothing plays if the track is not found or the parent element
        // is not a Selection.
        val tracksInShowcase = showCase.showCaseElementList.filterIsInstance<Track>()
        val selectedTrackIndex = tracksInShowcase.indexOfFirst { it.id == selectedTrack.id }
        if (selectedTrackIndex != -1) {
            val selection = showCase.parentShowCaseElement as? Selection
            if (selection != null) {
                playerHelper.playSelection(
                    selectionId = selection.id,
                    selectionName = selection.name,
                    tracks = tracksInShowcase,
                    playPosition = selectedTrackIndex,
                    sysName = selection.sysName ?: ""
                )
            }
        }
    }

    /**
     * Returns the stored flag and then sets it, so the first call returns false and later calls
     * return true.
     */
    fun wasStingrayOnboardingShown(): Boolean =
        prefs.wasStingrayOnboardingShown
            .also {
                if (!it) prefs.wasStingrayOnboardingShown = true
            }

    /**
     * Uses the same one-shot pattern, but only for an active bundle subscription. Any other user,
     * or no user, gets true as if the alert had been shown.
     */
    fun wasAlertSubscriptionShown() =
        if (prefs.user?.isCurrentSubscriptionBundle == true && prefs.user?.userSubscription?.isActive == true) {
            prefs.alertActiveSubscriptionShown
                .also {
                    if (!it) prefs.alertActiveSubscriptionShown = true
                }
        } else {
            true
        }

    fun isCurrentSubscriptionBundle() = prefs.user?.isCurrentSubscriptionBundle ?: false

    /**
     * Returns true at most once per set flag, because it clears the flag before returning true.
     */
    fun showSubscriptionSucceededAlert() = if (prefs.showSubscriptionSucceededAlert) {
        prefs.showSubscriptionSucceededAlert = false

        true
    } else {
        false
    }

    // Track selections show the tracks of their first selection; those without tracks are dropped
    internal fun transformShowCaseItems(showCases: List<ShowCase>): List<ShowCase> =
        showCases.mapNotNull { showCase ->
            val isRecentlyListened = showCase.templateTypeId == TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value
            // Only these three templates are rewritten. The parent Selection is kept so that
            // playSelectionTracks can read its id and name.
            if (showCase.templateTypeId == TypeRenderSelection.SELECTION_DAY_ALBUM.value
                || showCase.templateTypeId == TypeRenderSelection.SELECTION_CHART_TRACKS.value
                || isRecentlyListened) {
                // For example, a chart showcase holding a Selection with three tracks becomes a
                // showcase whose elements are those three tracks. A null or empty track list gives
                // null, and mapNotNull removes that showcase.
                val selection = showCase.iShowCaseElements.filterIsInstance<Selection>().getOrNull(0)
                selection?.tracks
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { tracks ->
                        showCase.copy(iShowCaseElements = tracks, parentShowCaseElement = selection)
                    }
            } else {
                showCase
            }
        }
}
