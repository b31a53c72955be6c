// Stand-in for Reword (dev.b3nedikt.reword:reword), which no package registry serves. As a
// ViewPump interceptor (viewpump 4.0.7, which is served) it sets the text and hint of each
// inflated TextView from Restring's overrides, when the layout names a string that has one.
package dev.b3nedikt.reword

import android.util.AttributeSet
import android.widget.TextView
import dev.b3nedikt.restring.Restring
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

object RewordInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view as? TextView ?: return result
        val attrs = result.attrs ?: return result
        textOverride(view, attrs, android.R.attr.text)?.let { view.text = it }
        textOverride(view, attrs, android.R.attr.hint)?.let { view.hint = it }
        return result
    }

    private fun textOverride(view: TextView, attrs: AttributeSet, attr: Int): String? {
        for (i in 0 until attrs.attributeCount) {
            if (attrs.getAttributeNameResource(i) == attr) {
                val id = attrs.getAttributeResourceValue(i, 0)
                val name = if (id != 0) runCatching { view.resources.getResourceEntryName(id) }.getOrNull() else null
                return name?.let { Restring.getString(it) }
            }
        }
        return null
    }
}
