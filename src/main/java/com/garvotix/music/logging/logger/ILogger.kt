/*
 * Two-call logging contract, for info messages and Throwables, which Logger implements.
 */
package com.garvotix.music.logging.logger

interface ILogger {
    fun info(message: String)
    fun error(e: Throwable)
}
