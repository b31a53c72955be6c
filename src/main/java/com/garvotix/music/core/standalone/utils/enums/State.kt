package com.garvotix.music.core.standalone.utils.enums

/** Outcome of a sign-in step on the phone screen. */
enum class State {
    AUTH_SMS,
    AUTH_CALL,
    NOT_OPERATOR,
    DENIED
}

/** State of the phone screen's main button. */
enum class UiState {
    BUTTON,
    LOADING,
    DISABLE,
    CLICKABLE
}
