package com.garvotix.music.core.data

/**
 * The operator a build is made for (BuildConfig.COMPANY).
 */
enum class CompanyName {
    DEVELOP, BEELINE, ZETMOBILE, MEGAFON, MOBIUZ, KCELL
}
