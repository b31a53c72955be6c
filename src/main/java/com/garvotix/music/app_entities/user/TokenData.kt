/*
 * Holds the user's JWT access token together with its refresh token.
 */
package com.garvotix.music.app_entities.user

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TokenData(
    val tokenJWT: String,
    val tokenRefresh: String
) : Serializable
