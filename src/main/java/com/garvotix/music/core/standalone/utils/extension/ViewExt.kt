package com.garvotix.music.core.standalone.utils.extension

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.core.view.isVisible
import com.garvotix.music.core.util.Dimens

/** A short press feedback: shrinks the view a little and springs back. */
fun View.animateClick() {
    animate().cancel()
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(80).start()
    }.start()
}

/** Slides the view in from below when [visible], or out downwards and then hides it. */
fun View.animateVisibilityFromBottom(visible: Boolean) {
    if (visible == isVisible && animation == null) return
    animate().cancel()
    if (visible) {
        translationY = height.toFloat()
        isVisible = true
        animate().translationY(0f).setDuration(200).start()
    } else {
        animate().translationY(height.toFloat()).setDuration(200).withEndAction {
            isVisible = false
            translationY = 0f
        }.start()
    }
}

/** Animates the background colour from [from] (or the current solid colour) to [to]. */
fun View.changeBackgroundColor(from: Int?, to: Int) {
    val start = from ?: (background as? ColorDrawable)?.color ?: to
    ValueAnimator.ofObject(ArgbEvaluator(), start, to).apply {
        duration = 300
        addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
        start()
    }
}

fun View.getDimenInPx(@DimenRes dimen: Int): Int = context.getDimenInPx(dimen)

fun Context.getDimenInPx(@DimenRes dimen: Int): Int = resources.getDimensionPixelSize(dimen)

/** Sets the view's margins, given in dp. */
fun View.setMarginLayoutParamsDp(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(
            Dimens.dpToPx(context, left), Dimens.dpToPx(context, top),
            Dimens.dpToPx(context, right), Dimens.dpToPx(context, bottom)
        )
        layoutParams = it
    }
}

/** Outlines the view's shape background with a [width] dp stroke of [color]. */
fun View.setStroke(color: Int, width: Float) {
    val shape = (background?.mutate() as? GradientDrawable) ?: GradientDrawable()
    shape.setStroke(Dimens.dpToPx(context, 1).toFloat().let { (width * it).toInt() }, color)
    background = shape
}

/** Two-argument form of [Context.getAttrColor]. */
fun getAttrColor(context: Context, @AttrRes attrColorId: Int): Int = context.getAttrColor(attrColorId)
