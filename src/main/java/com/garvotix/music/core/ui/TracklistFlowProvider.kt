/*
 * Delegates to ActivityMain.getTrackFlowById, and gives an empty flow when that function is null,
 * so collectors just complete.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.track.model.Track
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

object TracklistFlowProvider : (Int) -> Flow<Track> {
    override fun invoke(id: Int): Flow<Track> {
        return ActivityMain.getTrackFlowById?.invoke(id) ?: emptyFlow()
    }
}
