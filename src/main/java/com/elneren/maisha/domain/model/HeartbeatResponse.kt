package com.elneren.maisha.domain.model

/**
 * Heartbeat response from server
 */
data class HeartbeatResponse(
    val trialRemaining: Int,
    val status: String
)
