/*
 * Playback session data copied field by field from StreamSessionDto; drm may be null.
 */
package com.elneren.maisha.domain.model

data class StreamSession(
    val sessionId: String,
    val token: String,
    val streamUrl: String,
    val channelIsPremium: Boolean,
    val trialRemaining: Int,
    val drm: DrmData? = null
)
