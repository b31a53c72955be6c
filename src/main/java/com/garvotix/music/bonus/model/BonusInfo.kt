/*
 * Holds a bonus response together with an error block whose integer code is mapped to a
 * ResultCode.
 */
package com.garvotix.music.bonus.model

import androidx.annotation.Keep
import com.garvotix.music.core.data.BonusStatus

@Keep
data class BonusInfo(
    private val error: Error,
    val response: BonusStatus?
) {

    /**
     * Searches every enum value for a matching code, for example -7 gives
     * RESPONSE_CODE_TARIF_DENIED, and any unlisted code gives UNDEFINED.
     */
    fun codeResult(): ResultCode = error.code.let { code ->
        ResultCode.values().find { it.code == code } ?: ResultCode.UNDEFINED
    }

    fun message(): String = error.message

    enum class ResultCode(val code: Int) {
        SUCCESS(0),
        RESPONSE_CODE_BONUS_IS_NOT_AVAILABLE(-3),
        RESPONSE_CODE_ERROR_BONUS_ACTIVATION(-4),
        RESPONSE_CODE_TARIF_DENIED(-7),
        RESPONSE_CODE_IS_NOT_BEELINE_USER(-8),
        UNDEFINED(-111)
    }

    @Keep
    data class Error(
        val code: Int,
        val message: String
    )

}
