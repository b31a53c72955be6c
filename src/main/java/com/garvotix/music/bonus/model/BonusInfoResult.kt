package com.garvotix.music.bonus.model

import java.io.Serializable

/**
 * Error codes of the bonus-info request (same numbering as [BonusActivationResult]).
 */
enum class BonusInfoResult(val code: Int) : Serializable {
    RESPONSE_CODE_BONUS_IS_NOT_AVAILABLE(-3),
    RESPONSE_CODE_ERROR_BONUS_ACTIVATION_WITHOUT_LISTENING(-4),
    RESPONSE_CODE_TARIF_IS_TRIAL(-5),
    RESPONSE_CODE_TARIF_IS_NOT_MONTH(-6);

    companion object {
        fun fromInt(code: Int): BonusInfoResult? = values().find { it.code == code }
    }
}
