package com.garvotix.music.repository.remote

/**
 * The backend's reply envelope: every call answers `{ "data": ..., "errorCode": 0, "errorMessage": "" }`.
 * A non-zero [errorCode] means the call failed; [data] may still carry details (the SMS request does).
 */
data class Response<T>(
    val data: T,
    val errorCode: Int? = 0,
    val errorMessage: String = "",
) {
    /** Returns [data], or throws [RemoteServiceException] when the server reported an error. */
    fun unwrap(): T {
        if (errorCode != null && errorCode != 0) throw RemoteServiceException(errorCode, errorMessage)
        return data
    }
}

/**
 * The other envelope some calls use (bonus, phone binding): `{ "error": { "code", "message" }, "response": ... }`.
 */
data class ErrorResponse<T>(
    val error: Error,
    val response: T?,
) {
    data class Error(val code: Int, val message: String)
}
