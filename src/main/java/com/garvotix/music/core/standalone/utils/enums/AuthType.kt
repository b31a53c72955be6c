package com.garvotix.music.core.standalone.utils.enums

/** How the phone screen was reached: plain phone sign-in, or binding a phone to a social login. */
enum class AuthType {
    AUTH_VIA_PHONE,
    AUTH_VIA_OAUTH
}
