package com.garvotix.music.logging.manager

interface ILoggerManager {
    /** Opens the system share sheet with the collected app log. */
    fun sendLogs()
}
