package com.garvotix.music.core.data.legacy

object Utils {

    /**
     * Picks the word form for [n]: [form1] for one, [form2] for a few, [form3] for many. Russian
     * rules (1 / 2-4 / 5-20, by last digits) apply to "ru" and "uk"; other
     * languages use form1 for 1 and form2 otherwise. With [withNumber] the number is prefixed,
     * e.g. "5 дней".
     */
    fun pluralForm(n: Int, langCode: String, form1: String, form2: String, form3: String, withNumber: Boolean): String {
        val abs = Math.abs(n)
        val word = if (langCode == "ru" || langCode == "uk") {
            val n100 = abs % 100
            val n10 = abs % 10
            when {
                n100 in 11..19 -> form3
                n10 == 1 -> form1
                n10 in 2..4 -> form2
                else -> form3
            }
        } else {
            if (abs == 1) form1 else form2
        }
        return if (withNumber) "$n $word" else word
    }
}
