package com.garvotix.music.analytics

import android.os.Bundle
import com.garvotix.music.analytics.event.AnalyticsProperty

/** Adds the content type (e.g. "track") and id every content event carries. */
fun Bundle.addBaseContentParameters(type: String, id: Int): Bundle = apply {
    putString(AnalyticsProperty.CONTENT_TYPE.type, type)
    putInt(AnalyticsProperty.CONTENT_ID.type, id)
}
