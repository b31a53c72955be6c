package com.garvotix.music.core.util

import android.content.Context

object Dimens {

    /** [dp] in pixels, rounded to the nearest whole pixel. */
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dpToPx(dp, context))

    /** [dp] in exact (fractional) pixels, e.g. for corner radii. */
    fun dpToPx(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density
}
