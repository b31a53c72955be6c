/*
 * A smooth scroller that stops with the target item aligned to the list's top edge.
 */
package com.garvotix.music.core.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
