/*
 * Wraps the progressbutton library's showProgress and hideProgress on a Button, adding text-color
 * handling whose defaults come from the button's current text and color.
 */
package com.garvotix.music.core.standalone.utils.extension

import android.graphics.Color
import android.widget.Button
import androidx.annotation.ColorInt
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress

fun Button.hideProgress(
    text: String = this.text.toString(),
    @ColorInt textColor: Int = this.currentTextColor,
) {
    hideProgress(text)
    // Set after the library call, so the color read before hiding, by default, is the one left on
    // the button.
    setTextColor(textColor)
}

fun Button.showProgress(
    text: String = this.text.toString(),
    @ColorInt color: Int = Color.WHITE,
) {
    // Text and spinner share one color, white unless given, with the spinner placed at the start
    // of the text.
    showProgress {
        buttonText = text
        setTextColor(color)
        progressColor = color
        gravity = DrawableButton.GRAVITY_TEXT_START
    }
}
