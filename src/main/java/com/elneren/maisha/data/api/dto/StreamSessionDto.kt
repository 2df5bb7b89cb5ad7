package com.elneren.maisha.data.api.dto

import com.elneren.maisha.domain.model.DrmData
import com.elneren.maisha.domain.model.StreamSession

data class StreamSessionDto(
    val sessionId: String,
    val token: String,
    val streamUrl: String,
    val channelIsPremium: Boolean = false,
    val trialRemaining: Int = 0,
    val drm: DrmData? = null
) {
    fun toDomain() = StreamSession(sessionId, token, streamUrl, channelIsPremium, trialRemaining, drm)
}
