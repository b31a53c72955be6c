/*
 * Lists the six download states a track can have, from online-only through offline loading, ready,
 * removing and cancel.
 */
package com.garvotix.music.core.data

enum class DownloadState {
    UNDEFINED,
    ONLINE_ONLY,
    OFFLINE_LOADING,
    OFFLINE_READY,
    REMOVING,
    CANCEL
}
