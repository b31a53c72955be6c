package com.garvotix.music.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.garvotix.music.R

/**
 * "Could not load" block with a retry label. The whole view is the retry button: hosts set its
 * click listener and toggle its visibility.
 */
class ViewLoadError @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.something_went_wrong)
        })
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.label_load_error_retry)
        })
    }
}
