/*
 * Maps the activation request's integer code to a result: SUCCESS is 0, the rest are negative, and
 * fromInt gives null for any other code, e.g. 5.
 */
package com.garvotix.music.bonus.model

/**
 * Result codes of the bonus activation request.
 */
enum class BonusActivationResult(val code: Int) {
    SUCCESS(0),
    RESPONSE_CODE_BONUS_ALREADY_ACTIVATED(-1),
    RESPONSE_CODE_ACTIVATION_REQUEST_ACCEPTED(-2),
    RESPONSE_CODE_BONUS_IS_NOT_AVAILABLE(-3),
    RESPONSE_CODE_USER_HAS_NO_PLAYS(-4),
    RESPONSE_CODE_TARIF_IS_TRIAL(-5),
    RESPONSE_CODE_IS_NOT_ACTIVE_SUBSCRIPTION_OR_NOT_MONTH(-6);

    companion object {
        fun fromInt(code: Int): BonusActivationResult? = values().find { it.code == code }
    }
}
