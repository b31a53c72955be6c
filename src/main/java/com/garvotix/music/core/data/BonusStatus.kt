package com.garvotix.music.core.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The data bonus as the server reports it: a state name (any case, e.g. "pending") and the days
 * left until the bonus can be taken again.
 */
@Keep
data class BonusStatus(
    val state: String?,
    val daysLeft: Int
) : Serializable {

    /** Null for a state name that matches no [BonusState]. */
    fun bonusState(): BonusState? = BonusState.values().find { it.name.equals(state, ignoreCase = true) }
}
