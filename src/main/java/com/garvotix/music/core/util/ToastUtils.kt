/*
 * Shows an Android Toast with the given text and duration on the supplied context.
 */
package com.garvotix.music.core.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun showToast(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }
}
