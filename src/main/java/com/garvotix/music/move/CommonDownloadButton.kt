/*
 * Stacks an icon and a spinner in a FrameLayout and switches between them according to a
 * DownloadState. Taps call whatever lambda the host last passed to setAction. The view never
 * changes its own state: the host must call setState as the download progresses, and it can read
 * the current state back from state.
 */
package com.garvotix.music.move

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.garvotix.music.R
import com.garvotix.music.core.data.DownloadState

/**
 * "Download all" button: a download icon, a spinner while downloading, a "downloaded" icon when
 * done. The action is the host's (start or cancel, by state).
 */
class CommonDownloadButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val icon = ImageView(context)
    private val progress = ProgressBar(context)
    /**
     * Starts as a no-op, so taps before setAction do nothing.
     */
    private var action: () -> Unit = {}

    var state: DownloadState = DownloadState.UNDEFINED
        private set

    init {
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The spinner fills the button, while the icon keeps its own size centred.
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        setOnClickListener { action() }
        // Applies the UNDEFINED look at once, so the icon and the spinner have consistent
        // visibility before the host's first setState.
        setState(DownloadState.UNDEFINED)
    }

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    fun setState(state: DownloadState) {
        this.state = state
        val loading = state == DownloadState.OFFLINE_LOADING
        progress.visibility = if (loading) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the icon measured, so a wrap-content button keeps its
        // size while the spinner shows.
        icon.visibility = if (loading) INVISIBLE else VISIBLE
        // Every state except OFFLINE_READY, including UNDEFINED and OFFLINE_LOADING, gets the
        // plain download icon.
        icon.setImageResource(
            if (state == DownloadState.OFFLINE_READY) R.drawable.ic_downloaded_20dp else R.drawable.ic_download_20dp
        )
    }
}
