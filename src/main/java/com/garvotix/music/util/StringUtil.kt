/*
 * Stateless display helpers: a day count worded for the current locale, a price grouped by spaces,
 * and a semicolon-separated string shown as bullets.
 */
package com.garvotix.music.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Utils
import com.garvotix.music.core.util.Locale
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object StringUtil {
    /**
     * Lowercases the three day word forms, then passes them with the count and the current locale
     * code to Utils.pluralForm.
     */
    fun daysToString(context: Context, days: Int): String {
        val langCode = Locale.currentCode
        var word1 = context.getString(R.string.day_0)
        word1 = word1.lowercase()
        var word2 = context.getString(R.string.day_1)
        word2 = word2.lowercase()
        var word3 = context.getString(R.string.day_2)
        word3 = word3.lowercase()
        return Utils.pluralForm(days, langCode, word1, word2, word3, true)
    }

    fun getPriceWithSpace(price: Int): String {
        val symbols = DecimalFormatSymbols()
        symbols.groupingSeparator = ' '
        // Groups thousands with spaces, so 1234567 becomes "1 234 567".
        return DecimalFormat("###,###", symbols).format(price)
    }

    fun convertToBulletList(info: String): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            // Each segment becomes a bullet with a 20-pixel gap, and every bullet but the last
            // gets a blank line after it; "a;b" gives two bullets, and empty input gives one empty
            // bullet.
            info.split(";").withIndex().forEach { (index, value) ->
                if (index != info.split(";").lastIndex) {
                    append("$value\n\n", BulletSpan(20), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    append(value, BulletSpan(20), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
