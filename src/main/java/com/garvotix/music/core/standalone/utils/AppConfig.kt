package com.garvotix.music.core.standalone.utils

import com.garvotix.music.BuildConfig
import com.garvotix.music.core.data.CompanyName

/**
 * Each flag compares the build's single COMPANY value, so at most one of them is true in a given
 * build.
 */
object AppConfig {

    // Go music
    val isGoMusic = BuildConfig.COMPANY == CompanyName.DEVELOP
    // Function form of the property above, for the callers that use it that way
    @JvmName("goMusic") fun isGoMusic() = isGoMusic

    // Beeline
    val isBeeline = BuildConfig.COMPANY == CompanyName.BEELINE

    // ZetMobile
    val isZetMobile = BuildConfig.COMPANY == CompanyName.ZETMOBILE

    // Megafon
    val isMegafon = BuildConfig.COMPANY == CompanyName.MEGAFON

    // Mobiuz
    val isMobiuz = BuildConfig.COMPANY == CompanyName.MOBIUZ

    // KCell
    val isKCell = BuildConfig.COMPANY == CompanyName.KCELL
}
