/*
 * Screen states of the 4G bonus flow, including refusals and the rules page.
 */
package com.garvotix.music.bonusgb

internal enum class BonusGBState {
    INIT,
    BONUS_ACTIVATING_LOADING,
    BONUS_ACTIVATING,
    BONUS_ACTIVATED,
    TRIAL,
    NEED_MONTH_TARIF,
    NEED_LISTEN_MUSIC,
    SHOW_BONUS_RULES
}
