package com.garvotix.music.search.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.entity.searchEntities.StandaloneSearchResult
import com.garvotix.music.repository.api.SearchApi
import com.garvotix.music.track.model.Track

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * State of the search screen, kept by the activity so the query and results survive the fragment:
 * network mode, debounced suggestions, the full search and the paged "more" search.
 */
class VmFragmentSearch(
    app: Application,
    private val searchApi: SearchApi,
    private val prefs: Prefs,
    private val networkUtils: NetworkUtils,
    private val localBroadcastManager: LocalBroadcastManager,
    private val playerHelper: PlayerHelper,
) : BaseViewModel(app) {

    enum class NetworkMode { UNKNOWN, CONNECTED, DISCONNECTED, OFFLINE_MODE }

    private val _networkMode = MutableLiveData(currentNetworkMode())
    val networkMode: LiveData<NetworkMode> = _networkMode

    private val _goSearch = MutableLiveData<Unit>()
    /** Fires once the user has stopped typing for [INPUT_DELAY_MS]. */
    val goSearch: LiveData<Unit> = _goSearch

    private val _searchSuggest = MutableLiveData<Pair<StandaloneSearchResult?, String?>?>()
    /** Suggestions with the text they answer; a null result means the request failed. */
    val searchSuggest: LiveData<Pair<StandaloneSearchResult?, String?>?> = _searchSuggest

    private val _searchResults = MutableLiveData<StandaloneSearchResult?>()
    /** Result of the full search; null means the request failed. */
    val searchResults: LiveData<StandaloneSearchResult?> = _searchResults

    private val _searchIsRunningLive = MutableLiveData(false)
    val searchIsRunningLive: LiveData<Boolean> = _searchIsRunningLive

    private val _searchMoreResults = MutableLiveData<Pair<DataType, StandaloneSearchResult?>>()
    /** Page of the "more" list for one kind, as asked by [searchMore]. */
    val searchMoreResults: LiveData<Pair<DataType, StandaloneSearchResult?>> = _searchMoreResults

    private var lastSuggestQuery = ""
    private var lastSearchQuery = ""
    private var inputJob: Job? = null
    private var suggestJob: Job? = null
    private var searchJob: Job? = null

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            _networkMode.value = when {
                prefs.isOffline -> NetworkMode.OFFLINE_MODE
                intent.action == ACTION_DISCONNECTED -> NetworkMode.DISCONNECTED
                intent.action == ACTION_CONNECTED -> NetworkMode.CONNECTED
                else -> currentNetworkMode()
            }
        }
    }

    init {
        localBroadcastManager.registerReceiver(networkReceiver, IntentFilter().apply {
            addAction(ACTION_CONNECTED)
            addAction(ACTION_DISCONNECTED)
            addAction(Prefs.ONLINE_OFFLINE_CHANGED)
        })
    }

    private fun currentNetworkMode() = when {
        prefs.isOffline -> NetworkMode.OFFLINE_MODE
        networkUtils.isConnected() -> NetworkMode.CONNECTED
        else -> NetworkMode.DISCONNECTED
    }

    /** Restarts the typing pause; [goSearch] fires when no new call comes within the delay. */
    fun waitInputText() {
        inputJob?.cancel()
        inputJob = launchWithHandler {
            delay(INPUT_DELAY_MS)
            _goSearch.postValue(Unit)
        }
    }

    fun getSuggest(text: String) {
        lastSuggestQuery = text
        suggestJob?.cancel()
        if (text.isBlank()) return
        suggestJob = launchWithHandler {
            val result = request { searchApi.suggest(text) }
            _searchSuggest.postValue(result to text)
        }
    }

    fun search(text: String) {
        lastSearchQuery = text
        suggestJob?.cancel()
        searchJob?.cancel()
        _searchIsRunningLive.value = true
        searchJob = launchWithHandler {
            val result = request { searchApi.search(text) }
            _searchResults.postValue(result)
            _searchIsRunningLive.postValue(false)
        }
    }

    /**
     * Loads the last query's results for the "more" list of one kind into [searchMoreResults]. The
     * backend answers the whole list at once, so [page] 1 holds everything and later pages nothing.
     */
    fun searchMore(page: Int, type: DataType) {
        val query = lastSearchQuery
        if (page > 1) return
        launchWithHandler {
            val result = request { searchApi.search(query) }
            _searchMoreResults.postValue(type to result)
        }
    }

    /** Null when the request fails; a cancelled request stays cancelled and posts nothing. */
    private suspend fun <T> request(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    fun lastSuggestQuery(): String = lastSuggestQuery

    fun lastSearchQuery(): String = lastSearchQuery

    /**
     * Plays [track] within [tracks]; with no list (a suggestion row) the track is played alone.
     */
    fun playTracks(track: Track, type: ListInfo.Type, tracks: List<IPlayable> = emptyList()) {
        val queue = tracks.ifEmpty { listOf(track) }
        val position = queue.indexOfFirst { it.id == track.id }.coerceAtLeast(0)
        playerHelper.play(queue, position, ListInfo(type = type))
    }

    override fun onCleared() {
        localBroadcastManager.unregisterReceiver(networkReceiver)
        super.onCleared()
    }

    companion object {
        const val INPUT_DELAY_MS = 400L
        const val ACTION_CONNECTED = "ACTION_CONNECTED"
        const val ACTION_DISCONNECTED = "ACTION_DISCONNECTED"
    }
}
