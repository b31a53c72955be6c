/*
 * Keeps the search screen's state and actions: a list of most-often-searched suggestion strings is
 * posted into LiveData that the UI observes. Track-menu and download requests go to the injected
 * navigation and downloader, and the player helper is exposed publicly for callers.
 */
package com.garvotix.music.core.standalone.fragments.search.vm

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.track.model.Track

import kotlinx.coroutines.Job

class StandaloneSearchViewModel(
    app: Application,
    val playerHelper: PlayerHelper,
    private val navigation: Navigation,
    private val downloader: Downloader) :
    BaseViewModel(app) {

    //=================================================================================
    // LiveData with the most often searched suggestions
    private val _suggestSearchMostOften = MutableLiveData<List<String>>()
    val suggestSearchMostOften: LiveData<List<String>> = _suggestSearchMostOften

    /**
     * Posts the given list as-is inside launchWithHandler; postValue may be called from any
     * thread, and the returned Job lets callers cancel or await the update.
     */
    fun loadSearchMostOften(list: List<String>): Job = launchWithHandler {
        _suggestSearchMostOften.postValue(list)
    }
    //=================================================================================
    // menu item with click on item list
    fun showTrackMenu(track: Track){
        navigation.showTrackMenu(track, null)
    }

    //=================================================================================
    // download selected track
    fun download(track: Track) {
        // Skips the request when playback isn't allowed or the track is already downloaded, so a
        // repeat tap starts no second download.
        if (!Auth.isAllowPlay() || track.isDownloaded) return
        downloader.startDownloadTrack(track)
    }

}
