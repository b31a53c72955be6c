package com.garvotix.music.core.analytics

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/** Firebase Performance traces around user-visible waits. */
object PerformanceMeasurer {

    object Traces {
        private var trackLoading: Trace? = null

        /** Starts timing a track load; a load already being timed is restarted. */
        fun startTrackLoadingCommon() {
            trackLoading?.stop()
            trackLoading = runCatching { FirebasePerformance.startTrace("track_loading_common") }.getOrNull()
        }

        /** Stops the current track-load timing; does nothing when none runs. */
        fun stopTrackLoadingCommon() {
            trackLoading?.stop()
            trackLoading = null
        }
    }
}
