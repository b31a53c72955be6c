/*
 * States that BonusStatus.bonusState() matches by name, ignoring case.
 */
package com.garvotix.music.core.data

enum class BonusState {
    AVAILABLE, ACTIVE, PENDING, CLOSED, UNDEFINED
}
