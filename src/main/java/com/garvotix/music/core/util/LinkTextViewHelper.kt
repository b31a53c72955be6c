/*
 * Builds a SpannableString whose trailing linkText carries a ClickableSpan, then sets
 * LinkMovementMethod on the TextView so taps reach the span.
 */
package com.garvotix.music.core.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt

object LinkTextViewHelper {

    /**
     * Shows "[text] [linkText]" in [textView] with [linkText] as a tappable link that runs
     * [onClick]. [linkColor] (default: the view's link colour) and [underlined] style the link.
     */
    fun makeLink(
        textView: TextView,
        text: String,
        linkText: String,
        @ColorInt linkColor: Int? = null,
        underlined: Boolean = true,
        onClick: () -> Unit
    ) {
        // A space is added only when text is non-empty and does not already end in one; for
        // example, "Read" and "terms" give "Read terms".
        val full = if (text.isEmpty() || text.endsWith(" ")) text + linkText else "$text $linkText"
        // The span covers exactly the trailing linkText; for "Read terms" it runs from 5 to 10.
        val start = full.length - linkText.length
        val spannable = SpannableString(full)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                // The super call applies the default link colour and underline before the
                // overrides below.
                super.updateDrawState(ds)
                linkColor?.let { ds.color = it }
                ds.isUnderlineText = underlined
            }
        }, start, full.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        // Without this movement method, taps on the span do not run onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
