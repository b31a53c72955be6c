package com.garvotix.music.core.standalone.utils.enums

/** First screen of AuthActivity, passed as its "ACTION_STANDALONE_AUTH" extra. */
enum class StartScreenAuth {
    AUTH_ON_BOARDING,
    AUTH_ON_PAY
}
