package com.garvotix.music.core.util

import android.content.Context

object ViewUtils {

    /** True on low-density or short screens (below xhdpi, or under 640 dp tall). */
    fun isDensitySmallSizeScreen(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        return metrics.density < 2f || metrics.heightPixels / metrics.density < 640f
    }
}
