package com.garvotix.music.core.util

import android.view.View
import com.garvotix.music.R
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {

    /**
     * A snackbar of [duration] ms on [view], coloured from the current theme, whose
     * [actionText] button runs [action].
     */
    fun showSnackbarBasedOnTheme(view: View, text: String, duration: Int, actionText: String, action: () -> Unit) {
        val context = view.context
        Snackbar.make(view, text, duration)
            .setAction(actionText) { action() }
            .setBackgroundTint(context.getAttrColor(R.attr.standalone_color_bg_secondary))
            .setTextColor(context.getAttrColor(R.attr.standalone_color_title))
            .setActionTextColor(context.getAttrColor(R.attr.standalone_color_primary))
            .show()
    }
}
