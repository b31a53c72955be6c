package com.garvotix.music.repository.remote

/**
 * An error answered by the backend itself (as opposed to a transport or HTTP failure).
 */
class RemoteServiceException(
    private val code: Int?,
    private val serverMessage: String?,
) : Exception("Server error $code: $serverMessage") {

    fun errorCode(): Int? = code

    /** The server's message, or null when it sent none worth showing. */
    fun messageToDisplay(): String? = serverMessage?.takeIf { it.isNotBlank() }
}
