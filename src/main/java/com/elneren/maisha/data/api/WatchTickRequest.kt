package com.elneren.maisha.data.api

/**
 * Watch heartbeat body sent to `/session/heartbeat`.
 */
data class WatchTickRequest(
    val uuid: String,
    val token: String? = null, // optional
    val seconds: Int = 5
)
