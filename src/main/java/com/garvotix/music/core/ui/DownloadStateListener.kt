/*
 * Forwards each download state it receives to the tracklist's download-all control, with no
 * filtering or mapping.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.databinding.ViewPlayerNewBinding

class DownloadStateListener(
    private val binding: ViewPlayerNewBinding
): (DownloadState) -> Unit{
    override fun invoke(state: DownloadState) {
        binding.tracklistDownloadAll.setState(state)
    }
}
