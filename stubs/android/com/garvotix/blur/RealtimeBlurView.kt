package com.garvotix.blur

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the maker's real-time blur view library (a View that blurs what lies behind it
 * and tints it). No blur library is part of this build, so this plain View only draws its overlay
 * colour over the area it covers: the content behind shows through the translucent tint.
 */
class RealtimeBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var overlayColor: Int = Color.TRANSPARENT

    fun setOverlayColor(color: Int) {
        if (overlayColor != color) {
            overlayColor = color
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(overlayColor)
    }
}
