package com.garvotix.music.core.standalone.fragments.pay.models

/**
 * Remote-config JSON mapping our API subscription aliases to Google Play product ids, e.g.
 * {"subscriptions": {"month": ["subscription_month_new"]}}.
 */
data class SubsFromApiToGoogleMapping(
    val subscriptions: Map<String, List<String>>? = null
)
